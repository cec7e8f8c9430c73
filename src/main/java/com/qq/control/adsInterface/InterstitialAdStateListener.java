/*
 * Events of a shown interstitial, from opening to closing or failure.
 */
package com.qq.control.adsInterface;

public interface InterstitialAdStateListener {

    void onOpen();

    void onPlayFailed(String msg);

    void onClick();

    void onClose();
}
