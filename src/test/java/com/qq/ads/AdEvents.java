/*
 * Records, in order, every callback an ad listener gets, so a test can compare one list with the
 * sequence it expects. Methods from different interfaces that mean the same thing share a word.
 * The static helper reads back the payloads logged for one AdsManager method.
 */
package com.qq.ads;

import com.pelvenia.color.paint.cn.Host;
import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a listener for every ad type that records each call as a word ("loaded", "failed msg", ...),
 * and what the game's AdsManager received through the Unity stand-in.
 */
class AdEvents implements SplashStateListener, BannerAdStateListener, InterAdLoadListener, InterstitialAdStateListener,
        RewardAdLoadListener, RewardVideoStateListener, AdImpressionListener {

    /**
     * Package-private so tests in this package read it directly; it only grows and is never
     * cleared.
     */
    final List<String> calls = new ArrayList<>();

    /** Payloads of "AdsManager.<method>(payload)", e.g. unity("Callback") gives ["INIT_ADS", ...]. */
    static List<String> unity(String method) {
        List<String> payloads = new ArrayList<>();
        // The "(" ends the method name, so unity("Purchase") would not pick up
        // "AdsManager.PurchaseCallback(...)" messages.
        String prefix = "AdsManager." + method + "(";
        for (String message : Host.unityMessages()) {
            if (message.startsWith(prefix)) {
                // Cuts off the prefix and the last character, the closing ")": with method
                // "ImpressionCallback", "AdsManager.ImpressionCallback({...})" yields "{...}".
                payloads.add(message.substring(prefix.length(), message.length() - 1));
            }
        }
        return payloads;
    }

    public void onAdLoad() { calls.add("loaded"); }
    public void onLoaded() { calls.add("loaded"); }
    public void onFailed(String msg) { calls.add("failed " + msg); }
    public void onLoadFailed(String msg) { calls.add("failed " + msg); }
    public void onSplashImpression() { calls.add("impression"); }
    public void onImpression() { calls.add("impression"); }
    public void onOpen() { calls.add("open"); }
    public void onPlayFailed(String msg) { calls.add("play failed " + msg); }
    public void onClick() { calls.add("click"); }
    public void onUserRewarded() { calls.add("rewarded"); }
    public void onComplete() { calls.add("complete"); }
    public void onClose() { calls.add("close"); }
    /**
     * Stores the data string unchanged, so a test can compare calls one to one with the logged
     * ImpressionCallback payloads.
     */
    public void onAdLtvData(String data) { calls.add(data); }
}
