/* Stand-in for the WindMill ad SDK (not served here): keeps the app id and the placements a test fills.
   Every ad answers on the main looper; a placement nobody filled answers a load error (WindMillError.NO_FILL). */
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class WindMillAd {

    private static final WindMillAd INSTANCE = new WindMillAd();
    private static final Map<String, AdInfo> FILLS = new HashMap<>();

    private String appId;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
    }

    public void startWithAppId(Context context, String appId, WMAdConfig config) {
        this.appId = appId;
    }

    /** The app id of the last start, null before any. */
    public String getAppId() {
        return appId;
    }

    /** Test hook: later loads of the placement succeed with this ad (null empties it again). */
    public static void fill(String placementId, AdInfo adInfo) {
        FILLS.put(placementId, adInfo);
    }

    /** Answers a load on the main looper, with the placement's fill or with a no-fill error. */
    public static void answerLoad(String placementId, Consumer<AdInfo> onLoaded, Consumer<WindMillError> onError) {
        post(() -> {
            AdInfo adInfo = FILLS.get(placementId);
            if (adInfo != null) {
                onLoaded.accept(adInfo);
            } else {
                onError.accept(new WindMillError(WindMillError.NO_FILL, "no ad fill"));
            }
        });
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
