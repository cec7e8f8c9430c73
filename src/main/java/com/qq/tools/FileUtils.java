package com.qq.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {

    /**
     * Reads a boolean &lt;meta-data&gt; of the application; false when it is absent.
     */
    public static boolean readValueFromManifestForBool(Context context, String key) {
        try {
            return getMetaData(context).getBoolean(key);
        } catch (Exception e) {
            Loggers.LogE("readValueFromManifestForBool Exception = " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads a string &lt;meta-data&gt; of the application; "" when it is absent.
     */
    public static String readValueFromManifestToString(Context context, String key) {
        try {
            return getMetaData(context).getString(key, "");
        } catch (Exception e) {
            Loggers.LogE("readValueFromManifestToString Exception = " + e.getMessage());
            return "";
        }
    }

    private static android.os.Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return appInfo.metaData;
    }

    /**
     * Adds the file to the gallery's images and returns the new entry, or null on failure.
     */
    public static Uri saveImage(Context context, File file) {
        return insertMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
    }

    /**
     * Adds the file to the gallery's videos and returns the new entry, or null on failure.
     */
    public static Uri saveVideo(Context context, File file) {
        return insertMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
    }

    /**
     * Inserts an entry named after the file and copies the file's bytes into it. A failed copy
     * removes the entry again.
     */
    private static Uri insertMedia(Context context, Uri collection, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return uri;
        } catch (Exception e) {
            Loggers.LogE("saveMedia Exception = " + e.getMessage());
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
