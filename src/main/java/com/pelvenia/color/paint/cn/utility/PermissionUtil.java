/*
 * Requests READ_PHONE_STATE at runtime. The answer returns to the activity's
 * onRequestPermissionsResult with request code 100.
 */
package com.pelvenia.color.paint.cn.utility;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {

    private static final int REQUEST_CODE = 100;

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }
}
