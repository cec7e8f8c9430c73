/*
 * Callbacks RvInstance raises for each reward-ad event, from request through load, show, click,
 * reward, completion and close, including load and play failures with the SDK error.
 */
package com.qq.ads.rewardad;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public interface RvManagerListener {

    void onRewardVideoRequest();

    void onRewardVideoTrigger();

    void onRewardVideoLoaded();

    void onUserRewarded();

    void onRewardVideoLoadedFailed(WindMillError windMillError, String placementId);

    void onRewardVideoShow(AdInfo adInfo);

    void onRewardVideoPlayFailed(WindMillError windMillError, String placementId);

    void onRewardVideoClick();

    void onRewardVideoClose();

    void onRewardVideoComplete();

}
