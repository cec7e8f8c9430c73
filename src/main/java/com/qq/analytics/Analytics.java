/*
 * Starts the AppsFlyer attribution SDK, reports each stage to QQSDKAnalytics, and forwards app
 * events to AppsFlyer. initAppsFlyer hops to the main thread. For a "cn" country config it first
 * obtains an OAID, either stored or fetched with a ten second timeout, and otherwise calls initAF
 * at once. initAF registers the conversion listener and starts the SDK; only the first successful
 * conversion result per install reaches onDelayAF, which derives attribution fields, saves the raw
 * data and pushes the fields out. TimeoutRunnable and the MSA callback share mTimeoutRunnable and
 * mHandler to decide which of them starts AppsFlyer.
 */
package com.qq.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.Gson;
import com.qq.analytics.oaid.HandlerUtil;
import com.qq.analytics.oaid.MsaClientHelp;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.ConfigurationList;
import com.qq.control.QQSDKAnalytics;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * instance() creates the object lazily on its first call and returns that same object afterwards,
 * so all fields below are shared by every caller.
 */
public class Analytics {
    private final String TAG = "Analytics";

    /**
     * Key and context are kept because TimeoutRunnable calls initAF later without arguments and
     * reads them from here.
     */
    private String mAfKey;
    private Context mContext;
    public static Analytics instance;
    /**
     * Main-looper handler that holds the pending OAID timeout; removeTimeout needs it to cancel
     * that post.
     */
    private HandlerUtil.HandlerHolder mHandler;
    private AFNetworkListener mAFNetworkListener;
    /**
     * Non-null only while a timeout is pending; it is set to null when the timeout runs or is
     * removed, and the MSA callback reads that as "already timed out".
     */
    private TimeoutRunnable mTimeoutRunnable;
    /**
     * Loaded from preferences in initAF; once true, later conversion-data callbacks are ignored,
     * even across app restarts.
     */
    private boolean mIsAfDataStatus;

    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Receives the att_* JSON built in onDelayAF; when it is null, that step is skipped and the
     * callback center still gets the data.
     */
    public void setAFNetworkListener(AFNetworkListener aFNetworkListener) {
        this.mAFNetworkListener = aFNetworkListener;
    }

    /**
     * The stored OAID is read on the calling thread, while the country check and any AppsFlyer
     * start run later on the main looper.
     */
    public void initAppsFlyer(Context context, String afKey) {
        this.mContext = context;
        this.mAfKey = afKey;

        final String oaId = AnalyticsUtils.getUserOaId();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception here, such as a missing config root, is logged, and AppsFlyer is
                // then not initialized by this call.
                try {
                    // Only a country code of "cn", compared case-insensitively, makes the code
                    // wait for an OAID; every other country starts AppsFlyer straight away.
                    if (ConfigurationList.getJsonRootBean().getCountry().toLowerCase(Locale.ROOT).equals("cn")) {
                        if (!TextUtils.isEmpty(oaId)) {
                            // The stored OAID is handed over before initAF, so the init log and
                            // any later reads already see it.
                            QQSDKAnalytics.instance().setOaId(oaId);
                            initAF(context, afKey);
                        } else {
                            // 等待 oaid 获取，超时后直接初始化 AF
                            mHandler = new HandlerUtil.HandlerHolder(null, Looper.getMainLooper());
                            if (mTimeoutRunnable != null) {
                                mHandler.removeCallbacks(mTimeoutRunnable);
                            }
                            mTimeoutRunnable = new TimeoutRunnable();
                            // 10 * 1000 = 10000 ms; if the OAID callback has not come by then,
                            // TimeoutRunnable logs code 900 and starts AppsFlyer without an OAID.
                            mHandler.postDelayed(mTimeoutRunnable, 10 * 1000);
                            MsaClientHelp msaClientHelp = new MsaClientHelp(context, new MsaClientHelp.MsaCallBackListener() {
                                @Override
                                public void onOaIdStatus(int resultCode, String msg) {
                                    // Cancels the pending timeout first so that it does not also
                                    // run initAF after this callback has. A null one has already
                                    // run and started AppsFlyer itself.
                                    boolean timedOut = mTimeoutRunnable == null;
                                    removeTimeout();
                                    Loggers.LogE("初始化oaid状态 code = " + resultCode + " msg = "+ msg);
                                    oaIdResultEvent(resultCode, msg);
                                    if (!timedOut) {
                                        initAF(context, afKey);
                                    }
                                }
                            });
                            // Starts the asynchronous OAID lookup whose result arrives in
                            // onOaIdStatus above.
                            msaClientHelp.fetch();
                        }
                    } else {
                        // Non-"cn" path: no OAID wait and no timeout handler is created.
                        initAF(context, afKey);
                    }

                } catch (Exception e) {
                    Loggers.LogE("initAppsFlyer Exception = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Can be reached from three paths: a stored OAID, the MSA callback, or the timeout. It logs
     * start events, configures the SDK, registers conversion and request listeners, starts
     * AppsFlyer, and then publishes the UID.
     */
    public void initAF(Context context, String afKey) {
        Loggers.LogE(" 初始化AF...oaid = "+QQSDKAnalytics.instance().getOaId());
        // Reloads the persisted flag, so conversion data is processed at most once per install
        // unless the preference is cleared.
        mIsAfDataStatus = AnalyticsUtils.getConversiondataSuccess();
        QQSDKAnalytics.instance().setAttributionType(ThinkingConstants.Enumeration.AF);
        QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_AF", "");
        QQSDKAnalytics.instance().logTaskEventWithPage(ThinkingConstants.Enumeration.AF, "content", "afstart", true, "");

        String adId = "";

        // A manifest boolean DEBUG_MODEL set to true turns on AppsFlyer's verbose logging.
        boolean isDebug = FileUtils.readValueFromManifestForBool(context, "DEBUG_MODEL");
        if (isDebug) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // Captured before init so that callbacks can report how long attribution took, in seconds.
        final long startTimeStamp = System.currentTimeMillis();
        // Extra device-ID collection and a two-unit minimum session gap apply only to the "cn"
        // country config.
        if (ConfigurationList.getJsonRootBean().getCountry().toLowerCase(Locale.ROOT).equals("cn")) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        }

        AppsFlyerLib.getInstance().init(afKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // First success only: the flag is set in memory and in preferences before any
                // work, so a repeated callback does nothing.
                if (!mIsAfDataStatus) {
                    mIsAfDataStatus = true;
                    AnalyticsUtils.saveConversiondataSuccess();
                    // Milliseconds become seconds with a fraction; for example, a callback 2500 ms
                    // after start gives 2.5.
                    double duration = (System.currentTimeMillis() - startTimeStamp) / 1000.0;
                    JSONArray paramsJsonArray = new JSONArray();
                    JSONObject paramsJson = new JSONObject();
                    try {
                        paramsJson.put("duration", duration);
                        paramsJson.put("tech", "1");
                        // The raw map is logged through its toString form, not as JSON.
                        paramsJson.put("result", conversionData.toString());
                    } catch (Exception ignored) {
                    }
                    paramsJsonArray.put(paramsJson);

                    QQSDKAnalytics.instance().logTaskEventWithPage(ThinkingConstants.Enumeration.AF, "content", "afresult", true, paramsJsonArray.toString());
                    // Attribution fields are derived only after the afresult task event has been
                    // logged.
                    onDelayAF(context, duration, conversionData);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Loggers.LogE("AF onConversionDataFail========" + errorMessage);
                JSONArray paramsJsonArray = new JSONArray();
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("msg", errorMessage);
                } catch (Exception ignored) {
                }
                paramsJsonArray.put(paramsJson);

                // Failure leaves mIsAfDataStatus false, so a later success is still processed in
                // full.
                QQSDKAnalytics.instance().logTaskEventWithPage(ThinkingConstants.Enumeration.AF, "content", "afresult", false, paramsJsonArray.toString());
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Loggers.LogE("AF onAppOpenAttribution========" + attributionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Loggers.LogE("AF onAttributionFailure ========" + errorMessage);
            }
        }, context);
        // onSuccess reads the AppsFlyer UID again and republishes it as the af_id user property
        // before logging request_result as true.
        AppsFlyerLib.getInstance().start(context, afKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Loggers.LogE("af request onSuccess...");
                JSONObject userPropertyJson = new JSONObject();
                try {
                    String adId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                    QQSDKAnalytics.instance().setAfId(adId);
                    userPropertyJson.put(ThinkingConstants.Args.AFId, adId);
                } catch (JSONException ignored) {
                }
                QQSDKAnalytics.instance().setUserProperty(userPropertyJson, false);
                Loggers.LogE("onSuccess -- initAppsFlyer:用户id" + AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                // With an empty error code and tech "1", thinkingTaskParams yields [{"tech":"1"}].
                QQSDKAnalytics.instance().logTaskEventWithPage(ThinkingConstants.Enumeration.AF, "content", "request_result", true,
                        thinkingTaskParams("", "1"));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Loggers.LogE("af request error ... === " + errorMessage);
                // Error details go into a one-element array, as
                // [{"tech":"1","error_code":…,"msg":…}], and request_result is logged as false.
                JSONArray paramsJsonArray = new JSONArray();
                JSONObject paramsJson = new JSONObject();
                try {
                    paramsJson.put("tech", "1");
                    paramsJson.put("error_code", errorCode);
                    paramsJson.put("msg", errorMessage);
                } catch (Exception ignored) {
                    Loggers.LogE("thinkingTaskParams == 扩展参数异常");
                }
                paramsJsonArray.put(paramsJson);
                QQSDKAnalytics.instance().logTaskEventWithPage(ThinkingConstants.Enumeration.AF, "content", "request_result", false,
                        paramsJsonArray.toString());
            }
        });
        // The UID is read right after start, before the request completes; onSuccess and onDelayAF
        // set it again later.
        JSONObject userPropertyJson = new JSONObject();
        try {
            adId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            QQSDKAnalytics.instance().setAfId(adId);
            userPropertyJson.put(ThinkingConstants.Args.AFId, adId);
        } catch (JSONException ignored) {
        }
        QQSDKAnalytics.instance().setUserProperty(userPropertyJson, false);
        Loggers.LogE("initAppsFlyer:用户id" + adId);
    }

    /**
     * Turns the conversion map into five attribution fields. An absent af_status leaves "organic"
     * with empty other fields and saves "". Any exception, such as a non-String af_status, is
     * logged by the outer catch, and the steps after it are skipped.
     */
    private void onDelayAF(Context context, double duration, Map<String, Object> conversionData) {
        try {
            JSONObject userPropertyJson = new JSONObject();
            try {
                String adId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                QQSDKAnalytics.instance().setAfId(adId);
                userPropertyJson.put(ThinkingConstants.Args.AFId, adId);
            } catch (JSONException ignored) {
            }
            QQSDKAnalytics.instance().setUserProperty(userPropertyJson, false);


            String network = "organic";
            String campaign = "";
            String adgroup = "";
            String creative = "";
            String adTracker = "";

            if (conversionData.containsKey("af_status")) {
                // The value must be a String that equals "Non-organic" exactly, case included; any
                // other value keeps the organic defaults, but the map is still saved below.
                if (((String) conversionData.get("af_status")).equals("Non-organic")) {


                    String af_media_source = conversionData.containsKey("media_source") ? (String) conversionData.get("media_source") : "";
                    String af_campaign = conversionData.containsKey("campaign") ? (String) conversionData.get("campaign") : "";
                    String af_campaign_id = conversionData.containsKey("campaign_id") ? (String) conversionData.get("campaign_id") : "";

                    String af_adset = conversionData.containsKey("af_adset") ? (String) conversionData.get("af_adset") : "";
                    String af_adset_id = conversionData.containsKey("af_adset_id") ? (String) conversionData.get("af_adset_id") : "";

                    String af_ad = conversionData.containsKey("af_ad") ? (String) conversionData.get("af_ad") : "";
                    String af_ad_id = conversionData.containsKey("af_ad_id") ? (String) conversionData.get("af_ad_id") : "";
                    // The tracker comes from af_sub1, or "" if that key is absent.
                    adTracker = conversionData.containsKey("af_sub1") ?
                            (String) conversionData.get("af_sub1") : "";


                    network = af_media_source;
                    // Name and id are joined as name(id); for example, campaign "spring" with
                    // campaign_id "42" gives "spring(42)". An empty name drops the id as well.
                    campaign = TextUtils.isEmpty(af_campaign) ? "" : af_campaign + "(" + af_campaign_id + ")";
                    adgroup = TextUtils.isEmpty(af_adset) ? "" : af_adset + "(" + af_adset_id + ")";
                    creative = TextUtils.isEmpty(af_ad) ? "" : af_ad + "(" + af_ad_id + ")";
                }
                // The whole map is stored as Gson JSON whenever af_status exists, organic or not;
                // getAfConversionData returns it.
                saveAfConversionData(new Gson().toJson(conversionData));
            } else {
                saveAfConversionData("");
            }

            QQSDKAnalytics.instance().updateTrackerNetwork(network, campaign, adgroup, creative, adTracker);

            // The same att_* JSON goes to the optional listener and to AdsCallbackCenter.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("att_network", network);
            jsonObject.put("att_campaign", campaign);
            jsonObject.put("att_adgroup", adgroup);
            jsonObject.put("att_creative", creative);
            jsonObject.put("att_tracker", adTracker);
            if (mAFNetworkListener != null) {
                mAFNetworkListener.onAFResult(jsonObject.toString());
            }

            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.AttributionObject.toString(), jsonObject.toString());

            JSONArray paramsJsonArray = new JSONArray();
            JSONObject paramsJson = new JSONObject();
            // Only the listed keys, and only those present in the map, are copied; note that
            // "adgroup" and "adset" are read here, not the af_adset keys used above.
            try {
                paramsJson.put("duration", duration);
                if (conversionData.containsKey("is_first_launch")) {
                    paramsJson.put("is_first_launch", conversionData.get("is_first_launch"));
                }
                if (conversionData.containsKey("af_status")) {
                    paramsJson.put("af_status", conversionData.get("af_status"));
                }
                if (conversionData.containsKey("af_message")) {
                    paramsJson.put("af_message", conversionData.get("af_message"));
                }
                if (conversionData.containsKey("campaign")) {
                    paramsJson.put("campaign", conversionData.get("campaign"));
                }
                if (conversionData.containsKey("campaign_id")) {
                    paramsJson.put("campaign_id", conversionData.get("campaign_id"));
                }
                if (conversionData.containsKey("adgroup")) {
                    paramsJson.put("adgroup", conversionData.get("adgroup"));
                }
                if (conversionData.containsKey("adgroup_id")) {
                    paramsJson.put("adgroup_id", conversionData.get("adgroup_id"));
                }
                if (conversionData.containsKey("adset")) {
                    paramsJson.put("adset", conversionData.get("adset"));
                }
                if (conversionData.containsKey("adset_id")) {
                    paramsJson.put("adset_id", conversionData.get("adset_id"));
                }
                if (conversionData.containsKey("af_cpi")) {
                    paramsJson.put("af_cpi", conversionData.get("af_cpi"));
                }
                if (conversionData.containsKey("match_type")) {
                    paramsJson.put("match_type", conversionData.get("match_type"));
                }
                if (conversionData.containsKey("advertising_id")) {
                    paramsJson.put("advertising_id", conversionData.get("advertising_id"));
                }
                if (conversionData.containsKey("media_source")) {
                    paramsJson.put("media_source", conversionData.get("media_source"));
                }
            } catch (JSONException ignore) {
            }

            for (String key : conversionData.keySet()){
                Loggers.LogE("键："+key+"===值:" + conversionData.get(key));
            }
            paramsJsonArray.put(paramsJson);
            // The summary is sent as a one-element JSON array under INIT_AF_RESULT.
            QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_AF_RESULT", paramsJsonArray.toString());

        } catch (Exception e) {
            Loggers.LogE("初始化AF.....异常" + e.getMessage());
        }
    }

    /**
     * Events go through the application context from ToolsUtil, with no event values.
     */
    public void logAppFlyerEvent(String eventName) {
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, null);
    }

    /**
     * Bad JSON does not throw here, because getMapForJson returns an empty map, so the event is
     * still sent with no values.
     */
    public void logAppFlyerEvent(String eventName, String eventValueStr) {
        try {
            Map<String, Object> params = getMapForJson(eventValueStr);
            AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, params);
        } catch (Exception e) {
            Loggers.LogE("logAppFlyerEvent.....异常" + e.getMessage());
        }
    }

    public void logAppFlyerEvent(String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, eventValue);
    }

    /**
     * af_revenue is stored as a double, together with the content id and currency.
     */
    public void logAppFlyerRevenue(String eventName, String contentId, double price, String currency) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_revenue", price);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, eventValue);
    }

    /**
     * Adds the order id and a boolean price flag to the revenue values.
     */
    public void logAppFlyerRevenue(String eventName, String contentId, String orderId, boolean isPriceAboveSix, double price, String currency) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_content_id", contentId);
        eventValues.put("af_order_id", orderId);
        eventValues.put("af_is_price_above_six", isPriceAboveSix);
        eventValues.put("af_revenue", price);
        eventValues.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(ToolsUtil.getApplication(), eventName, eventValues);
    }

    /**
     * Builds a one-element JSON array and leaves out empty arguments; for example, ("", "1") gives
     * [{"tech":"1"}] and ("", "") gives [{}].
     */
    private String thinkingTaskParams(String errorCode, String tech) {
        JSONArray paramsJsonArray = new JSONArray();
        JSONObject paramsJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode)) {
                paramsJson.put("errorcode", errorCode);
            }
            if (!TextUtils.isEmpty(tech)) {
                paramsJson.put("tech", tech);
            }
        } catch (Exception ignored) {
            Log.e(TAG, "thinkingTaskParams == 扩展参数异常");
        }
        paramsJsonArray.put(paramsJson);
        return paramsJsonArray.toString();
    }

    /**
     * When preferences are unavailable, the write is skipped silently.
     */
    private void saveAfConversionData(String data) {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            CommPrefersUtils.getSharedPreferences().edit().putString("af_conversion_data", data).apply();
        }
    }

    /**
     * Returns "" when nothing was saved, when af_status was absent, or when preferences are
     * unavailable.
     */
    public String getAfConversionData() {
        if (CommPrefersUtils.getSharedPreferences() != null) {
            return CommPrefersUtils.getSharedPreferences().getString("af_conversion_data", "");
        }
        return "";
    }

    public interface AFNetworkListener {
        void onAFResult(String afData);
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay as JSONObject or JSONArray
     * values. Null or malformed input gives an empty map, and keys added before a failure stay in
     * it.
     */
    public static Map<String, Object> getMapForJson(String jsonData) {
        JSONObject jsonObject;
        Map<String, Object> resultMap = new HashMap<>();
        try {
            jsonObject = new JSONObject(jsonData);

            Iterator<String> iterator = jsonObject.keys();
            String key = null;

            while (iterator.hasNext()) {
                key = iterator.next();
                resultMap.put(key, jsonObject.get(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Loggers.LogE(e.toString());
        }
        return resultMap;
    }

    /**
     * Clears mTimeoutRunnable first, so a later MSA callback sees the timeout and does not start
     * AppsFlyer a second time.
     */
    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            mTimeoutRunnable = null;
            Loggers.LogE("TimeoutRunnable 10秒超时结束..初始化AF key = " + mAfKey);
            oaIdResultEvent(900, "Timeout");
            initAF(mContext, mAfKey);
        }
    }
    /**
     * Sends oaid_result as [{"code":…,"msg":…}]; code 900 with msg "Timeout" marks the timeout
     * path.
     */
    private static void oaIdResultEvent(int resultCode, String msg) {
        try {
            JSONArray paramsJsonArray = new JSONArray();
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("code", resultCode);
            paramsJson.put("msg", msg);
            paramsJsonArray.put(paramsJson);
            QQSDKAnalytics.instance().logThinkingDataEventArgs("oaid_result", paramsJsonArray.toString());
        } catch (Exception ignore) {
        }
    }

    /**
     * Leaves mTimeoutRunnable null in every case, even when there is no handler to cancel on.
     */
    protected void removeTimeout() {
        if (mHandler != null && mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        mTimeoutRunnable = null;
    }
}
