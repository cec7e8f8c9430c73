package com.qq.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelvenia.color.paint.cn.Host;
import com.pelvenia.color.paint.cn.UnityPlayerActivity;
import com.qq.control.QQSDKAds;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes showInterstitial (IsManager, 32xx) and showRewardVideo (RvManager, 31xx) return when no ad can show,
 * through every state the managers reach, from a fresh process. Reward tries are over 1 s apart (the 3199 rule).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsStatusCodesTest {

    private final QQSDKAds ads = QQSDKAds.instance();
    private final List<Integer> nested = new ArrayList<>();
    private Activity activity;

    private int inter() {
        return ads.showInterstitial(activity, "s");
    }

    private int reward() {
        return reward(null);
    }

    /** A listener goes through the listener overload. */
    private int reward(RewardVideoStateListener listener) {
        try {
            Thread.sleep(1010);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return listener == null ? ads.showRewardVideo(activity, "s") : ads.showRewardVideo(activity, "s", listener);
    }

    @Test
    public void showCodesFollowTheLoadAndPlayStates() {
        // Tried after QQSDKInit but before its posted ads init ran (auto mode by default), which then runs in manual mode
        ActivityController<UnityPlayerActivity> launch = Robolectric.buildActivity(UnityPlayerActivity.class);
        activity = launch.get();
        new Handler(Looper.getMainLooper()).post(() -> {
            nested.add(inter());
            nested.add(ads.showRewardVideo(activity, "s"));
            ads.init(activity, false);
        });
        launch.setup();
        Host.idle();
        assertEquals(List.of(3201, 3101), nested);
        nested.clear();
        // Manual mode, nothing requested yet; then a first request pending
        assertEquals(3202, inter());
        assertEquals(3102, reward());
        assertEquals(3110, reward());
        ads.init(activity, true);
        new Handler(Looper.getMainLooper()).post(() -> nested.add(inter()));
        Host.idle();
        // Loads failed (a failing show asks for the next one), then a later request pending
        assertEquals(3250, inter());
        assertEquals(3213, inter());
        assertEquals(3150, reward());
        assertEquals(3113, reward());

        // Filled: shown, tried while playing and right after closing
        WindMillAd.fill("interstitial_placement_id", new AdInfo(9, "100", "i", null, null));
        WindMillAd.fill("reward_placement_id", new AdInfo(9, "100", "r", null, null));
        Host.idle();
        assertEquals(1, ads.showInterstitial(activity, "s", new AdEvents() {
            public void onOpen() { nested.add(inter()); }
            public void onClose() { nested.add(inter()); }
        }));
        Host.idle();
        assertEquals(1, reward());
        Host.idle();
        assertEquals(3130, reward());
        Host.idle();
        assertEquals(1, reward(new AdEvents() {
            public void onOpen() { nested.add(reward()); }
        }));
        Host.idle();
        assertEquals(List.of(3210, 3220, 3230, 3120), nested);

        // Both loaded, then initialised again in manual mode: loaded but not ready
        ads.init(activity, false);
        Host.idle();
        assertEquals(3240, inter());
        assertEquals(3140, reward());
        Host.idle();
        assertEquals(1, reward(new AdEvents()));
        Host.idle();
        assertEquals(3131, reward());
        // Closed, then manual mode with no new request
        ads.init(activity, true);
        Host.idle();
        assertEquals(1, ads.showInterstitial(activity, "s", null));
        Host.idle();
        ads.init(activity, false);
        Host.idle();
        assertEquals(3231, inter());
    }
}
