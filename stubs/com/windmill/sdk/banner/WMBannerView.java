/* Stand-in for the WindMill ad SDK (not served here): a banner. A load succeeds only for a placement filled
   with WindMillAd.fill and then shows a plain clickable view in this layout; it never refreshes or closes itself. */
package com.windmill.sdk.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillAd;

public class WMBannerView extends FrameLayout {

    /** Height of the shown banner in dp. */
    private static final int HEIGHT_DP = 50;

    private WMBannerAdListener listener;
    /** Set by destroy; answers still pending afterwards are dropped. */
    private boolean destroyed;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WMBannerAdRequest request) {
        String placementId = request.getPlacementId();
        WindMillAd.answerLoad(placementId, info -> {
            if (destroyed) {
                return;
            }
            listener.onAdLoadSuccess(placementId);
            View view = new View(getContext());
            view.setOnClickListener(v -> listener.onAdClicked(info));
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (HEIGHT_DP * getResources().getDisplayMetrics().density)));
            listener.onAdShown(info);
        }, error -> {
            if (!destroyed) {
                listener.onAdLoadError(error, placementId);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
