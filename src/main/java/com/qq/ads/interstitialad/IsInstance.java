/*
 * Wraps one WindMill SDK interstitial ad unit for IsManager. loadIs builds or reuses a single
 * WMInterstitialAd on the main thread, attaches a listener and starts a load. The SDK callbacks
 * report load, show, click, close and error events back through IsManagerListener. A successful
 * load stores the ad in a map keyed by the callback's placement id, and hasIs and showIs read that
 * map to check readiness and display the ad. Play start also converts the reported eCPM into a
 * revenue figure for AdsManager.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.ads.AdsManager;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IsInstance {

    private String mInterstitialId;
    /**
     * Filled only by the load-success callback, keyed by the placementId it receives. hasIs and
     * showIs look up mInterstitialId, so they find the ad only when those two ids match.
     */
    private ConcurrentMap<String, WMInterstitialAd> mIsAds;
    private boolean mIsAutoLoaded = true;
    private IsManagerListener mListener;
    private WeakReference<Activity> mRefAct;
    /**
     * Created on the first loadIs and reused by later loads, so every map entry points at this
     * same object.
     */
    private WMInterstitialAd mInterAd; //插屏广告

    public IsInstance(String interstitialId, boolean auto) {
        this.mInterstitialId = interstitialId;
        this.mIsAutoLoaded = auto;
        mIsAds = new ConcurrentHashMap<>();
    }

    /**
     * Must be called before loadIs, which calls mListener without a null check.
     */
    void setIsManagerListener(IsManagerListener listener) {
        this.mListener = listener;
    }

    void loadIs(Activity activity) {
        mRefAct = new WeakReference<Activity>(activity);
        if (TextUtils.isEmpty(mInterstitialId)) {
            log("插屏广告id不能为空....");
            return;
        }
        // Runs on the caller's thread before the main-thread post, so the listener hears of the
        // request before the SDK object exists or loadAd starts.
        this.mListener.onInterstitialRequest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                log("插屏广告加载中...");
                if (mInterAd == null) {
                    WMInterstitialAdRequest request = new WMInterstitialAdRequest(mInterstitialId, null, null);
                    mInterAd = new WMInterstitialAd(mRefAct.get(), request);
                }
                // A fresh listener replaces the previous one on every load, so only the latest
                // attachment receives callbacks.
                mInterAd.setInterstitialAdListener(new WMInterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoadSuccess(String placementId) {
                        log("插屏广告加载成功..." + "placementId = " + placementId);
                        mIsAds.put(placementId, mInterAd);
                        mListener.onInterstitialLoaded();
                    }

                    @Override
                    public void onInterstitialAdPlayStart(AdInfo adInfo) {
                        log("插屏广告开始播放...");
                        mListener.onInterstitialShow(adInfo);
                        // 上报广告价值
                        if (adInfo != null) {
                            // ecpm is the reported eCPM string parsed, divided by 100 and passed
                            // through CommonUtils.div, and revenue is that result over 1000. For
                            // example "1500" enters div as 15.0, and a div result of 15.0 gives
                            // revenue 0.015.
                            double ecpm;
                            double revenue;
                            int networkId = adInfo.getNetworkId();
                            String adUnitId = adInfo.getNetworkPlacementId();
                            String adn = "other";
                            // Maps the SDK network id to a network label. Ids not listed keep
                            // "other" and the placement id from getNetworkPlacementId.
                            // IsManager.onInterstitialShow repeats this mapping, so the two must
                            // change together.
                            switch (networkId) {
                                case 1:
                                    adn = "mintegral";
                                    break;
                                case 9:
                                    adn = "sigmob";
                                    break;
                                case 21:
                                    adn = "baidu";
                                    break;
                                case 13:
                                    adn = "pangle";
                                    break;
                                case 16:
                                    adn = "gdt";
                                    break;
                                case 22:
                                    adn = "pangle";
                                    // For id 22 the unit id is replaced by adnNetworkRitId from
                                    // the options JSON. Empty options or a missing key leave the
                                    // placement id from getNetworkPlacementId.
                                    String netWorkOptions = adInfo.getNetWorkOptions();
                                    if (!TextUtils.isEmpty(netWorkOptions)) {
                                        try {
                                            JSONObject option = new JSONObject(netWorkOptions);
                                            adUnitId = option.getString("adnNetworkRitId");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case 19:
                                    adn = "ks";
                                    break;
                                case 29:
                                    adn = "taptap";
                                    break;
                            }
                            ecpm = Double.parseDouble(adInfo.geteCPM());
                            ecpm = CommonUtils.div(BigDecimal.valueOf(ecpm).doubleValue() / 100.0);
                            revenue = ecpm / 1000.0;
                            String scene = adInfo.getScene();
                            // Sent once per play start, after the listener's onInterstitialShow,
                            // with the unit id in two argument slots.
                            AdsManager.instance().ThinkingTaskEvent(adn, adUnitId, "inter", "inter",
                                    adUnitId, revenue, scene, ecpm);
                            log("插屏广告价值 networkName = " + adn + "adUnitId  = " + adUnitId + "ecpm = " + ecpm + " revenue = " + revenue);
                        }
                    }

                    @Override
                    public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                        log("插屏广告播放完成");
                    }

                    @Override
                    public void onInterstitialAdClicked(AdInfo adInfo) {
                        log("插屏广告点击");
                        mListener.onInterstitialClick();
                    }

                    @Override
                    public void onInterstitialAdClosed(AdInfo adInfo) {
                        log("插屏广告关闭");
                        mListener.onInterstitialClose();
                    }

                    @Override
                    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                        log("插屏广告加载失败 msg = " + windMillError.getErrorCode() + windMillError.getMessage());
                        mListener.onInterstitialLoadedFailed(windMillError, placementId);
                    }

                    @Override
                    public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                        log("插屏广告播放失败 msg = " + windMillError.getErrorCode() + windMillError.getMessage());
                        mListener.onInterstitialPlayFailed(windMillError, placementId);
                    }
                });
                // Called after the listener is attached so the load result reaches it.
                mInterAd.loadAd();
            }
        });
    }

    /**
     * Refreshes the weak activity reference, then reports readiness from the SDK's isReady on the
     * stored ad. Returns false if nothing has loaded under mInterstitialId.
     */
    boolean hasIs(Activity activity) {
        if (mIsAds == null) {
            return false;
        }
        mRefAct = new WeakReference<Activity>(activity);
        WMInterstitialAd ad = mIsAds.get(mInterstitialId);
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    void showIs(final Activity activity) {
        if (mIsAds == null) {
            return;
        }
        // Runs on the activity's UI thread and checks isReady again there, since readiness can
        // change between the caller's check and this run. If the ad is not ready, nothing is
        // shown.
        activity.runOnUiThread(() -> {
            WMInterstitialAd ad = mIsAds.get(mInterstitialId);
            if (ad != null && ad.isReady()) {
                ad.show(activity, null);
            }
        });
    }

    private void log(Object o) {
        Loggers.LogE(o.toString());
    }
}
