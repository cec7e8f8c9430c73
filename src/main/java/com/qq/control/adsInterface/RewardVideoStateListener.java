/*
 * Events of a shown reward video, including whether the user earned the reward.
 */
package com.qq.control.adsInterface;

public interface RewardVideoStateListener {

    void onOpen();

    void onPlayFailed(String msg);

    void onClick();

    void onUserRewarded();

    void onComplete();

    void onClose();
}
