/*
 * Keeps one boolean in the private preferences file spf_config. It reads false until setIsOpenPer
 * stores true, and nothing here sets it back.
 */
package com.pelvenia.color.paint.cn.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the phone permission explanation has been shown.
 */
public class SPFUtils {

    private static final String NAME = "spf_config";
    private static final String KEY_IS_OPEN_PER = "is_open_per";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsOpenPer(Context context) {
        return getSp(context).getBoolean(KEY_IS_OPEN_PER, false);
    }

    public static void setIsOpenPer(Context context) {
        // apply writes to disk in the background, but reads in this process see true at once.
        getSp(context).edit().putBoolean(KEY_IS_OPEN_PER, true).apply();
    }
}
