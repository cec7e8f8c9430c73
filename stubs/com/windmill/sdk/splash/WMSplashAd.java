/* Stand-in for the WindMill ad SDK (not served here): a splash. loadAdOnly succeeds only for a placement filled
   with WindMillAd.fill; showAd presents a plain clickable view in the container and closes 5 s later. */
package com.windmill.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {

    /** How long a presented splash stays before it closes. */
    private static final long DURATION_MILLIS = 5000;

    private final String placementId;
    private final WMSplashAdListener listener;
    /** The loaded ad, until it is shown. */
    private AdInfo adInfo;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.placementId = request.getPlacementId();
        this.listener = listener;
    }

    public void loadAdOnly() {
        WindMillAd.answerLoad(placementId, info -> {
            adInfo = info;
            listener.onSplashAdSuccessLoad(placementId);
        }, error -> listener.onSplashAdFailToLoad(error, placementId));
    }

    /** With nothing loaded, answers a load failure (WindMillError.NOT_READY). */
    public void showAd(ViewGroup container) {
        AdInfo shown = adInfo;
        adInfo = null;
        WindMillAd.post(() -> {
            if (shown == null) {
                listener.onSplashAdFailToLoad(WindMillError.notReady(), placementId);
                return;
            }
            View view = new View(container.getContext());
            view.setOnClickListener(v -> listener.onSplashAdClicked(shown));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresent(shown);
            WindMillAd.postDelayed(() -> listener.onSplashClosed(shown, null), DURATION_MILLIS);
        });
    }
}
