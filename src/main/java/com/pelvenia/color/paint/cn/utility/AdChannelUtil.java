/*
 * Opens URLs with ACTION_VIEW and reports which installed app would handle a URL, for store pages.
 */
package com.pelvenia.color.paint.cn.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class AdChannelUtil {

    public static void openShop(Activity activity, String url) {
        try {
            // Swallows a missing handler, so the caller gets no signal; checkStore can tell
            // beforehand whether anything matches.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns the package of the app that opens url, "" when none does.
     */
    public static String checkStore(Activity activity, String url) {
        // MATCH_DEFAULT_ONLY limits the match to activities that startActivity with this implicit
        // intent could launch.
        ResolveInfo info = activity.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? "" : info.activityInfo.packageName;
    }

    /**
     * Opens this app's page in the market app.
     */
    public static void checkStoreReview(Activity activity) {
        openShop(activity, "market://details?id=" + activity.getPackageName());
    }
}
