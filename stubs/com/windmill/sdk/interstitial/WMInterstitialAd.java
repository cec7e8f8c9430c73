/* Stand-in for the WindMill ad SDK (not served here): an interstitial. A load succeeds only for a placement
   filled with WindMillAd.fill; show plays start, end and close, or a play error when nothing is loaded. */
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd {

    private final String placementId;
    private WMInterstitialAdListener listener;
    /** The loaded ad, until it is shown. */
    private AdInfo adInfo;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.placementId = request.getPlacementId();
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindMillAd.answerLoad(placementId, info -> {
            adInfo = info;
            listener.onInterstitialAdLoadSuccess(placementId);
        }, error -> listener.onInterstitialAdLoadError(error, placementId));
    }

    public boolean isReady() {
        return adInfo != null;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo shown = adInfo;
        adInfo = null;
        WindMillAd.post(() -> {
            if (shown == null) {
                listener.onInterstitialAdPlayError(WindMillError.notReady(), placementId);
                return;
            }
            listener.onInterstitialAdPlayStart(shown);
            listener.onInterstitialAdPlayEnd(shown);
            listener.onInterstitialAdClosed(shown);
        });
    }
}
