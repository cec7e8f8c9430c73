/*
 * Static wrappers over CommPrefersUtils that store analytics identifiers, first-install state and
 * the once-only conversion-data flag as key/value preferences; each getter returns a fixed default
 * when the key is unset.
 */
package com.qq.analytics;

import android.text.TextUtils;

import com.qq.tools.CommPrefersUtils;

public class AnalyticsUtils {

    private static final String THINK_USER_ID = "think_user_id";

    public static void setThinkUserId(String user_id) {
        CommPrefersUtils.putString(THINK_USER_ID, user_id);
    }

    public static void setUserOaId(String oaid) {
        CommPrefersUtils.putString("dk_user_oaid", oaid);
    }

    public static String getUserOaId() {
        return CommPrefersUtils.getString("dk_user_oaid", "");
    }

    public static String getThinkUserId() {
        return CommPrefersUtils.getString(THINK_USER_ID, "");
    }

    private static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";

    // 设置用户预留gpsAdId，空值不保存
    public static void setGpsAdId(String gpsAdId) {
        // Empty or null input returns early, so any earlier stored value stays.
        if (TextUtils.isEmpty(gpsAdId)) return;
        CommPrefersUtils.putString(GPS_ADID_NETWORK, gpsAdId);
    }

    public static String getGpsAdId() {
        return CommPrefersUtils.getString(GPS_ADID_NETWORK, "");
    }

    /**
     * The install flag reads true until this writes false, so getFirstInstall is true only before
     * the first save.
     */
    public static void saveFirstInstall() {
        CommPrefersUtils.putBoolean(ThinkingConstants.THINK_EVENT_INSTALL_APP, false);
    }

    public static boolean getFirstInstall() {
        return CommPrefersUtils.getBoolean(ThinkingConstants.THINK_EVENT_INSTALL_APP, true);
    }


    public static void saveUserProperty(String key, String value) {
        CommPrefersUtils.putString(key, value);
    }

    public static String getUserProperty(String key) {
        return CommPrefersUtils.getString(key, "");
    }

    /**
     * Returns 0 when the key has never been set.
     */
    public static long getFirstInstallDate(String key) {
        return CommPrefersUtils.getLong(key, 0l);
    }

    public static void setFirstInstallDate(String key, long time) {
        CommPrefersUtils.putLong(key, time);
    }

    /**
     * Analytics.initAF reads this flag; once true, later AppsFlyer conversion data is ignored.
     */
    public static void saveConversiondataSuccess() {
        CommPrefersUtils.putBoolean(ThinkingConstants.CONVERSIONDATA_SUCCESS, true);
    }

    public static boolean getConversiondataSuccess() {
        return CommPrefersUtils.getBoolean(ThinkingConstants.CONVERSIONDATA_SUCCESS, false);
    }

}
