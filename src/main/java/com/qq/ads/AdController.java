/*
 * Public facade for the ad SDK: it implements IAd and passes each init, splash, banner,
 * interstitial, rewarded-video and impression-listener call to the AdsManager singleton. It keeps
 * no ad state of its own. Rewarded-video load state is read straight from RvManager rather than
 * through AdsManager. Callers reach the facade through instance(). AdsManager runs SDK start-up as
 * a task posted to the main thread, so setup finishes after init returns.
 */
package com.qq.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.ads.rewardad.RvManager;
import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.IAd;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;

import java.util.Map;

public class AdController implements IAd {

    /**
     * Created lazily by instance() on the first call; every later call returns the same object.
     */
    private static AdController  instance = null;

    public static AdController instance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void init(Activity activity) {
        AdsManager.instance().initAds(activity);
    }

    /**
     * AdsManager stores isAutoLoadAd before it posts setup. When the flag is true, one
     * interstitial and one rewarded video are preloaded right after the SDK starts.
     */
    public void init(Activity activity, boolean isAutoLoadAd) {
        AdsManager.instance().initAds(activity, isAutoLoadAd);

    }

    /**
     * The listener is kept by AdsManager and receives the JSON impression summary built for each
     * paid impression.
     */
    @Override
    public void setAdImpressionListener(AdImpressionListener listener) {
        AdsManager.instance().setAdImpressionListener(listener);
    }

    public void loadSplash(Activity activity, boolean isOpen) {
        AdsManager.instance().loadSplash(activity, isOpen);
    }

    public void loadSplash(Activity activity, ViewGroup container) {
        AdsManager.instance().loadSplash(activity, container);
    }

    @Override
    public void loadSplash(Activity activity, ViewGroup container, SplashStateListener listener) {
        AdsManager.instance().loadSplash(activity, container, listener);
    }

    public void showSplash(Activity activity) {
        AdsManager.instance().showSplash(activity);
    }

    public void showBanner(Activity activity, ViewGroup container) {
        AdsManager.instance().showBanner(activity, container);
    }

    @Override
    public void showBanner(Activity activity, ViewGroup container, BannerAdStateListener listener) {
        AdsManager.instance().showBanner(activity, container, listener);
    }

    public void showBanner(Activity activity, boolean isTop) {
        AdsManager.instance().showBanner(activity, isTop);
    }

    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public void loadInterstitial(Activity activity) {
        AdsManager.instance().loadInterstitial(activity);
    }

    /**
     * Returns IsManager's int result unchanged; its codes are defined there.
     */
    public int showInterstitial(Activity activity, String scene) {
        return AdsManager.instance().showInterstitial(activity, scene);
    }

    @Override
    public void loadInterstitial(Activity activity, InterAdLoadListener listener) {
        AdsManager.instance().loadInterstitial(activity, listener);
    }

    @Override
    public int showInterstitial(Activity activity, String scene, InterstitialAdStateListener listener) {
        return AdsManager.instance().showInterstitial(activity, scene, listener);
    }

    @Override
    public void loadRewardVideo(Activity activity, RewardAdLoadListener listener) {
        AdsManager.instance().loadRewardVideo(activity, listener);
    }

    public void loadRewardVideo(Activity activity) {
        AdsManager.instance().loadRewardVideo(activity);
    }

    /**
     * Reads the loaded flag from RvManager directly, bypassing AdsManager.
     */
    public boolean getRvLoadStates() {
        return RvManager.getInstance().ismRvLoadStates();
    }

    public int showRewardVideo(Activity activity, String scene) {
        return AdsManager.instance().showRewardVideo(activity, scene);
    }

    @Override
    public int showRewardVideo(Activity activity, String scene, RewardVideoStateListener listener) {
        return AdsManager.instance().showRewardVideo(activity, scene, listener);
    }

    public void requestNative(Activity activity, String adsId, Map<String, Integer> posMap) {

    }


    public void onDestroy(Activity activity) {
        AdsManager.instance().onDestroy(activity);
    }


}
