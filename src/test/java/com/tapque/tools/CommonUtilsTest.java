/*
 * Checks CommonUtils.checkPermission. When the permission is granted it returns true and makes no
 * request; otherwise it returns false and requests that one permission with request code 100.
 */
package com.tapque.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void checkPermissionAsksOnlyWhenNotGranted() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);

        // While the permission is granted, no permission request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        assertTrue(CommonUtils.checkPermission(activity, permission));
        assertNull(shadowActivity.getLastRequestedPermission());

        // After denial, the last request holds exactly this permission, and its request code is
        // 100.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        assertFalse(CommonUtils.checkPermission(activity, permission));
        assertArrayEquals(new String[]{permission}, shadowActivity.getLastRequestedPermission().requestedPermissions);
        assertEquals(100, shadowActivity.getLastRequestedPermission().requestCode);
    }
}
