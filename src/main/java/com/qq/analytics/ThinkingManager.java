/*
 * Maps fixed event names onto ThinkingAnalyticsSDK calls. Each public log method builds a property
 * object with json or pageJson and hands it to track, which sends only once the static mInstance
 * is set. String overloads go through parse, so text that is not a JSON object still sends the
 * event, with no properties. Page view timing lives in a per-object map, while mInstance is
 * shared. A begin and its end must therefore reach the same ThinkingManager for a duration to be
 * measured.
 */
package com.qq.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.qq.control.ConfigurationList;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * Target of QQSDKAnalytics' reflection calls; drives ThinkingAnalyticsSDK. Events go out through
 * track, user properties through user_set / user_setOnce / user_add, and channel, version and the
 * ids as super properties. Until initThinkingData has run, sending calls are logged and dropped
 * (ids are still stored).
 */
public class ThinkingManager {
    private static final String TAG = "ThinkingManager";
    /**
     * QQSDKAnalytics.initThinkingData reads the install time under this key.
     */
    private static final String INSTALL_TIME_KEY = "tb_installTime";

    /**
     * Shared by every ThinkingManager: checkAnalytics builds a new one on each call.
     */
    private static ThinkingAnalyticsSDK mInstance;
    /**
     * Start time (ms) of each open page view, by page.
     */
    private final Map<String, Long> mPageStartTimes = new HashMap<>();

    public ThinkingManager() {
    }

    /**
     * Sets the static mInstance that every send path checks; calls made before this one are
     * dropped, not queued.
     */
    public void initThinkingData(Context context, String appid, String channel, String version) {
        String serverUrl = ConfigurationList.getJsonRootBean().getThinking().getServerUrl();
        mInstance = ThinkingAnalyticsSDK.sharedInstance(context, appid, serverUrl);
        // The first distinct id is kept, so the user stays the same across launches.
        String userId = AnalyticsUtils.getThinkUserId();
        // TextUtils.isEmpty treats a null or empty stored id alike, so both cases save the SDK's
        // generated distinct id.
        if (TextUtils.isEmpty(userId)) {
            AnalyticsUtils.setThinkUserId(mInstance.getDistinctId());
        } else {
            mInstance.identify(userId);
        }
        // Set before app_install is tracked, so that event already carries channel and version.
        mInstance.setSuperProperties(json("channel", channel, ThinkingConstants.Args.appVersion, version));
        if (AnalyticsUtils.getFirstInstall()) {
            AnalyticsUtils.saveFirstInstall();
            // One timestamp feeds the stored install date, the app_install event and the
            // first-open property, so all three match. user_setOnce keeps a first-open value
            // already on the server.
            long now = System.currentTimeMillis();
            AnalyticsUtils.setFirstInstallDate(INSTALL_TIME_KEY, now);
            track("app_install", json(ThinkingConstants.Args.installTime, now));
            userProperty(json(ThinkingConstants.FIRST_OPEN_APP_TIME_Property, now), true);
        }
    }

    public void applicationDidEnterBackground() {
        track("app_background", new JSONObject());
        // Flushes right after the background event so queued data is uploaded while the app is
        // still running.
        onFlush();
    }

    public void applicationDidBecomeActive() {
        track("app_foreground", new JSONObject());
    }

    public void onFlush() {
        if (started("flush")) {
            mInstance.flush();
        }
    }

    public void setThinkingDataDebugLog() {
        // Static switch on the SDK, so it takes effect even before initThinkingData.
        ThinkingAnalyticsSDK.enableTrackLog(true);
    }

    public void logLaunchEventWithType(String bundleNid, String action, String result) {
        track("launch", json(ThinkingConstants.eventName, bundleNid, ThinkingConstants.action, action,
                ThinkingConstants.status, result));
    }

    public void logTaskEvent(String bundleNid, String action) {
        track("task", json(ThinkingConstants.eventName, bundleNid, ThinkingConstants.action, action));
    }

    public void logShowEvent(String bundleNid, String marketing) {
        // show and click share this property layout and differ only in event name.
        track("show", json(ThinkingConstants.eventName, bundleNid, ThinkingConstants.params, marketing));
    }

    public void logClickEvent(String bundleNid, String marketing) {
        track("click", json(ThinkingConstants.eventName, bundleNid, ThinkingConstants.params, marketing));
    }

    /**
     * Callers pass e.g. ("ad", "content", "request", true, params).
     */
    public void logTaskEventWithPage(String page, String popupId, String bundleNid, boolean enter, String routeParam) {
        // Example: ("ad", "content", "request", true, p) sends task with page "ad", e_type
        // "content", eventName "request", params p and status true.
        track("task", pageJson(page, popupId, bundleNid, routeParam, enter));
    }

    public void logShowEventWithPage(String page, String popupId, String bundleNid, String routeParam) {
        // status is null here, so json leaves it out of the show event.
        track("show", pageJson(page, popupId, bundleNid, routeParam, null));
    }

    /**
     * Callers pass the same slots as logShowEventWithPage, e.g. ("ad", "content", "adclick", params).
     */
    public void logClickEventWithPage(String page, String popupId, String bundleNid, String routeParam) {
        track("click", pageJson(page, popupId, bundleNid, routeParam, null));
    }

    public void logPageViewBeginEvent(String page, String routeParam) {
        // Both begin/end pairs behave the same; the second argument lands under params either way.
        pageViewBegin(page, routeParam);
    }

    public void logPageViewEndEvent(String page, String routeParam) {
        pageViewEnd(page, routeParam);
    }

    public void logPageViewBeginEventWithPage(String page, String extendParam) {
        pageViewBegin(page, extendParam);
    }

    public void logPageViewEndEventWithPage(String page, String extendParam) {
        pageViewEnd(page, extendParam);
    }

    public Long getFirstInstallDate() {
        // Reads the value stored by initThinkingData through AnalyticsUtils, not the SDK, so it
        // works before init.
        return AnalyticsUtils.getFirstInstallDate(INSTALL_TIME_KEY);
    }

    /**
     * Counts shows per ad format (by the stored placement ids) and sends the count as a user
     * property. Unknown placements are not counted.
     */
    public void sdkAdShowCount(String placementId) {
        String key = adShowKey(placementId);
        if (key == null) {
            Loggers.LogE(TAG, "sdkAdShowCount unknown placement " + placementId);
            return;
        }
        // The count is stored even when the SDK has not started. Example: a stored 2 for the
        // splash id becomes 3 and sends SPLASH_SHOW_COUNT 3 with user_set, replacing the old
        // value.
        long count = CommPrefersUtils.getLong(key, 0L) + 1;
        CommPrefersUtils.putLong(key, count);
        userProperty(json(key, count), false);
    }

    public void logThinkingDataEvent(String type, JSONObject properties) {
        track(type, properties);
    }

    public void logThinkingDataEvent(String type, String properties) {
        track(type, parse(properties));
    }

    public void logThinkingDataEventArgs(String type, String properties) {
        // The raw string goes under the args key unparsed, unlike logThinkingDataEvent(String,
        // String).
        track(type, json(ThinkingConstants.args, properties));
    }

    public void setUserProperty(JSONObject properties, boolean once) {
        userProperty(properties, once);
    }

    public void setUserProperty(String jsonObject, boolean onceProperty) {
        userProperty(parse(jsonObject), onceProperty);
    }

    public void addUserProperty(JSONObject property) {
        if (started("user_add")) {
            // user_add adds the numeric values to the user's existing ones instead of replacing
            // them.
            mInstance.user_add(property);
        }
    }

    public void addUserProperty(String property) {
        addUserProperty(parse(property));
    }

    public String getOaId() {
        return AnalyticsUtils.getUserOaId();
    }

    public void setOaId(String oaId) {
        // Saved before the super property, so getOaId returns it even if sending was dropped.
        AnalyticsUtils.setUserOaId(oaId);
        superProperty(ThinkingConstants.Args.oaid, oaId);
    }

    public void setAfId(String afId) {
        keepId(ThinkingConstants.Args.AFId, afId);
    }

    public String getAfId() {
        // Getters read stored values through AnalyticsUtils and never ask the SDK.
        return AnalyticsUtils.getUserProperty(ThinkingConstants.Args.AFId);
    }

    public void setReYunId(String reYunId) {
        keepId(ThinkingConstants.Args.reYunId, reYunId);
    }

    public String getReYunId() {
        return AnalyticsUtils.getUserProperty(ThinkingConstants.Args.reYunId);
    }

    public String getGAdId() {
        return AnalyticsUtils.getGpsAdId();
    }

    public String getDistinctId() {
        return AnalyticsUtils.getThinkUserId();
    }

    public void setAttributionType(String type) {
        // Unlike the ids, the attribution type is only sent as a super property and is not stored.
        superProperty(ThinkingConstants.Args.attributionType, type);
    }

    /**
     * Analytics passes (network, campaign, adgroup, creative, tracker).
     */
    public void updateTrackerNetwork(String network, String campaign, String adgroup, String creative, String tracker) {
        // user_set, so each new attribution overwrites the previous values; null parts are left
        // out by json.
        userProperty(json(ThinkingConstants.Args.attrNetwork, network, ThinkingConstants.Args.attrCampaign, campaign,
                ThinkingConstants.Args.attrAdgroup, adgroup, ThinkingConstants.Args.attrCreative, creative,
                ThinkingConstants.Args.attrTracker, tracker), false);
    }

    public void subscribeAppContent(String marketingChannelAppName, String productId, double amount, String currencyType, String orderId) {
        // amount is put as a number, not a string.
        track("subscribe", json("marketing_channel_app_name", marketingChannelAppName, "product_id", productId,
                "amount", amount, "currency_type", currencyType, "order_id", orderId));
    }

    public void purchaseAppContent(String itemType, double itemPrice, String itemId, String currencyAmount) {
        track("purchase", json("item_type", itemType, "item_price", itemPrice, "item_id", itemId,
                "currency_amount", currencyAmount));
    }

    public void ThinkingTaskEvent(String month, String goals, String taskName, String taskCaption, String elementId, String value, String map) {
        track("thinking_task", json("month", month, "goals", goals, "task_name", taskName, "task_caption", taskCaption,
                "element_id", elementId, "value", value, "map", map));
    }

    private void pageViewBegin(String page, String params) {
        // A repeated begin for the same page overwrites the start, so two begins and one end
        // measure from the second begin.
        mPageStartTimes.put(page, System.currentTimeMillis());
        track("page_view_begin", json(ThinkingConstants.page, page, ThinkingConstants.params, params));
    }

    /**
     * Duration in seconds since the page's begin call, 0 without one.
     */
    private void pageViewEnd(String page, String params) {
        // Removed so that a second end without a new begin reports 0. Example: begin at 10000 ms
        // and end at 12500 ms give 2.5.
        Long start = mPageStartTimes.remove(page);
        double duration = start == null ? 0 : (System.currentTimeMillis() - start) / 1000.0;
        track("page_view_end", json(ThinkingConstants.page, page, ThinkingConstants.params, params,
                ThinkingConstants.duration, duration));
    }

    /**
     * Properties of the *WithPage events; a null status (show, click) is left out.
     */
    private static JSONObject pageJson(String page, String popupId, String bundleNid, String routeParam, Boolean status) {
        // popupId is sent under e_type.
        return json(ThinkingConstants.page, page, ThinkingConstants.e_type, popupId, ThinkingConstants.eventName, bundleNid,
                ThinkingConstants.params, routeParam, ThinkingConstants.status, status);
    }

    /**
     * Show count key of the ad format whose stored placement id matches.
     */
    private static String adShowKey(String placementId) {
        // Checked in this order, so if two formats store the same id, the first match wins.
        if (placementId.equals(CommPrefersUtils.getAdSplashId())) {
            return ThinkingConstants.Ads.SPLASH_SHOW_COUNT;
        } else if (placementId.equals(CommPrefersUtils.getAdBannerId())) {
            return ThinkingConstants.Ads.BANNER_SHOW_COUNT;
        } else if (placementId.equals(CommPrefersUtils.getAdInterstitialId())) {
            return ThinkingConstants.Ads.INTER_SHOW_COUNT;
        } else if (placementId.equals(CommPrefersUtils.getAdRewardId())) {
            return ThinkingConstants.Ads.REWARD_SHOW_COUNT;
        }
        return null;
    }

    private void keepId(String key, String id) {
        // Saved first, so the getters work even when sending is dropped.
        AnalyticsUtils.saveUserProperty(key, id);
        superProperty(key, id);
    }

    private boolean started(String what) {
        if (mInstance == null) {
            // Logs each dropped call under the name passed in, e.g. the event name or "flush".
            Loggers.LogE(TAG, what + " dropped, initThinkingData has not run");
        }
        return mInstance != null;
    }

    private void track(String event, JSONObject properties) {
        if (started(event)) {
            mInstance.track(event, properties);
        }
    }

    private void userProperty(JSONObject properties, boolean once) {
        if (!started("user property")) {
            return;
        }
        // once selects user_setOnce, which leaves a property already on the server untouched;
        // otherwise user_set overwrites it.
        if (once) {
            mInstance.user_setOnce(properties);
        } else {
            mInstance.user_set(properties);
        }
    }

    private void superProperty(String key, String value) {
        if (started(key)) {
            // Sends a one-key object per call.
            mInstance.setSuperProperties(json(key, value));
        }
    }

    /**
     * Object from alternating keys and values; null values are left out.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                // putOpt skips a null value. It throws for a NaN or infinite number, which ends
                // the loop and keeps only the pairs added before it.
                object.putOpt((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Loggers.LogE(TAG, "json Exception = " + e.getMessage());
        }
        return object;
    }

    /**
     * Empty object for a string that is not a JSON object (e.g. "" from Unity).
     */
    private static JSONObject parse(String properties) {
        try {
            // Any failure, null input included, yields an empty object, so the event is still
            // sent.
            return new JSONObject(properties);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
