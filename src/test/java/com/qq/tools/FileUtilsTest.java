/*
 * Tests FileUtils against Robolectric's package manager and content resolver: reading manifest
 * meta-data, with false or "" for a missing key, and copying an image file into MediaStore.
 */
package com.qq.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void readsTheManifestMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        // DEBUG_MODEL is false in the manifest under test, and CHANNEL_NAME is 'official'.
        assertFalse(FileUtils.readValueFromManifestForBool(context, "DEBUG_MODEL"));
        assertEquals("official", FileUtils.readValueFromManifestToString(context, "CHANNEL_NAME"));
        assertFalse(FileUtils.readValueFromManifestForBool(context, "NO_SUCH_KEY"));
        assertEquals("", FileUtils.readValueFromManifestToString(context, "NO_SUCH_KEY"));

        // Editing the package info Robolectric serves makes the next read return true, so the
        // value is not cached from an earlier call.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean("DEBUG_MODEL", true);
        assertTrue(FileUtils.readValueFromManifestForBool(context, "DEBUG_MODEL"));
    }

    @Test
    public void saveImageInsertsTheFileIntoTheMediaStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        File file = new File(context.getCacheDir(), "pic.png");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(file.toPath(), bytes);
        // Robolectric answers an insert without a provider with the next id, from 1.
        Uri expected = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes written to the new entry's URI are captured here for comparison.
        resolver.registerOutputStream(expected, written);

        // saveImage returns the inserted URI.
        assertEquals(expected, FileUtils.saveImage(context, file));
        // The insert uses the file name as display name and the type image/png.
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("pic.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertArrayEquals(bytes, written.toByteArray());

        // A file that cannot be read: the new entry is removed again and null comes back.
        assertNull(FileUtils.saveImage(context, new File(context.getCacheDir(), "missing.png")));
        // The deletion count covers both calls, so the successful save removed nothing.
        assertEquals(1, resolver.getDeletedUris().size());
    }
}
