/*
 * Splash and banner each use one call into a given container. Interstitial and reward video split
 * into a load call and a show call, which takes a scene name and a state listener and returns an
 * int.
 */
package com.qq.control.adsInterface;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The listener-taking ad calls, implemented by com.qq.ads.AdController and called directly by
 * QQSDKAds.
 */
public interface IAd {

    void setAdImpressionListener(AdImpressionListener listener);

    void loadSplash(Activity activity, ViewGroup container, SplashStateListener listener);

    void showBanner(Activity activity, ViewGroup container, BannerAdStateListener listener);

    void loadInterstitial(Activity activity, InterAdLoadListener listener);

    int showInterstitial(Activity activity, String scene, InterstitialAdStateListener listener);

    void loadRewardVideo(Activity activity, RewardAdLoadListener listener);

    int showRewardVideo(Activity activity, String scene, RewardVideoStateListener listener);
}
