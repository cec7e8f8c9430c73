/*
 * Shows a single banner ad from the WindMill SDK, placed at the top or bottom of an activity or
 * inside a given container. The banner view is built on the main thread, and one listener reports
 * load, error, impression and click events to the host listener, the Unity callback channel and
 * analytics. An atomic flag gates new top/bottom requests until the current one fails, closes or
 * is hidden. A failed load schedules a delayed retry that hides and re-shows the banner, up to ten
 * times in a row. `init` must run first so the banner id is set.
 */
package com.qq.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerManager {

    /**
     * Gate for `showBanner(Activity, boolean)`: true means a new request may start. It is cleared
     * when a request starts and set again on load error, on an exception while attaching, on close
     * and in `hideBanner`.
     */
    private AtomicBoolean mIsLoadAd = new AtomicBoolean(true);
    /**
     * Consecutive retries scheduled by `onTimeLoadBanner`; reset to 0 on every successful load, so
     * the cap of 10 counts only failures in a row.
     */
    private int mCurrentRequestCount;
    private String mBannerId;
    private boolean mIsTop;
    /**
     * Held weakly so this singleton does not keep a finished activity alive; each show call
     * replaces it with the caller's activity.
     */
    private WeakReference<Activity> mRefAct;
    private BannerAdStateListener mBannerAdStateListener;
    private WMBannerView mBannerView;
    /**
     * Parent that the loaded banner view is added to; either created lazily by the top/bottom
     * overload or supplied by the caller.
     */
    private ViewGroup bannerContainer;

    public void setBannerAdStateListener(BannerAdStateListener bannerAdStateListener) {
        mBannerAdStateListener = bannerAdStateListener;
    }

    /**
     * Lazy holder idiom: the instance is created on the first call, when the JVM initialises
     * `OmHolder`.
     */
    public static BannerManager getInstance() {
        return OmHolder.INSTANCE;
    }

    private static final class OmHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    /**
     * Must run before any show call, because both `showBanner` overloads return early with a log
     * when the banner id is empty.
     */
    public void init(Activity activity) {
        mRefAct = new WeakReference<>(activity);
        mBannerId = CommPrefersUtils.getAdBannerId();
    }

    /**
     * Retry path used after a load error: after a delay it hides the current banner and re-shows
     * it at the last requested position.
     */
    void onTimeLoadBanner() {
        log("延迟5秒加载banner广告中...");
        // Stops retrying after 10 consecutive failures; a successful load resets the count so
        // retries can start again.
        if (mCurrentRequestCount >= 10) {
            return;
        }
        // Scheduled with a 5-second delay through `WorkExecutor`, so the retry does not block the
        // caller.
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mCurrentRequestCount++;
                // No retry once the activity has been collected.
                Activity activity = mRefAct.get();
                if (activity == null) {
                    return;
                }
                // Hiding first destroys the old view and sets `mIsLoadAd` back to true, so the
                // next `showBanner` creates a fresh view and passes the gate.
                hideBanner();
                showBanner(activity, mIsTop);
            }
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * 广告显示 指定在顶部还是底部
     */
    protected void showBanner(final Activity act, boolean isTop) {
        // Top/bottom entry point: it checks the id and the gate, prepares a full-width container,
        // and hands over to the container overload on the UI thread.
        mRefAct = new WeakReference<>(act);
        mIsTop = isTop;
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // If a request is already running, a second call does nothing; `compareAndSet` is not
        // used, so the check and the set are two separate steps.
        if (!mIsLoadAd.get()) {
            return;
        }
        mIsLoadAd.set(false);

        // The container is built once and reused across shows; only its gravity params change with
        // `isTop`.
        if (null == bannerContainer) {
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(mRefAct.get());
            bannerContainer.setLayoutParams(bannerParams);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The position is fixed by the layout gravity the container gets when it is added as
        // content view; the banner inside it is always centred horizontally.
        if (isTop) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        mRefAct.get().runOnUiThread(() -> {
            // Only under Unity does this method attach the container itself. It first detaches it
            // from any earlier parent, because `addContentView` on a view that already has a
            // parent would throw.
            if (AdsCallbackCenter.isUnity()) {
                if (bannerContainer.getParent() != null) {
                    ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                }
                mRefAct.get().addContentView(bannerContainer, params);
            }
            showBanner(mRefAct.get(), bannerContainer);
        });
    }

    /**
     * 广告显示 指定显示的容器
     */
    protected void showBanner(final Activity activity, ViewGroup container) {
        // Container entry point: records the target container and loads on the main thread. It
        // does not check `mIsLoadAd`, so calling it directly bypasses the gate.
        mRefAct = new WeakReference<>(activity);
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        bannerContainer = container;
        log("banner  加载中...");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Once built, the view and its listener are reused; a new `WMBannerView` is
                // created only after `hideBanner` has destroyed and nulled the previous one.
                if (mBannerView != null) {
                    mBannerView.loadAd(new WMBannerAdRequest(mBannerId, null, null));
                } else {
                    mBannerView = new WMBannerView(mRefAct.get());
                    mBannerView.setAdListener(new WMBannerAdListener() {
                        @Override
                        public void onAdLoadSuccess(String placementId) {
                            log("banner 广告加载成功...");

                            if (mBannerAdStateListener != null) {
                                mBannerAdStateListener.onLoaded();
                            }
                            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                    "BANNER_LOADED");
                            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content",
                                    "result", true,
                                    thinkingTaskParams("banner", "", "1"));

                            // A success ends the current run of failures, so later errors get a
                            // fresh budget of 10 retries.
                            mCurrentRequestCount = 0;

                            // The view is detached from any old parent before it goes into the
                            // container, because a view can have only one parent. The container is
                            // cleared so only this banner is shown.
                            try {
                                if (mBannerView.getParent() != null) {
                                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                                }

                                if (bannerContainer != null) {
                                    bannerContainer.removeAllViews();
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    params.gravity = Gravity.CENTER_HORIZONTAL;
                                    mBannerView.setLayoutParams(params);
                                    mBannerView.setBackgroundColor(Color.parseColor("#ffffff"));
                                    bannerContainer.addView(mBannerView);
                                }
                            } catch (Exception e) {
                                // An attach failure counts as a failed load and reopens the gate,
                                // but unlike `onAdLoadError` it schedules no retry.
                                mIsLoadAd.set(true);
                                log("banner" + e.getLocalizedMessage());
                                log("banner加载失败" + e.getMessage());

                                if (mBannerAdStateListener != null) {
                                    mBannerAdStateListener.onFailed(e.getMessage());
                                }
                                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                        "BANNER_FAILED");
                                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content",
                                        "result", false,
                                        thinkingTaskParams("banner", e.getMessage(), "1"));
                            }
                        }

                        @Override
                        public void onAdLoadError(WindMillError windMillError, String placementId) {
                            log("banner加载失败" + "error code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                            if (mBannerAdStateListener != null) {
                                mBannerAdStateListener.onFailed("error code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                            }
                            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                    "BANNER_FAILED");

                            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content",
                                    "result", false,
                                    thinkingTaskParams("banner", "error code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage(), "1"));
                            // The gate must be reopened before the retry, because
                            // `onTimeLoadBanner` calls `showBanner`, which would otherwise return
                            // at the `mIsLoadAd` check.
                            mIsLoadAd.set(true);
                            onTimeLoadBanner();
                        }

                        @Override
                        public void onAdShown(AdInfo adInfo) {
                            mBannerView.setBackgroundColor(Color.parseColor("#ffffff"));
                            if (mBannerAdStateListener != null) {
                                mBannerAdStateListener.onImpression();
                            }
                            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                    "BANNER_IMPRESSION");
                            QQSDKAnalytics.instance().logShowEventWithPage("ad", "content",
                                    "impression", thinkingTaskParams("banner", "", ""));
                            log("banner 广告展示...");
                            // Revenue reporting happens only when the SDK supplies ad info; the
                            // impression callbacks above fire either way.
                            if (adInfo != null) {
                                int ruleId = adInfo.getNetworkId();
                                String adUnit = adInfo.getNetworkPlacementId();

                                String networkName;
                                // Maps the SDK's network id to a name for the revenue event; ids
                                // not listed here are reported as "other".
                                switch (ruleId) {
                                    case 1:
                                        networkName = "mintegral";
                                        break;
                                    case 9:
                                        networkName = "sigmob";
                                        break;
                                    case 13:
                                        networkName = "pangle";
                                        break;
                                    case 16:
                                        networkName = "gdt";
                                        break;
                                    case 19:
                                        networkName = "ks";
                                        break;
                                    case 29:
                                        networkName = "taptap";
                                        break;

                                    case 21:
                                        networkName = "baidu";
                                        break;

                                    case 22:
                                        networkName = "pangle";
                                        // For this id the ad unit is replaced by `adnNetworkRitId`
                                        // from the network options JSON. If the options are empty
                                        // or that key cannot be read, it stays the network
                                        // placement id.
                                        String netWorkOptions = adInfo.getNetWorkOptions();
                                        if (!TextUtils.isEmpty(netWorkOptions)) {
                                            try {
                                                adUnit = new JSONObject(netWorkOptions).getString("adnNetworkRitId");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;

                                    default:
                                        networkName = "other";
                                        break;
                                }
                                // The eCPM string is divided by 100 before `CommonUtils.div`; for
                                // example, "250" gives 2.5. Revenue is the `div` result divided by
                                // 1000. A non-numeric or null eCPM string makes `parseDouble`
                                // throw here.
                                double ecpm = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue() / 100;
                                double revenue = CommonUtils.div(ecpm) / 1000;
                                String scene = adInfo.getScene();
                                AdsManager.instance().ThinkingTaskEvent(networkName, adUnit, "banner", "banner", adUnit, revenue,
                                        scene, CommonUtils.div(ecpm));
                                log("banner广告价值 networkName = " + networkName + "adUnitId  = " + adUnit + "ecpm = " + CommonUtils.div(ecpm) + " revenue = " + revenue);
                            }
                        }

                        @Override
                        public void onAdClicked(AdInfo adInfo) {
                            log("banner 广告点击...");
                            log("banner点击");
                            if (mBannerAdStateListener != null) {
                                mBannerAdStateListener.onClick();
                            }
                            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                    "BANNER_CLICK");
                            QQSDKAnalytics.instance().logClickEventWithPage("ad", "content",
                                    "adclick", thinkingTaskParams("banner", "", ""));
                        }

                        @Override
                        public void onAdClosed(AdInfo adInfo) {
                            log("banner 广告关闭...");
                            // Closing reopens the gate and makes the view's background
                            // transparent, but keeps the view so a later show can reload it.
                            mIsLoadAd.set(true);
                            mBannerView.setBackgroundColor(Color.parseColor("#00000000"));
                        }

                        @Override
                        public void onAdAutoRefreshFail(WindMillError windMillError, String placementId) {
                            log("banner onAdAutoRefreshFail..." + "msg = " + windMillError.getMessage());
                        }

                        @Override
                        public void onAdAutoRefreshed(AdInfo adInfo) {

                        }
                    });

                    mBannerView.loadAd(new WMBannerAdRequest(mBannerId, null, null));
                }
            }
        });
    }

    public void hideBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Runs on the main thread, so it is ordered with the posted load and attach work.
            // Destroying and nulling the view makes the next show build a new view with a new
            // listener.
            mIsLoadAd.set(true);
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }

            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
        });
    }

    /**
     * Builds the analytics extra string, a JSON array holding one object; empty `errorcode` or
     * `tech` values are left out. For example, ("banner", "", "1") yields an array whose object
     * has tech "1" and ad_type "banner".
     */
    private String thinkingTaskParams(String type, String errorcode, String tech) {
        JSONArray thinkingTaskEvent = new JSONArray();
        JSONObject eventVale = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorcode)) {
                eventVale.put("errorcode", errorcode);
            }
            if (!TextUtils.isEmpty(tech)) {
                eventVale.put("tech", tech);
            }
            eventVale.put("ad_type", type);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        thinkingTaskEvent.put(eventVale);
        return thinkingTaskEvent.toString();
    }

    /**
     * Every message from this class goes through the error-level logger, including normal progress
     * messages.
     */
    private void log(Object message) {
        Loggers.LogE(message.toString());
    }
}
