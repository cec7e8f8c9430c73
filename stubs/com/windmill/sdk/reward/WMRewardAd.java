/* Stand-in for the WindMill ad SDK (not served here): a reward video. A load succeeds only for a placement
   filled with WindMillAd.fill; show plays start, reward, end and close, or a play error when nothing is loaded. */
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {

    private final String placementId;
    private WMRewardAdListener listener;
    /** The loaded ad, until it is shown. */
    private AdInfo adInfo;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.placementId = request.getPlacementId();
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindMillAd.answerLoad(placementId, info -> {
            adInfo = info;
            listener.onVideoAdLoadSuccess(placementId);
        }, error -> listener.onVideoAdLoadError(error, placementId));
    }

    public boolean isReady() {
        return adInfo != null;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo shown = adInfo;
        adInfo = null;
        WindMillAd.post(() -> {
            if (shown == null) {
                listener.onVideoAdPlayError(WindMillError.notReady(), placementId);
                return;
            }
            listener.onVideoAdPlayStart(shown);
            listener.onVideoRewarded(shown, new WMRewardInfo());
            listener.onVideoAdPlayEnd(shown);
            listener.onVideoAdClosed(shown);
        });
    }
}
