/*
 * Drives init, splash and banner calls on QQSDKAds inside a launched UnityPlayerActivity, with
 * WindMillAd.fill deciding per placement id whether a load gets an ad. Each check clears ShadowLog
 * first, so the callback names read back through AdEvents.unity start from that point, then runs
 * the main looper so posted callbacks arrive. Ad views are found as the last child added to the
 * activity's content view or inside a container the test owns. The retry test sets BannerManager's
 * request counter by reflection.
 */
package com.qq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvenia.color.paint.cn.Host;
import com.pelvenia.color.paint.cn.R;
import com.qq.control.QQSDKAds;
import com.qq.tools.CommPrefersUtils;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/** Init, splash and banner as the game calls them through QQSDKAds, with the ids of the shipped sdk_config.json. */
@RunWith(RobolectricTestRunner.class)
public class AdsInitSplashBannerTest {

    private final QQSDKAds ads = QQSDKAds.instance();

    @Test
    public void initReportsToUnityAndPreloadsWithTheStoredIds() {
        // Filled before the launch so any load the launch triggers finds an ad; that is also why
        // only the first two launch callbacks are compared.
        WindMillAd.fill("interstitial_placement_id", new AdInfo(9, "100", "i", null, null));
        WindMillAd.fill("reward_placement_id", new AdInfo(9, "100", "r", null, null));
        Activity activity = Host.launch().get();
        assertTrue(ads.checkAds());
        assertEquals(List.of("INIT_ADS", "INIT_SUCCEED"), AdEvents.unity("Callback").subList(0, 2));
        // The app id is the placeholder key from the shipped config.
        assertEquals("YOUR_ADS_APP_KEY", WindMillAd.sharedAds().getAppId());

        // Clearing the log makes the next list hold only what this init sends.
        ShadowLog.clear();
        ads.init(activity, true);
        Host.idle();
        // With autoLoad true, init loads both placements itself, so each loaded callback follows
        // INIT_SUCCEED without a load call from the test.
        assertEquals(List.of("INIT_ADS", "INIT_SUCCEED", "INTERSTITIAL_LOADED", "REWARD_LOADED"), AdEvents.unity("Callback"));
        assertTrue(ads.getRvLoadStates());

        ShadowLog.clear();
        ads.init(activity, false);
        Host.idle();
        assertEquals(List.of("INIT_ADS", "INIT_SUCCEED"), AdEvents.unity("Callback"));
        // Without autoLoad the game requests each ad itself
        ads.loadInterstitial(activity);
        ads.loadRewardVideo(activity);
        Host.idle();
        assertEquals(List.of("INIT_ADS", "INIT_SUCCEED", "INTERSTITIAL_LOADED", "REWARD_LOADED"), AdEvents.unity("Callback"));

        // No app key: stops after INIT_ADS
        CommPrefersUtils.putString(CommPrefersUtils.ADS_APP_KEY, "");
        ShadowLog.clear();
        ads.init(activity);
        Host.idle();
        assertEquals(List.of("INIT_ADS"), AdEvents.unity("Callback"));
    }

    @Test
    public void splashLoadsShowsClicksClosesAndFails() throws Exception {
        Activity activity = Host.launch().get();
        // Network id 22 with an adnNetworkRitId option: the impression below takes its instanceID
        // from that option ("rit", not "p"), and "1500" becomes ecpm "15.0", a factor of 100.
        WindMillAd.fill("splash_placement_id", new AdInfo(22, "1500", "p", "{\"adnNetworkRitId\":\"rit\"}", "open"));
        ShadowLog.clear();
        // Overlay laid over the activity, default image shown until the ad ends
        ads.loadSplash(activity, false);
        Host.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // loadSplash adds its overlay on top of the content view, so the overlay is the last
        // child.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        ViewGroup box = overlay.findViewById(R.id.sp_container);
        View logo = overlay.findViewById(R.id.iv_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        ads.showSplash(activity);
        Host.idle();
        box.getChildAt(0).performClick();
        // idleFor advances the looper clock by 5 s so tasks delayed by the show or click run;
        // afterwards the box is empty and the logo hidden.
        Host.idleFor(5000);
        assertEquals(0, box.getChildCount());
        assertEquals(View.GONE, logo.getVisibility());
        // The impression is logged after the click here, and no close callback reaches the game,
        // although the listener below does record "close".
        assertEquals(List.of("SPLASH_LOADED", "SPLASH_CLICK", "SPLASH_IMPRESSION"), AdEvents.unity("Callback"));
        JSONObject impression = new JSONObject(AdEvents.unity("ImpressionCallback").get(0));
        assertEquals("splash pangle rit 15.0 open", impression.getString("adtype") + " " + impression.getString("networkName")
                + " " + impression.getString("instanceID") + " " + impression.getString("ecpm") + " " + impression.getString("scenes"));

        // Own container with a listener, then the same container unfilled
        FrameLayout parent = new FrameLayout(activity);
        AdEvents events = new AdEvents();
        ShadowLog.clear();
        ads.loadSplash(activity, parent, events);
        Host.idle();
        ads.showSplash(activity);
        Host.idle();
        parent.getChildAt(0).performClick();
        Host.idleFor(5000);
        // A null fill makes the next load fail; the failure still reaches events although this
        // loadSplash call passes no listener, so the earlier listener stays in place.
        WindMillAd.fill("splash_placement_id", null);
        ads.loadSplash(activity, parent);
        Host.idle();
        assertEquals(List.of("loaded", "impression", "click", "close", "failed no ad fill204"), events.calls);
        assertEquals(List.of("SPLASH_LOADED", "SPLASH_CLICK", "SPLASH_IMPRESSION", "SPLASH_FAILED"), AdEvents.unity("Callback"));
    }

    @Test
    public void bannerShowsInTheActivityOrAContainerAndHides() {
        Activity activity = Host.launch().get();
        ads.hideBanner();
        Host.idle();
        WindMillAd.fill("banner_placement_id", new AdInfo(9, "800", "b", null, null));
        ShadowLog.clear();
        ads.showBanner(activity, true);
        Host.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Passing true to showBanner gives the box TOP | CENTER_HORIZONTAL gravity.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        ((ViewGroup) box.getChildAt(0)).getChildAt(0).performClick();
        ads.hideBanner();
        Host.idle();
        assertEquals(0, box.getChildCount());
        assertEquals(List.of("BANNER_LOADED", "BANNER_IMPRESSION", "BANNER_CLICK"), AdEvents.unity("Callback"));

        FrameLayout parent = new FrameLayout(activity);
        AdEvents events = new AdEvents();
        ads.showBanner(activity, parent, events);
        Host.idle();
        ((ViewGroup) parent.getChildAt(0)).getChildAt(0).performClick();
        ads.hideBanner();
        // Again no listener, yet events records a second loaded and impression; the parent still
        // holds a single child, so hiding and showing again does not stack views.
        ads.showBanner(activity, parent);
        Host.idle();
        assertEquals(List.of("loaded", "impression", "click", "loaded", "impression"), events.calls);
        assertEquals(1, parent.getChildCount());
        ads.hideBanner();
        Host.idle();
    }

    @Test
    public void bannerLoadErrorRetriesAfterFiveSecondsAtMostTenTimes() throws Exception {
        Activity activity = Host.launch().get();
        ads.hideBanner();
        Host.idle();
        WindMillAd.fill("banner_placement_id", null);
        // Nine retries already made: one more may follow, then none
        Field count = BannerManager.class.getDeclaredField("mCurrentRequestCount");
        count.setAccessible(true);
        count.setInt(BannerManager.getInstance(), 9);
        ShadowLog.clear();
        ads.showBanner(activity, true);
        Host.idle();
        // Each call waits for one new callback or its time limit and returns the total
        // BANNER_FAILED count: 1 from the first load, 2 after the retry, and still 2 after a
        // further 6 s, longer than the 5 s delay, so no third try is made.
        assertEquals(1, bannerFailuresWithin(4500));
        assertEquals(2, bannerFailuresWithin(2500));
        // The retry lays the banner where the game asked for it
        ViewGroup content = activity.findViewById(android.R.id.content);
        View box = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        assertEquals(2, bannerFailuresWithin(6000));
    }

    /** Runs the main looper for up to the given real time (the retry runs on WorkExecutor's thread), until a new BANNER_FAILED. */
    private static int bannerFailuresWithin(long millis) throws InterruptedException {
        // Counts every Callback entry, not just failures, so any new callback ends the wait; the
        // sleep gives the worker thread time to post between looper runs.
        int before = AdEvents.unity("Callback").size();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Host.idle();
            if (AdEvents.unity("Callback").size() > before) {
                break;
            }
        }
        // Counts all failures since the last ShadowLog.clear, not only those from this wait.
        return (int) AdEvents.unity("Callback").stream().filter("BANNER_FAILED"::equals).count();
    }
}
