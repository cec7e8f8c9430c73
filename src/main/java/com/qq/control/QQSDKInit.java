/*
 * Runs the SDK start-up from an activity. It stores the Application for ToolsUtil, opens the
 * preferences and loads the config until a load succeeds. It then copies the five ad ids into
 * preferences and starts ads, analytics and attribution in that order, each behind its own check.
 */
package com.qq.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

/**
 * Start of the SDK: sets up the tools, reads the config once, stores the ad ids and starts ads,
 * analytics and attribution, each only when its check passes.
 */
public class QQSDKInit {

    /**
     * Created lazily on the first instance() call and then kept.
     */
    private static QQSDKInit QQSDKInitInstance;

    /**
     * True once sdk_config.json has loaded, so it is not read again.
     */
    private static boolean hasConfig;

    public static boolean isHasConfig() {
        return hasConfig;
    }

    public static void setHasConfig(boolean hasConfig) {
        QQSDKInit.hasConfig = hasConfig;
    }

    public static QQSDKInit instance() {
        if (QQSDKInitInstance == null) {
            QQSDKInitInstance = new QQSDKInit();
        }
        return QQSDKInitInstance;
    }

    public void init(Activity activity) {
        Application application = activity.getApplication();
        // Must come before the config read, which opens the asset through
        // ToolsUtil.getApplication(). The preference writes below likewise need
        // CommPrefersUtils.init first.
        ToolsUtil.init(application);
        Context context = application.getApplicationContext();
        CommPrefersUtils.init(context);
        // A failed read leaves hasConfig false, so the next init tries the asset again.
        if (!isHasConfig()) {
            setHasConfig(ConfigurationList.readConfigJsonAssets());
        }
        ConfigurationList.JsonRootBean config = ConfigurationList.getJsonRootBean();

        // Stored where the ad managers read them.
        ConfigurationList.Ads ads = config.getAds();
        // A null id from the JSON makes putString remove the key, and CommPrefersUtils then reads
        // it as "".
        CommPrefersUtils.putString(CommPrefersUtils.ADS_APP_KEY, ads.getAppKey());
        CommPrefersUtils.putString(CommPrefersUtils.ADS_SPLASH_ID, ads.getSplashId());
        CommPrefersUtils.putString(CommPrefersUtils.ADS_BANNER_ID, ads.getBannerId());
        CommPrefersUtils.putString(CommPrefersUtils.ADS_INTERSTITIAL_ID, ads.getInterstitialId());
        CommPrefersUtils.putString(CommPrefersUtils.ADS_REWARD_ID, ads.getRewardId());

        if (QQSDKAds.instance().checkAds()) {
            QQSDKAds.instance().init(activity);
        }
        if (QQSDKAnalytics.instance().checkAnalytics()) {
            // Channel and version each fall back to "" when the manifest entry or the package info
            // is missing.
            String channel = FileUtils.readValueFromManifestToString(context, "CHANNEL_NAME");
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                Loggers.LogE("init versionName Exception = " + e.getMessage());
            }
            QQSDKAnalytics.instance().initThinkingData(context, config.getThinking().getAppId(), channel, version);
        }
        if (QQSDKAttribution.instance().checkAttribution()) {
            // Only the first attribution entry is used: with a list of two providers, the second
            // key is never read.
            QQSDKAttribution.instance().initAppsFlyer(application, config.getAttribution().getList().get(0).getKey());
        }
    }
}
