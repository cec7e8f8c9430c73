/*
 * Reports whether a reward video load finished or failed, with a message.
 */
package com.qq.control.adsInterface;

public interface RewardAdLoadListener {

    void onLoaded();

    void onLoadFailed(String msg);
}
