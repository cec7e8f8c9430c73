/*
 * Loads and shows interstitials and reward videos through QQSDKAds. It checks each show's return
 * code, the words an AdEvents listener records, and the callbacks logged for the game. A third
 * test shows nine banners with different network ids. It checks that each impression's JSON
 * reaches the game and an impression listener, and that revenue adds to a stored total. It also
 * checks that an analytics user-data event carries the new total.
 */
package com.qq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.pelvenia.color.paint.cn.Host;
import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKAnalytics;
import com.qq.tools.CommPrefersUtils;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Interstitial, reward video and the revenue of an impression, as the game calls them through QQSDKAds. */
@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialRewardRevenueTest {

    private final QQSDKAds ads = QQSDKAds.instance();

    @Test
    public void interstitialLoadsShowsAndFails() throws Exception {
        Activity activity = Host.launch().get();
        ads.init(activity, true);
        Host.idle();
        // Network 16 with unit "g" and "2000": the impression below reports ecpm "20.0", and with
        // no options the instanceID is the unit itself.
        WindMillAd.fill("interstitial_placement_id", new AdInfo(16, "2000", "g", null, "pass"));
        AdEvents events = new AdEvents();
        ShadowLog.clear();
        ads.loadInterstitial(activity, events);
        Host.idle();
        // 1 means the ad was shown.
        assertEquals(1, ads.showInterstitial(activity, "pass", events));
        Host.idle();
        WindMillAd.fill("interstitial_placement_id", null);
        ads.loadInterstitial(activity);
        Host.idle();
        // 3250 is what a show returns after the load failed; the status-code test reaches the same
        // code.
        assertEquals(3250, ads.showInterstitial(activity, "pass"));
        // The failure reaches events, which was passed at the first load, although this load
        // passes no listener; its message text differs from the splash failure's.
        assertEquals(List.of("loaded", "open", "close", "failed code = 204codeno ad fill"), events.calls);
        assertEquals(List.of("INTERSTITIAL_LOADED", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE", "INTERSTITIAL_FAILED"),
                AdEvents.unity("Callback"));
        JSONObject impression = new JSONObject(AdEvents.unity("ImpressionCallback").get(0));
        assertEquals("inter gdt g 20.0", impression.getString("adtype") + " " + impression.getString("networkName")
                + " " + impression.getString("instanceID") + " " + impression.getString("ecpm"));
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndThrottlesForOneSecond() throws Exception {
        Activity activity = Host.launch().get();
        WindMillAd.fill("reward_placement_id", new AdInfo(19, "300", "k", null, "shop"));
        AdEvents events = new AdEvents();
        ShadowLog.clear();
        ads.loadRewardVideo(activity, events);
        Host.idle();
        // The loaded state turns true on load and false once the show consumes the ad.
        assertTrue(ads.getRvLoadStates());
        assertEquals(1, ads.showRewardVideo(activity, "shop", events));
        assertFalse(ads.getRvLoadStates());
        // 3199 within 1 s of the last try let through (each try asks for the next ad); a throttled try does not
        // restart the second
        assertEquals(3199, ads.showRewardVideo(activity, "shop"));
        Thread.sleep(300);
        assertEquals(3199, ads.showRewardVideo(activity, "shop"));
        // 300 + 800 ms puts the next try about 1.1 s after the last show let through, so it passes
        // and shows the ad requested after the first show.
        Thread.sleep(800);
        Host.idle();
        assertEquals(1, ads.showRewardVideo(activity, "shop"));
        // The show that returned 1 second time passes no listener; events gains no open or close
        // for it, only the loads.
        assertEquals(List.of("loaded", "open", "rewarded", "complete", "close", "loaded", "loaded"), events.calls);
        assertEquals(List.of("REWARD_LOADED", "REWARD_OPEN", "USER_REWARD", "REWARD_COMPLETE", "REWARD_CLOSE",
                "REWARD_LOADED", "REWARD_LOADED"), AdEvents.unity("Callback"));
        JSONObject impression = new JSONObject(AdEvents.unity("ImpressionCallback").get(0));
        assertEquals("reward ks k", impression.getString("adtype") + " " + impression.getString("networkName")
                + " " + impression.getString("instanceID"));
        Host.idle();
    }

    @Test
    public void impressionRevenueAddsUpAndReachesUnityTheListenerAndTheEvents() throws Exception {
        Activity activity = Host.launch().get();
        // Seeds the stored running total that each impression's revenue adds to.
        CommPrefersUtils.putString("ads_type_total_revenue", "1.5");
        ads.init(activity);
        Host.idle();
        QQSDKAnalytics.instance().setThinkingDataDebugLog();
        AdEvents listener = new AdEvents();
        ads.setAdImpressionListener(listener);
        ads.hideBanner();
        FrameLayout box = new FrameLayout(activity);
        ShadowLog.clear();
        // Parallel arrays: ids[i] is the network id of the i-th fill and names[i] the networkName
        // its impression must report; 22 is the one given options, so its instanceID is "rit".
        int[] ids = {1, 9, 13, 16, 19, 21, 29, 22, 7};
        String[] names = {"mintegral", "sigmob", "pangle", "gdt", "ks", "baidu", "taptap", "pangle", "other"};
        for (int id : ids) {
            String options = id == 22 ? "{\"adnNetworkRitId\":\"rit\"}" : null;
            // "1234.56" yields ecpm "12.35", divided by 100 and rounded; each round refills the
            // banner placement and shows into the same box.
            WindMillAd.fill("banner_placement_id", new AdInfo(id, "1234.56", "unit" + id, options, "level"));
            ads.showBanner(activity, box);
            Host.idle();
        }
        List<String> impressions = AdEvents.unity("ImpressionCallback");
        // The listener records the impression JSON strings themselves, so its list must equal what
        // the game received, in the same order.
        assertEquals(impressions, listener.calls);
        for (int i = 0; i < ids.length; i++) {
            JSONObject json = new JSONObject(impressions.get(i));
            assertEquals("banner " + names[i] + " " + (ids[i] == 22 ? "rit" : "unit" + ids[i]) + " 12.35 level",
                    json.getString("adtype") + " " + json.getString("networkName") + " " + json.getString("instanceID")
                            + " " + json.getString("ecpm") + " " + json.getString("scenes"));
        }
        // 1.5 + 9 x 12.35 / 1000
        assertEquals("1.61115", CommPrefersUtils.getString("ads_type_total_revenue", ""));
        List<JSONObject> userData = new ArrayList<>();
        // Each analytics record is a JSON object; only "imuserdata" events count, and their params
        // string is a JSON array whose first object holds lifetimevalue.
        for (String record : Host.logs("ThinkingAnalyticsSDK")) {
            JSONObject properties = new JSONObject(record).getJSONObject("properties");
            if ("imuserdata".equals(properties.optString("event_name"))) {
                userData.add(new JSONArray(properties.getString("params")).getJSONObject(0));
            }
        }
        assertEquals(ids.length, userData.size());
        // The last user-data event carries the total after all nine impressions.
        assertEquals(1.61115, userData.get(ids.length - 1).getDouble("lifetimevalue"), 1e-9);
        // ad_revenue went to AppsFlyer through QQSDKAttribution without an error (logged after that call)
        assertFalse(Host.logs("QQSDK").stream().anyMatch(m -> m.contains("logAppFlyerEvent")));
        // One "ThinkingTaskEvent  ad  data" line is logged per impression.
        assertEquals(ids.length, Host.logs("ads").stream().filter(m -> m.contains("ThinkingTaskEvent  ad  data")).count());
        ads.hideBanner();
        Host.idle();
    }
}
