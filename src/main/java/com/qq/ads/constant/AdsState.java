/*
 * Shared string constants for the ads layer: user-identity keys, event parameter keys, the state
 * strings for ad events, analytics event codes and user-property names for show counts. Receivers
 * match on the values, not the field names, so changing a value changes what other code sends or
 * compares. SplashManager sends the literals "SPLASH_LOADED", "SPLASH_FAILED", "SPLASH_CLICK" and
 * "SPLASH_IMPRESSION", which equal the values of the matching constants here.
 */
package com.qq.ads.constant;

public class AdsState {
    /*THINKING_USER_ID*/
    public static final String THINKING_USER_IDFA = "KKID";
    /**
     * Go by the value when matching identity keys; THINKING_USER_IDFA's value is "KKID", not its
     * name.
     */
    public static final String THINKING_USER_IMEI = "IMEI";
    public static final String THINKING_USER_OAID = "OAID";

    /*PARAM KEY*/
    public static final String LOAD_STATE = "state";// Ads加载状态
    /**
     * Keys used inside event parameter payloads; KKAD_AD_TYPE equals the "ad_type" key that
     * SplashManager.thinkingTaskParams writes by hand.
     */
    public static final String LOAD_COUNT = "times";// 加载次数
    public static final String LOAD_TIME = "loadTime";// 加载时间
    public static final String IS_RECYCLE = "isRecycle";// 是否回收
    public static final String IS_LOCAL_CONFIG = "isLocalConfig";// 是否读取本地配置
    public static final String DEBUG_USER = "debug_user";// 是否 debug
    public static final String DURATION = "duration";
    /**
     * These three keys and the package key carry a kk_ prefix in their values, so their names and
     * values differ.
     */
    public static final String GDPR_STATUS = "kk_gdpr_status";// GDPR
    public static final String INSTALL_STORE = "install_store";// 安装市场
    public static final String KK_PACKAGE_NAME = "kk_packagename";// 包名
    public static final String KK_CHANNEL_NAME = "kk_channel_name";// 渠道名
    public static final String ERROR_CODE = "errorCode";// 请求异常
    public static final String KKAD_AD_TYPE = "ad_type";// 广告类型
    public static final String IMPRESSION_DATA = "ImpressionData";//广告价值

    /*AD STATE*/
    public static final String INIT_ADS = "INIT_ADS";
    /**
     * In this state group each value equals its field name except SPLASH_SHOW; SplashManager sends
     * the splash states through AdsCallbackCenter.
     */
    public static final String LTV_IMPRESSION_DATA = "LTV_IMPRESSION_DATA";
    public static final String USER_REWARD = "USER_REWARD";
    public static final String INVALID_USER_IMPRESSION = "INVALID_USER_IMPRESSION";
    public static final String SPLASH_REQUEST = "SPLASH_REQUEST";
    public static final String SPLASH_LOADED = "SPLASH_LOADED";
    public static final String SPLASH_CLICK = "SPLASH_CLICK";
    /**
     * Name and value differ here: SplashManager's close callback sends this value.
     */
    public static final String SPLASH_SHOW = "SPLASH_IMPRESSION";
    public static final String SPLASH_FAILED = "SPLASH_FAILED";
    public static final String INTERSTITIAL_LOADED = "INTERSTITIAL_LOADED";
    public static final String INTERSTITIAL_SHOW = "INTERSTITIAL_SHOW";
    public static final String INTERSTITIAL_CLOSE = "INTERSTITIAL_CLOSE";
    public static final String INTERSTITIAL_FAILED = "INTERSTITIAL_FAILED";
    public static final String INTERSTITIAL_OPEN = "INTERSTITIAL_OPEN";
    public static final String INTERSTITIAL_CLICK = "INTERSTITIAL_CLICK";
    public static final String REWARD_REQUEST = "REWARD_REQUEST";
    public static final String REWARD_LOADED = "REWARD_LOADED";
    public static final String REWARD_SHOW = "REWARD_SHOW";
    public static final String REWARD_CLOSE = "REWARD_CLOSE";
    public static final String REWARD_COMPLETE = "REWARD_COMPLETE";
    public static final String REWARD_FAILED = "REWARD_FAILED";
    public static final String REWARD_OPEN = "REWARD_OPEN";
    public static final String REWARD_CLICK = "REWARD_CLICK";
    public static final String BANNER_LOADED = "BANNER_LOADED";
    public static final String BANNER_IMPRESSION = "BANNER_IMPRESSION";
    public static final String BANNER_CLICK = "BANNER_CLICK";
    public static final String BANNER_FAILED = "BANNER_FAILED";
    /**
     * FLAD states run from request to failure; FLAD_INIT_FAILED further down belongs with them.
     */
    public static final String FLAD_REQUEST = "FLAD_REQUEST";
    public static final String FLAD_LOADED = "FLAD_LOADED";
    public static final String FLAD_OPEN = "FLAD_OPEN";
    public static final String FLAD_CLOSE = "FLAD_CLOSE";
    public static final String FLAD_FAILED = "FLAD_FAILED";
    public static final String INTERSPAGE_SHOW = "INTERSPAGE_SHOW";
    public static final String INTERSPAGE_OPEN = "INTERSPAGE_OPEN";
    public static final String INTERSPAGE_CLOSE = "INTERSPAGE_CLOSE";
    public static final String INTERSPAGE_FAILED = "INTERSPAGE_FAILED";
    public static final String INTERSPAGE_CLICK = "INTERSPAGE_CLICK";
    public static final String INTERSPAGE_LOADED = "INTERSPAGE_LOADED";
    public static final String NATIVE_REQUEST = "NATIVE_REQUEST";
    public static final String NATIVE_LOADED = "NATIVE_LOADED";
    public static final String NATIVE_IMPRESSION = "NATIVE_IMPRESSION";
    public static final String NATIVE_FAILED = "NATIVE_FAILED";
    public static final String NATIVE_OPEN = "NATIVE_OPEN";
    public static final String NATIVE_CLICK = "NATIVE_CLICK";
    public static final String NATIVE_CLOSE = "NATIVE_CLOSE";
    /**
     * SDK initialisation outcome states, separate from the per-format ad states above.
     */
    public static final String INIT_SUCCEED = "INIT_SUCCEED";
    public static final String INIT_FAIL = "INIT_FAIL";
    public static final String FLAD_INIT_FAILED = "FLAD_INIT_FAILED";

    /**
     * A parameter key rather than a state, unlike its neighbours; the play-error states below keep
     * value equal to name.
     */
    public static final String NATIVE_TYPE = "type";
    public static final String REWARD_PLAY_ERROR = "REWARD_PLAY_ERROR";
    public static final String INTERSTITIAL_PLAY_ERROR = "INTERSTITIAL_PLAY_ERROR";
    public static final String INTERSPAGE_PLAY_ERROR = "INTERSPAGE_PLAY_ERROR";

    /*KKAD TK EVENT*/
    public static final String TK_SHOW_REWARD = "event_7";
    /**
     * Analytics event codes per ad format; the values are kept exactly as given, since consumers
     * compare them as strings.
     */
    public static final String TK_SHOW_SPLASH = "event_3";
    public static final String TK_SHOW_BANNER = "event_1";
    public static final String TK_SHOW_INTERSTITIAL = "event_5";

    /* KKAD_PROPERTES */
    public static final String KKAD_SPLASH_SHOW = "kkad_splash_show";//开屏展示次数
    /**
     * User-property names counting shows per ad format.
     */
    public static final String KKAD_INTERS_SHOW = "kkad_inters_show";//插屏展示
    public static final String KKAD_REWARD_SHOW = "kkad_reward_show";//激励视频展示
    public static final String KKAD_BANNER_SHOW = "kkad_banner_show";//banner展示
    public static final String KKAD_NATIVE_SHOW = "kkad_native_show";//Native展示
    public static final String KKAD_INTERSPAGE_SHOW = "kkad_interspage_show";//插页展示

    /**
     * A second set of per-format show-count keys, distinct from KKAD_SPLASH_SHOW and the rest;
     * native and interspage have no entry here.
     */
    public static final String SPLASH_IM_TIMES = "splash_im_times";//开屏展示次数
    public static final String INTER_IM_TIMES = "inter_im_times";//插屏展示
    public static final String REWARD_IM_TIMES = "reward_im_times";//激励视频展示
    public static final String BANNER_IM_TIMES = "banner_im_times";//banner展示
}
