/*
 * Wraps one WindMill reward ad for a single configured ad id. loadRv builds or reuses a WMRewardAd
 * on the main thread, attaches a listener and starts a load; hasRv reports whether a ready ad is
 * stored under the configured id; showRV displays it. Each SDK callback is forwarded to the
 * RvManagerListener, so setRvManagerListener must be called before loadRv. Loaded ads are kept in
 * mRvAds, and mRefAct holds the latest activity passed to loadRv or hasRv.
 */
package com.qq.ads.rewardad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class RvInstance {

    private String mRewardAdId;
    /**
     * Created on the first load and reused for later loads, and each load attaches a fresh
     * listener to it.
     */
    private WMRewardAd mRewardAd;
    /**
     * Filled by onVideoAdLoadSuccess, where a new success for the same placement id overwrites the
     * earlier entry.
     */
    private ConcurrentMap<String, WMRewardAd> mRvAds;
    private RvManagerListener mListener;
    /**
     * Held weakly so this wrapper does not keep an activity alive; its activity is handed to the
     * SDK only when mRewardAd is first built.
     */
    private WeakReference<Activity> mRefAct;
    private boolean mIsAutoLoaded = true;


    public RvInstance(String rewardId, boolean autoload) {
        this.mRewardAdId = rewardId;
        this.mIsAutoLoaded = autoload;
        mRvAds = new ConcurrentHashMap<>();
    }

    void setRvManagerListener(RvManagerListener listener) {
        this.mListener = listener;
    }

    void loadRv(final Activity activity) {
        // The reference is replaced before the checks below, so even a call that returns early
        // updates the stored activity.
        mRefAct = new WeakReference<>(activity);

        if (TextUtils.isEmpty(mRewardAdId)) {
            log("激励广告id不能为空....");
            return;
        }

        // A null activity stops the load here, before the request callback fires.
        if (mRefAct == null || mRefAct.get() == null) {
            return;
        }

        // Fires synchronously, so the manager records a request in progress before the posted load
        // runs.
        this.mListener.onRewardVideoRequest();
        // Posting to the main looper builds and loads the ad on the UI thread whichever thread
        // called loadRv; the activity is read again inside the task, so a hasRv call in between
        // changes which one is used.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                log("激励广告加载中...");
                if (mRewardAd == null) {
                    WMRewardAdRequest adRequest = new WMRewardAdRequest(mRewardAdId, null, null);
                    mRewardAd = new WMRewardAd(mRefAct.get(), adRequest);
                }
                mRewardAd.setRewardedAdListener(new WMRewardAdListener() {
                    @Override
                    public void onVideoAdLoadSuccess(String placementId) {
                        log("激励广告加载成功...placementId = " + placementId);
                        // Stored under the placement id the SDK reports, while hasRv and showRV
                        // look up mRewardAdId, so they find this ad when the two ids are equal.
                        mRvAds.put(placementId, mRewardAd);
                        mListener.onRewardVideoLoaded();
                    }

                    @Override
                    public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                        log("激励广告加载失败..." + windMillError.getErrorCode()+ windMillError.getMessage());
                        mListener.onRewardVideoLoadedFailed(windMillError, placementId);
                    }

                    @Override
                    public void onVideoAdPlayStart(AdInfo adInfo) {
                        log("激励广告开始播放...");
                        mListener.onRewardVideoShow(adInfo);
                        // 计算广告信息
                        if (adInfo != null) {
                            try {
                                int networkId = adInfo.getNetworkId();
                                String adUnitId = adInfo.getNetworkPlacementId();
                                String networkName = "other";
                                // Maps the numeric network id to a short label, and ids not listed
                                // keep the label "other".
                                switch (networkId) {
                                    case 19://快手
                                        networkName = "ks";
                                        break;
                                    case 22:
                                        networkName = "pangle";
                                        // For this id the unit id comes from the adnNetworkRitId
                                        // field of the options JSON when options are present; a
                                        // parse error or a missing field throws into the outer
                                        // catch, and no revenue event is sent.
                                        final String netWorkOptions = adInfo.getNetWorkOptions();
                                        if (!TextUtils.isEmpty(netWorkOptions)) {
                                            final JSONObject jsonObject = new JSONObject(netWorkOptions);
                                            adUnitId = jsonObject.getString("adnNetworkRitId");
                                        }
                                        break;
                                    case 1://Mintegral
                                        networkName = "mintegral";
                                        break;
                                    case 13:
                                        networkName = "pangle";
                                        break;
                                    case 16:
                                        networkName = "gdt";
                                        break;
                                    case 9:
                                        networkName = "sigmob";
                                        break;
                                    case 21:
                                        networkName = "baidu";
                                        break;
                                    case 29:
                                        networkName = "taptap";
                                        break;
                                }
                                // The SDK gives eCPM as a string, which is parsed and divided by
                                // 100 before CommonUtils.div, so "1500" hands 15.0 to div; a null
                                // or non-numeric string throws and skips the report.
                                double ecpm = CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue() / 100);
                                // Revenue for one impression is the per-thousand price divided by
                                // 1000, so an ecpm of 15.0 gives 0.015.
                                double revenue = ecpm / 1000;
                                String scene = adInfo.getScene();
                                AdsManager.instance().ThinkingTaskEvent(networkName, adUnitId, "reward", "reward", adUnitId, revenue, scene, ecpm);
                                log("激励广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId + "ecpm = " + ecpm + " revenue = " + revenue);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                        log("激励广告播放失败..." + windMillError.getErrorCode() + windMillError.getMessage());
                        mListener.onRewardVideoPlayFailed(windMillError, placementId);
                    }

                    @Override
                    public void onVideoAdPlayEnd(AdInfo adInfo) {
                        log("激励广告播放完成");
                    }

                    @Override
                    public void onVideoAdClicked(AdInfo adInfo) {
                        log("激励广告点击");
                        mListener.onRewardVideoClick();
                    }

                    @Override
                    public void onVideoAdClosed(AdInfo adInfo) {
                        log("激励广告关闭");
                        mListener.onRewardVideoClose();
                    }

                    @Override
                    public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                        // The reward is forwarded before completion, so listeners see the user
                        // rewarded first.
                        log("onVideoRewarded");
                        mListener.onUserRewarded();
                        mListener.onRewardVideoComplete();
                    }


                });
                mRewardAd.loadAd();
            }
        });
    }

    /**
     * Returns true only when an ad stored under mRewardAdId reports isReady, and also swaps in the
     * given activity for later loads.
     */
    boolean hasRv(final Activity activity) {
        if (mRvAds == null) {
            return false;
        }
        //使用当前的activity
        mRefAct = new WeakReference<>(activity);
        WMRewardAd ad = mRvAds.get(mRewardAdId);
        return ad != null ? ad.isReady() : false;
    }

    void showRV(final Activity activity) {
        if (mRvAds == null) {
            return;
        }
        // The trigger callback fires whether or not an ad is ready.
        this.mListener.onRewardVideoTrigger();

        // Readiness is checked again inside the UI-thread task; if no ready ad is found, nothing
        // is shown and no failure callback fires.
        activity.runOnUiThread(() -> {
            WMRewardAd ad = mRvAds.get(mRewardAdId);
            if (ad != null && ad.isReady()) {
                // 调用rewardAd的show()方法开始展示广告
                ad.show(activity, null);
            }
        });
    }

    private void log(Object arg) {
        Loggers.LogE(arg.toString());
    }
}
