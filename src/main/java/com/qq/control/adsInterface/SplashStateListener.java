/*
 * Events of one splash ad: loaded, shown, failed, clicked and closed.
 */
package com.qq.control.adsInterface;

public interface SplashStateListener {

    void onAdLoad();

    void onSplashImpression();

    void onFailed(String msg);

    void onClick();

    void onClose();
}
