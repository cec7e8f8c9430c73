package com.pelvenia.color.paint.cn.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvenia.color.paint.cn.ExtensionUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {

    /**
     * File path to the uri string of its album entry, filled by saveToAlbum and startShare.
     */
    public static Map<String, String> mSharePath = new HashMap<>();

    public interface ShareCallback {
        /**
         * code 0 once the chooser is shown, 1 with a message when the share cannot start.
         */
        void onResult(int code, String msg);
    }

    public static boolean isAppExist(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the image at path through a chooser, using its album entry (inserted when there is none yet).
     */
    public static void startShare(Activity activity, String path, ShareCallback callback) {
        String uri = mSharePath.get(path);
        if (TextUtils.isEmpty(uri)) {
            uri = ExtensionUtil.insert2Album(activity, path);
            mSharePath.put(path, uri);
        }
        if (TextUtils.isEmpty(uri)) {
            callback.onResult(1, "分享失败，无法保存图片");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
            callback.onResult(0, "");
        } catch (ActivityNotFoundException e) {
            callback.onResult(1, "没有可以分享的应用");
        }
    }
}
