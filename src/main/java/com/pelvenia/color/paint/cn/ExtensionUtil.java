package com.pelvenia.color.paint.cn;

import android.content.Context;
import android.net.Uri;

import com.qq.tools.FileUtils;

import java.io.File;
import java.net.URLConnection;

public class ExtensionUtil {

    /**
     * Inserts the file into the album, as a video when its name says so and as an image
     * otherwise. Returns the new entry's uri string, or "" when the insert failed.
     */
    public static String insert2Album(Context context, String path) {
        File file = new File(path);
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        Uri uri = mimeType != null && mimeType.startsWith("video")
                ? FileUtils.saveVideo(context, file)
                : FileUtils.saveImage(context, file);
        return uri == null ? "" : uri.toString();
    }
}
