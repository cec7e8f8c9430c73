/*
 * Bridges app code to an optional ad module that is found at runtime by reflection. The module is
 * the class com.qq.ads.AdController. checkAds loads the configuration, looks up the controller's
 * static instance method and stores the result twice: once as the typed IAd and once as a plain
 * Object for reflective calls. It then sets the shared contentPackages flag, which every other
 * method tests before doing anything. Methods that take a listener call IAd directly, while the
 * others look up a matching method by name on each call and log any failure instead of throwing.
 */
package com.qq.control;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.control.adsInterface.AdImpressionListener;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.control.adsInterface.IAd;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.control.adsInterface.SplashStateListener;
import com.qq.tools.Loggers;

import java.lang.reflect.Method;
import java.util.Map;

public class QQSDKAds {

    /**
     * Lazily created by instance(), with no locking around the null check.
     */
    private static QQSDKAds QQSDKAdsInstance;

    /**
     * Static and shared across callers; it stays false until checkAds finds the controller class,
     * so calls made before that only log an error.
     */
    private static boolean contentPackages;

    public static boolean isContentPackages() {
        return contentPackages;
    }

    public static void setContentPackages(boolean contentPackages) {
        QQSDKAds.contentPackages = contentPackages;
    }

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static QQSDKAds instance() {
        if (QQSDKAdsInstance == null) {
            QQSDKAdsInstance = new QQSDKAds();
        }
        return QQSDKAdsInstance;
    }

    /**
     * Set by checkAds; methods that use it run only after contentPackages became true, which
     * happens in the same step that assigns it.
     */
    Class adsClass = null;
    /**
     * A placeholder until checkAds replaces it with the controller returned by its static instance
     * method.
     */
    Object adsObject = new Object();
    Method method = null;
    /**
     * The same controller object as adsObject, typed as IAd so listener methods can be called
     * without reflection and without a try/catch.
     */
    IAd iAd = null;

    /**
     * The result needs both the class to be present and the config switch to be on, while
     * contentPackages tracks only the class. For example, if the class is found and isEnable is
     * false, the method returns false, yet contentPackages is true and the other methods still
     * forward calls.
     */
    public boolean checkAds() {
        // readConfigJsonAssets' result is stored as the flag, so a read that returns false is
        // tried again on the next checkAds.
        if (!QQSDKInit.isHasConfig()) {//判断是否加载的配置文件
            QQSDKInit.setHasConfig(ConfigurationList.readConfigJsonAssets());  //读取json文件
        }
        boolean isEnable = ConfigurationList.getJsonRootBean().getAds().getIsEnable();
        try {
            // If the class is absent, the exception is caught and contentPackages keeps its
            // earlier value, false on a fresh start.
            adsClass = Class.forName("com.qq.ads.AdController");
            // instance is invoked as a static method; the receiver passed to invoke is ignored for
            // static methods.
            Method methodInstantce = adsClass.getMethod("instance");
            iAd = (IAd) methodInstantce.invoke(adsClass);

            method = adsClass.getMethod("instance");
            adsObject = method.invoke(adsClass);

            if (adsClass != null) {
                setContentPackages(true);
                return isContentPackages() && isEnable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContentPackages() && isEnable;
    }

    /**
     * checkAds must have run first; otherwise only the error log is written.
     */
    public void init(Activity activity) {
        if (contentPackages) {
            try {
                Method initMethod = adsClass.getMethod("init", Activity.class);
                initMethod.invoke(adsObject, activity);

            } catch (Exception e) {
                Loggers.LogE(" init Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("init contentPackages  = false");
        }
    }

    /**
     * Same as init(Activity), but it targets the controller overload that also takes the auto-load
     * flag.
     */
    public void init(Activity activity, boolean isAutoLoaded) {
        if (contentPackages) {
            try {
                Method initMethod = adsClass.getMethod("init", Activity.class, boolean.class);
                initMethod.invoke(adsObject, activity, isAutoLoaded);
            } catch (Exception e) {
                Loggers.LogE(" init isAutoLoaded Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("init isAutoLoaded contentPackages  = false");
        }
    }

    /**
     * 设置广告播放监听
     *
     * @param adImpressionListener
     */
    public void setAdImpressionListener(AdImpressionListener adImpressionListener) {
        if (contentPackages) {
            // A direct interface call, so an exception from the controller reaches the caller
            // instead of being logged.
            iAd.setAdImpressionListener(adImpressionListener);
        } else {
            Loggers.LogE("setAdImpressionListener contentPackages  = false");
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity
     * @param isOpen
     */
    public void loadSplash(Activity activity, boolean isOpen) {
        // The boolean overload is marked in the logs as the entry point used by Unity.
        if (contentPackages) {
            try {
                Method loadSplash = adsClass.getMethod("loadSplash", Activity.class, boolean.class);
                loadSplash.invoke(adsObject, activity, isOpen);
            } catch (Exception e) {
                Loggers.LogE(" unity\u4f7f\u7528loadSplash Exception = " + e.getMessage());
            }

        } else {
            Loggers.LogE("unity\u4f7f\u7528loadSplash contentPackages  = false");
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity
     * @param parentView
     */
    public void loadSplash(Activity activity, ViewGroup parentView) {
        // This overload runs checkAds itself, so it can be the first ad call made; the result is
        // ignored and only contentPackages is used.
        checkAds();
        if (contentPackages) {

            try {
                Method loadSplash = adsClass.getMethod("loadSplash", Activity.class, ViewGroup.class);
                loadSplash.invoke(adsObject, activity, parentView);
            } catch (Exception e) {
                Loggers.LogE(" loadSplash Exception = " + e.getMessage());
            }

        } else {
            Loggers.LogE("loadSplash contentPackages  = false");
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity
     * @param parentView
     * @param splashStateListener
     */
    public void loadSplash(Activity activity, ViewGroup parentView, SplashStateListener splashStateListener) {
        // Runs checkAds first, like the ViewGroup overload, then calls through IAd without
        // catching exceptions.
        checkAds();
        if (contentPackages) {
            iAd.loadSplash(activity, parentView, splashStateListener);
        } else {
            Loggers.LogE("loadSplash contentPackages  = false");
        }
    }

    /**
     * 展示开屏广告
     *
     * @param activity
     */
    public void showSplash(Activity activity) {
        // Also runs checkAds, so the controller lookup is repeated on every splash show.
        checkAds();
        if (contentPackages) {
            try {
                Method showSplash = adsClass.getMethod("showSplash", Activity.class);
                showSplash.invoke(adsObject, activity);
            } catch (Exception e) {
                Loggers.LogE(" showSplash Exception = " + e.getMessage());
            }

        } else {
            Loggers.LogE("showSplash contentPackages  = false");
        }
    }

    /**
     * 展示Banner 普通广告位
     *
     * @param activity
     * @param parentView
     */
    public void showBanner(Activity activity, ViewGroup parentView) {
        // The method is looked up by exact parameter types, so the controller must declare
        // showBanner(Activity, ViewGroup).
        if (contentPackages) {

            try {
                Method bannerShowBanner = adsClass.getMethod("showBanner", Activity.class, ViewGroup.class);
                bannerShowBanner.invoke(adsObject, activity, parentView);
            } catch (Exception e) {
                Loggers.LogE(" showBanner Exception = " + e.getMessage());
            }

        } else {
            Loggers.LogE("showBanner contentPackages  = false");
        }
    }

    /**
     * 展示banner 普通广告位
     *
     * @param activity
     * @param parentView
     * @param bannerStateListener
     */
    public void showBanner(Activity activity, ViewGroup parentView, BannerAdStateListener bannerStateListener) {
        // Listener overload: goes straight to IAd and is not wrapped in a try/catch.
        if (contentPackages) {
            iAd.showBanner(activity, parentView, bannerStateListener);
        } else {
            Loggers.LogE("showBanner contentPackages  = false");
        }
    }


    /**
     * 供unity调用的showBanner
     *
     * @param activity
     * @param isTop
     */
    public void showBanner(Activity activity, boolean isTop) {
        // The boolean overload for Unity callers selects top or bottom placement instead of taking
        // a parent view.
        if (contentPackages) {
            try {
                Method showBanner = adsClass.getMethod("showBanner", Activity.class, boolean.class);
                showBanner.invoke(adsObject, activity, isTop);

            } catch (Exception e) {
                Loggers.LogE("unity\u4f7f\u7528showBanner Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("unity\u4f7f\u7528showBanner contentPackages  = false");
        }

    }

    /**
     * Looks up a no-argument hideBanner on the controller.
     */
    public void hideBanner() {
        if (contentPackages) {
            try {
                Method hideBanner = adsClass.getMethod("hideBanner");
                hideBanner.invoke(adsObject);
            } catch (Exception e) {
                Loggers.LogE("hideBanner Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("hideBanner contentPackages  = false");
        }
    }

    /**
     * 预加载插屏广告
     *
     * @param activity
     */
    public void loadInterstitial(Activity activity) {
        // Preload only; the reflective call does not report load success.
        if (contentPackages) {
            try {
                Method loadInterstitial = adsClass.getMethod("loadInterstitial", Activity.class);
                loadInterstitial.invoke(adsObject, activity);
            } catch (Exception e) {
                Loggers.LogE("loadInterstitial Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("loadInterstitial contentPackages  = false");
        }
    }

    /**
     * 预加载插屏广告
     *
     * @param activity
     * @param interAdLoadListener
     */
    public void loadInterstitial(Activity activity, InterAdLoadListener interAdLoadListener) {
        // Load results reach the caller only through interAdLoadListener.
        if (contentPackages) {
            iAd.loadInterstitial(activity, interAdLoadListener);
        } else {
            Loggers.LogE("loadInterstitial contentPackages  = false");
        }
    }

    /**
     * 显示插屏广告
     *
     * @param activity
     * @param scene
     */
    public int showInterstitial(Activity activity, String scene) {
        // Stays 0 when the module is absent or the call fails. Because a null return throws on
        // unboxing, it is caught and also yields 0.
        int code = 0;
        if (contentPackages) {

            try {
                Method showInterstitial = adsClass.getMethod("showInterstitial", Activity.class, String.class);
                code = (Integer) showInterstitial.invoke(adsObject, activity, scene);
            } catch (Exception e) {
                Loggers.LogE("showInterstitial Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("showInterstitial contentPackages  = false");
        }
        return code;
    }

    /**
     * 显示插屏广告
     *
     * @param activity
     * @param scene
     * @param interstitialAdStateListener
     */
    public int showInterstitial(Activity activity, String scene, InterstitialAdStateListener interstitialAdStateListener) {
        // Returns whatever IAd returns; 0 only when contentPackages is false.
        int code = 0;
        if (contentPackages) {
            code = iAd.showInterstitial(activity, scene, interstitialAdStateListener);
        } else {
            Loggers.LogE("showInterstitial contentPackages  = false");
        }
        return code;
    }

    /**
     * 预加载激励视频
     *
     * @param activity
     */
    public void loadRewardVideo(Activity activity) {
        // Fire-and-forget preload; use getRvLoadStates to find out whether a video is ready.
        if (contentPackages) {
            try {
                Method loadRewardVideo = adsClass.getMethod("loadRewardVideo", Activity.class);
                loadRewardVideo.invoke(adsObject, activity);
            } catch (Exception e) {
                Loggers.LogE("loadRewardVideo Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("loadRewardVideo contentPackages  = false");
        }
    }

    /**
     * 预加载激励视频
     *
     * @param activity
     * @param rewardAdLoadListener
     */
    public void loadRewardVideo(Activity activity, RewardAdLoadListener rewardAdLoadListener) {
        if (contentPackages) {
            iAd.loadRewardVideo(activity, rewardAdLoadListener);
        } else {
            Loggers.LogE("loadRewardVideo contentPackages  = false");
        }
    }

    /**
     * 展示激励视频广告
     *
     * @param activity
     * @param scene
     * @return 广告控制器返回的结果，失败时为0
     */
    public int showRewardVideo(Activity activity, String scene) {
        // Same pattern as showInterstitial: 0 when the module is absent, the lookup fails or the
        // result is null.
        int code = 0;
        if (contentPackages) {
            try {
                Method showRewardVideo = adsClass.getMethod("showRewardVideo", Activity.class, String.class);
                code = (Integer) showRewardVideo.invoke(adsObject, activity, scene);

            } catch (Exception e) {
                Loggers.LogE("showRewardVideo Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("showRewardVideo contentPackages  = false");
        }
        return code;
    }

    /**
     * Reports false both when no video is loaded and when the controller cannot be reached, so
     * callers cannot tell the two apart.
     */
    public boolean getRvLoadStates() {
        boolean rvLoadStates = false;
        if (contentPackages) {
            try {
                Method getRvLoadStates = adsClass.getMethod("getRvLoadStates");
                rvLoadStates = (Boolean) getRvLoadStates.invoke(adsObject);
            } catch (Exception e) {
                Loggers.LogE("getRvLoadStates Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("getRvLoadStates contentPackages  = false");
        }
        return rvLoadStates;
    }

    /**
     * Uses the typed interface, so listener callbacks and the return code come straight from the
     * controller.
     */
    public int showRewardVideo(Activity activity, String scene, RewardVideoStateListener rewardVideoStateListener) {
        int code = 0;
        if (contentPackages) {
            code = iAd.showRewardVideo(activity, scene, rewardVideoStateListener);
        } else {
            Loggers.LogE("showRewardVideo contentPackages  = false");
        }
        return code;
    }

    /**
     * Forwards the activity teardown to the controller; the singleton and contentPackages are left
     * unchanged.
     */
    public void onDestroy(Activity activity) {
        if (contentPackages) {
            try {
                Method destroyMethod = adsClass.getMethod("onDestroy", Activity.class);
                destroyMethod.invoke(adsObject, activity);
            } catch (Exception e) {
                Loggers.LogE("onDestroy Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("onDestroy contentPackages  = false");

        }
    }

    /**
     * 以下原生/插屏页相关方法均为空实现
     */

    public void requestNative(final Activity activity, String Key, Map<String, Integer> wh) {
    }

    /**
     * No-op; nothing is forwarded to the controller.
     */
    public void loadNativeAd(final Activity activity, String Key, String className) {
    }

    /**
     * Always false, whatever state the ad module is in.
     */
    public boolean hasNative() {
        return false;
    }

    /**
     * No-op, matching loadNativeAd.
     */
    public void showNativeAd(final Activity activity, String Key, final String className) {
    }

    /**
     * No-op.
     */
    public void hideNative() {
    }

    /**
     * No-op.
     */
    public void showIntersPage(final Activity activity, String Key) {
    }

    /**
     * No-op, and its void return gives no answer.
     */
    public void hasIntersPage(Activity activity) {
    }
}
