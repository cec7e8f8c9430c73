/*
 * Callbacks for one banner's load, failure, impression and click.
 */
package com.qq.control.adsInterface;

public interface BannerAdStateListener {

    void onLoaded();

    void onFailed(String msg);

    void onImpression();

    void onClick();
}
