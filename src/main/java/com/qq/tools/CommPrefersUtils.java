/*
 * Keeps the SDK's settings in one private SharedPreferences file behind static getters and
 * setters. Its shortcuts read the ad ids under the ADS_ keys and return "" when a key was never
 * written.
 */
package com.qq.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK preferences. init must run first (QQSDKInit.init does it); before that
 * getSharedPreferences() is null and the other accessors throw.
 */
public class CommPrefersUtils {

    /**
     * Renaming this file would leave values already stored under the old name unread.
     */
    private static final String PREFS_NAME = "qq_sdk_prefs";

    /**
     * Keys QQSDKInit stores the ad config under. ADS_APP_KEY is also read literally by AdsManager
     * and SplashManager.
     */
    public static final String ADS_APP_KEY = "ADS_APP_KEY";
    public static final String ADS_SPLASH_ID = "ADS_SPLASH_ID";
    public static final String ADS_BANNER_ID = "ADS_BANNER_ID";
    public static final String ADS_INTERSTITIAL_ID = "ADS_INTERSTITIAL_ID";
    public static final String ADS_REWARD_ID = "ADS_REWARD_ID";

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // Each call replaces the stored reference. The same name yields the same file, so calling
        // init twice keeps the data.
        sPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return sPreferences;
    }

    public static String getString(String key, String def) {
        return sPreferences.getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value. A null value removes the key.
        sPreferences.edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sPreferences.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return sPreferences.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A key that was never written, or was removed by a null put, reads as "" and not null.
     */
    public static String getStringByKey(String key) {
        return getString(key, "");
    }

    public static String getAdSplashId() {
        return getStringByKey(ADS_SPLASH_ID);
    }

    public static String getAdBannerId() {
        return getStringByKey(ADS_BANNER_ID);
    }

    public static String getAdInterstitialId() {
        return getStringByKey(ADS_INTERSTITIAL_ID);
    }

    public static String getAdRewardId() {
        return getStringByKey(ADS_REWARD_ID);
    }
}
