/*
 * Replacement for the ThinkingData analytics SDK (not served here): a small working version with
 * only the members com.qq.analytics.ThinkingManager calls. track, user_set, user_setOnce and
 * user_add each queue one record
 *   {"type": "track" | "user_set" | "user_setOnce" | "user_add", "event_name": <track only>,
 *    "distinct_id": ..., "time": <ms since epoch>, "properties": {...}}
 * (track merges the super properties under its own). flush() posts the queue on a background
 * thread as one body {"appid": <app id>, "data": [records]} to the server URL; records that fail
 * to send go back to the front of the queue.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";

    private static ThinkingAnalyticsSDK sInstance;
    private static boolean sTrackLog;

    private final String mAppId;
    private final String mServerUrl;
    private final JSONObject mSuperProperties = new JSONObject();
    private final List<JSONObject> mQueue = new ArrayList<>();
    private volatile String mDistinctId = UUID.randomUUID().toString();

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    /**
     * Returns the shared instance; a call with another app id or server URL replaces it.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (sInstance == null || !Objects.equals(sInstance.mAppId, appId) || !Objects.equals(sInstance.mServerUrl, serverUrl)) {
            sInstance = new ThinkingAnalyticsSDK(appId, serverUrl);
        }
        return sInstance;
    }

    /**
     * When on, every record is logged under tag "ThinkingAnalyticsSDK" as it is queued.
     */
    public static void enableTrackLog(boolean enable) {
        sTrackLog = enable;
    }

    public void identify(String distinctId) {
        mDistinctId = distinctId;
    }

    public String getDistinctId() {
        return mDistinctId;
    }

    /**
     * Adds to (or overwrites keys of) the properties sent with every track record.
     */
    public void setSuperProperties(JSONObject properties) {
        synchronized (mSuperProperties) {
            putAll(mSuperProperties, properties);
        }
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        synchronized (mSuperProperties) {
            putAll(merged, mSuperProperties);
        }
        putAll(merged, properties);
        enqueue("track", eventName, merged);
    }

    public void user_set(JSONObject properties) {
        enqueue("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        enqueue("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        enqueue("user_add", null, properties);
    }

    /**
     * Takes the whole queue and posts it on a background thread; a failed post puts it back.
     */
    public void flush() {
        final List<JSONObject> batch;
        synchronized (mQueue) {
            if (mQueue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(mQueue);
            mQueue.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!post(batch)) {
                    synchronized (mQueue) {
                        mQueue.addAll(0, batch);
                    }
                }
            }
        }, "ThinkingAnalyticsFlush").start();
    }

    private void enqueue(String type, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        JSONObject copy = new JSONObject();
        putAll(copy, properties);
        try {
            record.put("type", type);
            // A null event name (user records) leaves the key out.
            record.put("event_name", eventName);
            record.put("distinct_id", mDistinctId);
            record.put("time", System.currentTimeMillis());
            record.put("properties", copy);
        } catch (JSONException ignored) {
        }
        if (sTrackLog) {
            Log.i(TAG, record.toString());
        }
        synchronized (mQueue) {
            mQueue.add(record);
        }
    }

    /**
     * True only for a 2xx answer.
     */
    private boolean post(List<JSONObject> batch) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("appid", mAppId);
            body.put("data", new JSONArray(batch));
            connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.e(TAG, "flush failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
