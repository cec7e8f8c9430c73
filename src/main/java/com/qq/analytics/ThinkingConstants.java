/*
 * Shared string keys for the analytics code: event parameter names, user-property and device
 * argument keys, attribution type values, preference keys, and ad event names. Being interface
 * members, all of these fields are implicitly public static final, and the nested interfaces are
 * implicitly static, so they can be read as ThinkingConstants.Args.AFId and so on. The values are
 * wire or storage names, so changing one alters the JSON key or preference key that gets written.
 */
package com.qq.analytics;

public interface ThinkingConstants {

    /**
     * 发送的事件默认参数名
     */
    String eventName = "event_name";
    String eventType = "event_type";
    String duration = "duration";
    String action = "action";
    String status = "status";
    String params = "params";
    String page = "page";
    String args = "args";
    String reason = "reason";
    String e_type = "e_type";

    String isNewSession = "is_newsession";
    /**
     * sdk埋点事件参数
     */
    interface Args {
        /**
         * Keys for event arguments and user properties; Analytics uses AFId to publish the
         * AppsFlyer UID.
         */
        String sdkSource = "sdk_source";//数据来源类型
        String appId = "appid";//唯一id
        String sessionId = "session_id";//唯一id
        String appName = "app_name";
        String eventCode = "event_code";//事务标签

        String serverTimestamp = "server_timestamp";//服务器时间戳（客户端本地时间）
        String eventTimestamp = "event_timestamp";//触发时间戳（格林尼治时间）


        String sessionStep = "session_step";
        String caid = "caid";
        String adId = "adid";
        String reYunId = "ry_id";
        String imei = "imei";

        String oaid = "oaid";
        String userId = "user_id";

        /**
         * Filled from AppsFlyerLib's UID in Analytics, both right after start and again on request
         * success and on conversion data.
         */
        String AFId = "af_id";//用户id(由SDK生成唯一id)
        String distinctId = "distinct_id";//游戏自己生成的id
        String ip = "ip";

        String deviceModel = "device_model";
        String os = "os";
        String installTime = "install_time";
        String deviceId = "device_id";
        String manufacturer = "manufacturer";
        String packageName = "package";
        String model = "model";
        String sdk_version = "tbsdk_version";
        String appVersion = "app_version";

        String cpuType = "cpu_type";
        String cpuCount = "cpu_count";
        String cpu64bits = "cpu_64bits";
        String memory = "memory";
        String diskSpace = "disk_space";
        String screenHeight = "screen_height";

        String screenWidth = "screen_width";
        String time = "time";
        String carrier = "carrier";
        String zoneOffset = "zone_offset";
        String installCount = "install_count";
        String osVersion = "os_version";
        String networkType = "network_type";
        String languageCode = "language_code";
        String gpsAdId = "gps_adid";
        String isAdLocalTime = "is_adlocaltime";
        String isPowersave = "is_powersave";
        String attributionType = "attribution_type";
        String screenScale = "screen_scale";
        String languageName = "language_name";
        String country_code = "country_code";


        String tdiskSpace = "tdisk_space";
        String tMemory = "t_memory";
        String battery = "battery";

        /**
         * The attribution keys here use the attr_ prefix, while Analytics builds its listener JSON
         * with att_ keys directly.
         */
        String attrNetwork = "attr_network";
        String attrCampaign = "attr_campaign";
        String attrAdgroup = "attr_adgroup";
        String attrCreative = "attr_creative";
        String attrTracker = "attr_tracker";

        String AdjustAdId = "attribution_id";

        String abGroup = "ab_group";
    }

    /**
     * Attribution source values; Analytics passes AF both to setAttributionType and as the page of
     * its task events.
     */
    interface Enumeration {
        String AF = "af";
        String Adjust = "adjust";
        String ReYun = "reyun";
    }

    //用户属性
    String FIRST_OPEN_APP_TIME_Property = "FIRST_OPEN_APP_TIME_PROPERTY";


    //首次安装
    String THINK_EVENT_INSTALL_APP = "THINK_EVENT_INSTALL_APP";
    /**
     * Preference key names; the install flag is read by AnalyticsUtils with a default of true.
     */
    String THINK_FIRST_INSTALL_DATE = "THINK_FIRST_INSTALL_DATE";//首次安装时间
    /**
     * Preference key that AnalyticsUtils sets to true after the first processed conversion data
     * result.
     */
    String CONVERSIONDATA_SUCCESS = "CONVERSIONDATA_SUCCESS";

    /**
     * Show-event names without the kk prefix, kept apart from the kkad_ names in SdkAds.
     */
    interface Ads {
        String SPLASH_SHOW_COUNT = "ad_splash_show";
        String BANNER_SHOW_COUNT = "ad_banner_show";
        String NATIVE_SHOW_COUNT = "ad_native_show";
        String REWARD_SHOW_COUNT = "ad_reward_show";
        String INTER_SHOW_COUNT = "ad_inters_show";
        String INTERSPAGE_SHOW_COUNT = "ad_interspage_show";
    }

    /**
     * Ad reach event names, one for each ad format.
     */
    interface SdkAds {
        //广告触达事件
        String KK_SPLASH_SHOW = "kkad_splash_show";//开屏
        String KK_BANNER_SHOW = "kkad_banner_show";//BANNER
        String KK_NATIVE_SHOW = "kkad_native_show";//原生
        String KK_REWARD_SHOW = "kkad_reward_show";//激励
        String KK_INTERS_SHOW = "kkad_inters_show";//插屏
        String KK_INTERPAGE_SHOW = "kkad_interpage_show";//插页
    }

}
