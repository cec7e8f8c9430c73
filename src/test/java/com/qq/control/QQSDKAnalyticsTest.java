/*
 * Drives QQSDKAnalytics the way the game does after Host.launch() starts QQSDKInit, then reads
 * what arrived at the ThinkingServer rule, which loads the shipped config and points its
 * ThinkingData URL at a local server. Each check calls td.await, which flushes and polls until a
 * record with the given name and property values is present, so checks need not follow the order
 * of the calls. The tests cover the one-time install record, the name and property keys of each
 * logging helper, user properties and ids, and config switches turned off.
 */
package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelvenia.color.paint.cn.Host;
import com.qq.tools.CommPrefersUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Analytics as the game drives it through QQSDKAnalytics after QQSDKInit, read at a ThinkingData
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class QQSDKAnalyticsTest {
    /**
     * A fresh server and a freshly loaded config for each test; before() runs ahead of the test
     * body, so config edits made inside a test apply on top of the shipped values.
     */
    @Rule
    public final ThinkingServer td = new ThinkingServer();
    /**
     * The process-wide instance; the tests start it through Host.launch() rather than constructing
     * anything.
     */
    private final QQSDKAnalytics analytics = QQSDKAnalytics.instance();

    @Test
    public void initSendsChannelAndVersionAndRecordsTheInstallOnce() throws Exception {
        // checkAnalytics follows the config switch, so it is already true before launch with the
        // shipped config, and false once the switch is set off (see the last test).
        assertTrue(analytics.checkAnalytics());
        // The new-user flag is set before the first launch to see whether start-up keeps or clears
        // it.
        CommPrefersUtils.putBoolean("IS_ABTEST_NEWUEER", true);
        Host.launch();
        // Even the first start's records carry channel 'official' and app_version '1.0.0' without
        // the game passing them.
        JSONObject install = td.await("app_install", "{channel:'official', app_version:'1.0.0'}");
        // The stored first install date is non-zero after launch and equals the install_time sent
        // in app_install.
        long installTime = analytics.getFirstInstallDate();
        assertNotEquals(0, installTime);
        assertEquals(installTime, install.getJSONObject("properties").getLong("install_time"));
        // The same time goes once to the user profile under FIRST_OPEN_APP_TIME_PROPERTY.
        td.await("user_setOnce", "{FIRST_OPEN_APP_TIME_PROPERTY:" + installTime + "}");
        // The body's appid is the app id from the shipped config.
        assertEquals("YOUR_THINKING_APP_ID", td.appIds.get(0));
        // no install time was stored before this first start, so the user stays new
        assertTrue(CommPrefersUtils.getBoolean("IS_ABTEST_NEWUEER", false));

        // A second launch finds the install date stored: no second app_install, the same date, and
        // the new-user flag turned false.
        Host.launch();
        // second_start is logged with no properties yet arrives with channel and app_version, and
        // waiting for it also flushes anything the second launch queued before app_install is
        // counted.
        analytics.logThinkingDataEvent("second_start", new JSONObject());
        td.await("second_start", "{channel:'official', app_version:'1.0.0'}");
        assertEquals(1, td.all("app_install", "{}").size());
        assertEquals(installTime, analytics.getFirstInstallDate());
        // The default passed here is true, so false means the flag was actually written false.
        assertFalse(CommPrefersUtils.getBoolean("IS_ABTEST_NEWUEER", true));
    }

    @Test
    public void eventsArePostedWithTheirNamesAndProperties() throws Exception {
        Host.launch();
        // The game may check again: the started SDK stays in use
        assertTrue(analytics.checkAnalytics());
        // The JSONObject and String overloads both post their properties unchanged.
        analytics.logThinkingDataEvent("level_start", new JSONObject("{level:3}"));
        analytics.logThinkingDataEvent("level_end", "{level:4}");
        // logThinkingDataEventArgs puts its second argument under the key args.
        analytics.logThinkingDataEventArgs("share", "wechat");
        // Positional arguments map to page, e_type, event_name, status and params, as the expected
        // table below shows.
        analytics.logTaskEventWithPage("shop", "content", "buy", true, "p1");
        analytics.logLaunchEventWithType("splash", "open", "ok");
        analytics.logTaskEvent("daily", "done");
        analytics.logShowEvent("banner", "m1");
        analytics.logClickEvent("banner", "m2");
        analytics.logShowEventWithPage("ad", "content", "impression", "p2");
        analytics.logClickEventWithPage("ad", "content", "adclick", "p3");
        analytics.logPageViewBeginEvent("home", "r1");
        analytics.logPageViewEndEvent("home", "r2");
        analytics.logPageViewBeginEventWithPage("store", "e1");
        analytics.logPageViewEndEventWithPage("store", "e2");
        // One call to sdkAdShowCount yields a user_set record with ad_reward_show equal to 1.
        analytics.sdkAdShowCount("reward_placement_id");
        // Only product_id, amount and order_id are checked; the other arguments are not matched.
        analytics.subscribeAppContent("wx", "vip", 6, "CNY", "o1");
        analytics.purchaseAppContent("coin", 1, "c1", "100");
        analytics.ThinkingTaskEvent("5", "g", "t", "cap", "e", "v", "m");
        // The foreground and background calls post app_foreground and app_background, each
        // carrying the channel.
        analytics.applicationDidBecomeActive();
        analytics.applicationDidEnterBackground();
        // Each pair gives an event name and properties that must be present; extra properties are
        // allowed, because all() compares only the listed keys.
        String[][] expected = {
                {"level_start", "{level:3}"}, {"level_end", "{level:4}"}, {"share", "{args:'wechat'}"},
                {"task", "{page:'shop', e_type:'content', event_name:'buy', status:true, params:'p1'}"},
                {"launch", "{event_name:'splash', action:'open', status:'ok'}"},
                {"task", "{event_name:'daily', action:'done'}"},
                {"show", "{event_name:'banner', params:'m1'}"}, {"click", "{event_name:'banner', params:'m2'}"},
                {"show", "{page:'ad', e_type:'content', event_name:'impression', params:'p2'}"},
                {"click", "{page:'ad', e_type:'content', event_name:'adclick', params:'p3'}"},
                {"page_view_begin", "{page:'home', params:'r1'}"}, {"page_view_end", "{page:'home', params:'r2'}"},
                {"page_view_begin", "{page:'store', params:'e1'}"}, {"page_view_end", "{page:'store', params:'e2'}"},
                {"user_set", "{ad_reward_show:1}"},
                {"subscribe", "{product_id:'vip', amount:6, order_id:'o1'}"},
                {"purchase", "{item_type:'coin', item_price:1, item_id:'c1', currency_amount:'100'}"},
                {"thinking_task", "{month:'5', task_name:'t', map:'m'}"},
                {"app_foreground", "{channel:'official'}"}, {"app_background", "{channel:'official'}"}};
        // The events are awaited one by one; a missing one fails after 20 s with the records seen
        // so far.
        for (String[] event : expected) {
            td.await(event[0], event[1]);
        }
    }

    @Test
    public void userPropertiesAndIds() throws Exception {
        Host.launch();
        // The boolean picks the record type: true sends user_setOnce and false sends user_set, as
        // the awaits below check.
        analytics.setUserProperty(new JSONObject("{vip:1}"), true);
        analytics.setUserProperty("{level:5}", false);
        // addUserProperty sends user_add with either argument type.
        analytics.addUserProperty(new JSONObject("{coins:10}"));
        analytics.addUserProperty("{gems:2}");
        // The five attribution values become one user_set record with the keys attr_network,
        // attr_campaign, attr_adgroup, attr_creative and attr_tracker.
        analytics.updateTrackerNetwork("net", "camp", "grp", "cre", "trk");
        // The getters return these ids, and events logged afterwards carry them as oaid, af_id and
        // ry_id.
        analytics.setOaId("oa-1");
        analytics.setAfId("af-1");
        analytics.setReYunId("ry-1");
        analytics.logThinkingDataEvent("ids", new JSONObject());

        assertEquals("oa-1", analytics.getOaId());
        assertEquals("af-1", analytics.getAfId());
        assertEquals("ry-1", analytics.getReYunId());
        JSONObject ids = td.await("ids", "{oaid:'oa-1', af_id:'af-1', ry_id:'ry-1'}");
        // distinct_id in posted records equals the non-empty value from getDistinctId.
        assertFalse(analytics.getDistinctId().isEmpty());
        assertEquals(analytics.getDistinctId(), ids.getString("distinct_id"));
        td.await("user_setOnce", "{vip:1}");
        td.await("user_set", "{level:5}");
        td.await("user_add", "{coins:10}");
        td.await("user_add", "{gems:2}");
        td.await("user_set", "{attr_network:'net', attr_campaign:'camp', attr_adgroup:'grp', attr_creative:'cre', attr_tracker:'trk'}");
    }

    /** A part switched off in the config is not started. */
    @Test
    public void switchedOffAnalyticsAndAttributionAreNotStarted() {
        // Both switches are turned off in the config the rule loaded, before anything starts.
        ConfigurationList.getJsonRootBean().getThinking().setIsEnable(false);
        ConfigurationList.getJsonRootBean().getAttribution().setIsEnable(false);
        assertFalse(analytics.checkAnalytics());
        assertFalse(QQSDKAttribution.instance().checkAttribution());
        Host.launch();
        // After launch the analytics part has no distinct id and the install date stays 0.
        assertEquals("", analytics.getDistinctId());
        assertEquals(0, analytics.getFirstInstallDate());
        // initAF would have stored AppsFlyer's UID as af_id
        assertEquals("", analytics.getAfId());
    }
}
