/*
 * Reports whether an interstitial load finished or failed, with a message.
 */
package com.qq.control.adsInterface;

public interface InterAdLoadListener {

    void onLoaded();

    void onLoadFailed(String msg);
}
