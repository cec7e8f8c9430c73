package com.qq.ads.interstitialad;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

/**
 * Ad lifecycle events that IsInstance forwards from the interstitial SDK; IsManager holds the one
 * implementation.
 */
public interface IsManagerListener {

    void onInterstitialRequest();

    void onInterstitialTrigger();

    void onInterstitialLoaded();

    void onInterstitialLoadedFailed(WindMillError windMillError, String placementId);

    void onInterstitialShow(AdInfo adInfo);

    void onInterstitialPlayFailed(WindMillError windMillError, String placementId);

    void onInterstitialClick();

    void onInterstitialClose();

}
