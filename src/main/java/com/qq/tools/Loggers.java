package com.qq.tools;

import android.util.Log;

/**
 * Log helpers of the SDK. The one-argument form logs under the SDK tag.
 */
public class Loggers {

    private static final String TAG = "QQSDK";

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
