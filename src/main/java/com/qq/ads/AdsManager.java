/*
 * Coordinates ads for the app. initAds posts a task to the main looper that records the activity,
 * reads debug mode and channel from the manifest, logs start-up analytics, and then starts the
 * WindMill SDK with the app key stored in preferences. After a successful start it initializes
 * BannerManager, IsManager and RvManager, and preloads an interstitial and a rewarded video when
 * auto-loading is on. Load and show methods are thin wrappers over those managers and
 * SplashManager; listener overloads set the listener before the load or show. ThinkingTaskEvent
 * turns each paid impression into analytics, lifetime-revenue, listener, callback-center and
 * AppsFlyer reports.
 */
package com.qq.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.ads.constant.LifetimeRevenueUtil;
import com.qq.ads.interstitialad.IsManager;
import com.qq.ads.rewardad.RvManager;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.QQSDKAttribution;
import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillAd;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理功能
 */

public class AdsManager  {

    /**
     * Weak reference to the activity last passed to the initAds task or a showBanner overload, so
     * the manager does not keep that activity alive.
     */
    public WeakReference<Activity> mRefAct;

    private static AdsManager instance;

    /**
     * Lazily creates the single shared manager on the first call; later calls return the same
     * object.
     */
    public static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Optional receiver of the impression JSON from sendUnityAdImpressionData. When it is null,
     * only AdsCallbackCenter gets that data.
     */
    public AdImpressionListener mAdImpressionListener;

    public void setAdImpressionListener(AdImpressionListener listener) {
        mAdImpressionListener = listener;
    }

    /**
     * Created inside the initAds task. ThinkingTaskEvent calls addRevenue on it, so impressions
     * are expected only after that task has run.
     */
    private LifetimeRevenueUtil mLifetimeRevenueUtil;//用户生命周期总价值计算

    /**
     * Read from the DEBUG_MODEL manifest value; log() uses it to choose error-level or debug-level
     * output.
     */
    public boolean mDebug;

    /**
     * Changed only by initAds(activity, boolean). It is also recorded as autoLoaded in the
     * adresult event.
     */
    private boolean mAdAutoLoaded = true;//是否自动进行预加载 Interstitial ，RewardedVideo


    //是否是第一次初始化
    private boolean mIsInitAds;

    // 是否刷新了
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);

    /**
     * 初始化聚合
     * 是否是自动进行预加载 Interstitial ，RewardedVideo
     *
     * @param activity
     */
    public void initAds(final Activity activity, boolean isAutoLoaded) {
        // Assigned before delegating, so the posted task sees the caller's choice. Otherwise the
        // flag keeps its last value, which starts as true.
        mAdAutoLoaded = isAutoLoaded;
        initAds(activity);
    }

    /**
     * Millisecond timestamp set by initAdsConfigEvent. It is kept as a double so the
     * elapsed-seconds division keeps its fraction.
     */
    private double startInitAdsTime;

    /**
     * 初始化聚合
     *
     * @param activity
     */
    public void initAds(final Activity activity) {
        // Posting to the main looper defers the whole setup until after this method returns, even
        // when it is called on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mRefAct = new WeakReference<Activity>(activity);
                mLifetimeRevenueUtil = new LifetimeRevenueUtil();
                mDebug = FileUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");//读取debug模式
                //记录渠道
                String channelname = FileUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");
                // Runs before the SDK start, so startInitAdsTime marks the beginning of the
                // interval reported as duration.
                initAdsConfigEvent(channelname);
                log("当前渠道 == " + channelname + "   当前模式=" + (mDebug ? "测试模式" : "发布模式"));
                // The channel goes out twice: as a user property, and inside a one-element JSON
                // array as the adstart task event payload.
                JSONArray taskArray = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("channel", channelname);
                } catch (Exception e) {
                }
                taskArray.put(object);
                QQSDKAnalytics.instance().setUserProperty(object, false);
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adstart", true, taskArray.toString());
                onInitAdsEvent(activity);
            }
        });


    }

    private void initAdsConfigEvent(String channelName) {
        // Reset on every call, so the duration measures the latest initialization. The INIT_ADS
        // analytics event and the install_store property are sent only on the first call.
        startInitAdsTime = System.currentTimeMillis();
        if (!mIsInitAds) {
            mIsInitAds = true;
            QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_ADS", "");
            JSONObject object = new JSONObject();
            try {
                if (!TextUtils.isEmpty(channelName)) {
                    object.put("install_store", channelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QQSDKAnalytics.instance().setUserProperty(object, true);

        }
        // This callback is sent on every call, unlike the one-time analytics above.
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_ADS");

    }

    private void onInitAdsEvent(final Activity activity) {
        log("广告聚合/平台初始化成功");
        // The app key comes from shared preferences. An empty or missing key returns before the
        // SDK starts, so neither INIT_SUCCEED nor INIT_FAIL is sent and the managers are not
        // initialized.
        String appkey = CommPrefersUtils.getStringByKey("ADS_APP_KEY");
        if (TextUtils.isEmpty(appkey)) {
            log("app key 不能为空");
            return;
        }
        try {
            WindMillAd.sharedAds().startWithAppId(activity, appkey);
            double elapsedMillis = System.currentTimeMillis() - startInitAdsTime;
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            // Example: 1234 ms gives 1.234 s, which the #.00 pattern formats as "1.23". For 0.5 s
            // the pattern gives ".50", with no leading zero.
            double elapsedSeconds = elapsedMillis / 1000;
            try {
                json.put("duration", new DecimalFormat("#.00").format(elapsedSeconds));
                json.put("autoLoaded", mAdAutoLoaded);
                array.put(json);
            } catch (JSONException e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adresult", true, array.toString());

            QQSDKAnalytics.instance().logThinkingDataEventArgs("INIT_SUCCEED", array.toString());
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_SUCCEED");

            // The managers are initialized only after startWithAppId returns without throwing.
            // They receive the auto-load flag so they can reload ads themselves.
            BannerManager.getInstance().init(activity);
            IsManager.getInstance().init(mAdAutoLoaded);
            RvManager.getInstance().init(mAdAutoLoaded);

            // Preloads one ad of each full-screen type right after start-up, using the same
            // activity that started the SDK.
            if (mAdAutoLoaded) {
                loadInterstitial(activity);
                loadRewardVideo(activity);
            }

        } catch (Exception e) {
            // Reached by an exception anywhere in the try block. An exception raised after the
            // success callback above therefore sends INIT_FAIL after INIT_SUCCEED.
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_FAIL");

        }
    }


    protected void showBanner(Activity activity, boolean isTop) {
        // Records the activity before showing; isTop picks the screen edge the banner manager
        // uses.
        this.mRefAct = new WeakReference<Activity>(activity);
        BannerManager.getInstance().showBanner(activity, isTop);
    }

    /**
     * 显示banner广告, 自定义位置
     */
    public void showBanner(Activity activity, ViewGroup container) {
        this.mRefAct = new WeakReference<Activity>(activity);
        BannerManager.getInstance().showBanner(activity, container);
    }

    /**
     * 显示banner广告, 自定义位置
     */
    public void showBanner(Activity activity, ViewGroup container, BannerAdStateListener listener) {
        this.mRefAct = new WeakReference<Activity>(activity);
        // The listener is set before showing, so state changes from this banner reach it.
        BannerManager.getInstance().setBannerAdStateListener(listener);
        BannerManager.getInstance().showBanner(activity, container);
    }

    /**
     * 隐藏banner广告
     */
    public void hideBanner() {
        BannerManager.getInstance().hideBanner();
    }

    /**
     * 加载开屏
     */
    public void loadSplash(Activity activity, boolean isOpen) {
        SplashManager.getInstance().loadSplash(activity, isOpen);
    }

    /**
     * 加载开屏，自定义位置
     */
    public void loadSplash(Activity activity, ViewGroup container) {
        SplashManager.getInstance().loadSplash(activity, container);
    }

    /**
     * 加载开屏，自定义位置
     */
    public void loadSplash(Activity activity, ViewGroup container, SplashStateListener listener) {
        // Registers the splash listener before the load, so load results from this call can reach
        // it.
        SplashManager.getInstance().setSplashStateListener(listener);
        SplashManager.getInstance().loadSplash(activity, container);
    }

    /**
     * 显示开屏
     */
    public void showSplash(Activity activity) {
        SplashManager.getInstance().showSplash();
    }

    /**
     * 加载插屏
     */
    public void loadInterstitial(Activity activity) {
        IsManager.getInstance().loadInterstitial(activity);
    }

    /**
     * 加载插屏
     */
    public void loadInterstitial(Activity activity, InterAdLoadListener listener) {
        // The listener is set before the load starts, so its load result reaches this listener.
        IsManager.getInstance().setInterAdLoadListener(listener);
        IsManager.getInstance().loadInterstitial(activity);
    }

    /**
     * 显示插屏
     */
    public int showInterstitial(Activity activity, String scene) {
        // Returns IsManager's status code unchanged.
        return IsManager.getInstance().showInterstitial(activity, scene);
    }

    /**
     * 显示插屏
     */
    public int showInterstitial(Activity activity, String scene, InterstitialAdStateListener listener) {
        IsManager.getInstance().setInterstitialAdStateListener(listener);
        return IsManager.getInstance().showInterstitial(activity, scene);
    }

    /**
     * 加载激励
     */
    public void loadRewardVideo(Activity activity) {
        RvManager.getInstance().loadRewardVideo(activity);
    }


    /**
     * 加载激励视频
     */
    public void loadRewardVideo(Activity activity, RewardAdLoadListener listener) {
        // Registers the load listener before starting the load, so the result of this request
        // reaches it.
        RvManager.getInstance().setRewardAdLoadListener(listener);
        RvManager.getInstance().loadRewardVideo(activity);
    }

    /**
     * 显示激励
     */
    public int showRewardVideo(Activity activity, String scene) {
        return RvManager.getInstance().showRewardVideo(activity, scene);
    }

    /**
     * 显示激励
     */
    public int showRewardVideo(Activity activity, String scene, RewardVideoStateListener listener) {
        // The state listener is set before showing, so callbacks from this show can reach it.
        RvManager.getInstance().setRewardVideoStateListener(listener);
        return RvManager.getInstance().showRewardVideo(activity, scene);
    }


    protected void onDestroy(Activity activity) {
    }

    /**
     * Both branches log under the tag "ads"; only the level differs between debug and release
     * mode.
     */
    void log(Object logObj) {
        if (mDebug) {
            Loggers.LogE("ads", logObj.toString());
        } else {
            Loggers.LogD("ads", logObj.toString());
        }
    }

    /**
     * 广告收益回调事件
     */
    public void ThinkingTaskEvent(String platform, String unitId, String placementId, String adFormat, String currency, double price, String sceneName, double precision) {

        // The payload is a one-element JSON array, matching the other task events sent by this
        // class.
        JSONArray taskArray = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("ad_network_name", platform);//广告平台（自渲染：Plugin；聚合：广告网络名称）
            object.put("instance_id", unitId); //广告平台广告位ID（聚合：具体广告渠道广告位id）
            object.put("instance_name", placementId);  //广告渠道广告位名称
            object.put("ad_type", adFormat);  //广告类型：如Interstitial,BANNER
            object.put("placement_id", currency); //用户前台展示的广告位ID
            // org.json rejects NaN or infinite doubles. A non-finite price or precision throws
            // here or at the ecpm put, before addRevenue, so the lifetime total, callbacks and
            // AppsFlyer report are all skipped and only the exception is logged.
            object.put("revenue", price);   //单次广告收益
            if (!TextUtils.isEmpty(sceneName)) {
                object.put("scenename", sceneName);  //场景标识
            }
            object.put("ecpm", precision);  //eCpm
            object.put("tech", "1");
            // addRevenue runs while the record is built, so the reported lifetime value already
            // includes this impression's price.
            object.put("lifetimevalue", mLifetimeRevenueUtil.addRevenue(price));  //用户生命周期总价值
            taskArray.put(object);
            // ecpm is sent as text, for example 12.5 becomes "12.5".
            sendUnityAdImpressionData(adFormat, platform, unitId, String.valueOf(precision), sceneName);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "imuserdata", true, taskArray.toString());
            // The price is reported as ad_revenue with a fixed USD currency label.
            logAppFlyerRevenue(price);
            log(" ThinkingTaskEvent  ad  data = " + taskArray.toString());

        } catch (Exception e) {
            log(" ThinkingTaskEvent Exception = " + e.getMessage());
        }


    }

    private void logAppFlyerRevenue(double price) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_revenue", price);
        data.put("af_currency", "USD");
        QQSDKAttribution.instance().logAppFlyerEvent("ad_revenue", data);

    }

    /**
     * unity 广告转化回调数据
     */
    public void sendUnityAdImpressionData(String adType, String networkName, String instanceID, String ecpm, String scenes) {
        // The scenes key is left out when the scene is null or empty.
        JSONObject object = new JSONObject();
        try {
            object.put("adtype", adType);  // Interstitial,BANNER
            object.put("networkName", networkName); //自渲染）广告平台 | 聚合）广告网络名称
            object.put("instanceID", instanceID); //instance_id | 聚合）具体广告渠道广告位id
            object.put("ecpm", ecpm);//ecpm
            if (!TextUtils.isEmpty(scenes)) {
                object.put("scenes", scenes);//场景，可null
            }
            // The listener and AdsCallbackCenter receive the same JSON string. A listener that
            // throws is caught below, so the callback-center message is skipped.
            if (mAdImpressionListener != null) {
                mAdImpressionListener.onAdLtvData(object.toString());
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.ImpressionCallback.toString(), object.toString());
            log(" sendUnityAdImpressionData  ad  data = " + object.toString());
        } catch (Exception e) {
            log(" sendUnityAdImpressionData Exception = " + e.getMessage());
        }
    }


}
