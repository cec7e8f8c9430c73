/*
 * Process-wide controller for the interstitial ad. init builds an IsInstance from the stored
 * interstitial id and hands it the inner listener, and loadInterstitial asks it to load.
 * showInterstitial either shows a ready ad or returns an error code chosen from the current
 * status. The listener callbacks move mCurrentInterStatus from its start value 1 through 2
 * (requesting), 3 (loaded), 4 (load failed), 5 (showing) and 6 (closed), update
 * mAdLastInterStatus, and forward events to the app listeners, AdsCallbackCenter messages and
 * QQSDKAnalytics. Before init, loadInterstitial does nothing and showInterstitial only reports an
 * error code.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.ads.constant.AdLastStatus;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.InterAdLoadListener;
import com.qq.control.adsInterface.InterstitialAdStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告
 */
public class IsManager {

    //插屏广告是否开启自动加载
    private boolean mAdAutoLoaded = true; //默认开启

    //自定义当前插屏广告状态
    private int mCurrentInterStatus = 1;

    //上一次插屏广告状态
    private AdLastStatus mAdLastInterStatus = AdLastStatus.LAST_DEFAULT;

    /**
     * Optional. Each callback checks it for null before use, and setting a new one replaces the
     * old.
     */
    private InterAdLoadListener mInterAdLoadListener; //插屏广告加载回调
    private InterstitialAdStateListener mInterstitialAdStateListener; //插屏广告播放回调

    private IsInstance mIsInstance;

    /**
     * Set true by init and never cleared in the shown code. showInterstitial reads it only when
     * auto loading is off.
     */
    private boolean mInitSigMobAdStates; //聚合广告SDK初始化状态

    /**
     * 场景值
     */
    private String mScenes;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static final class OmHolder {
        private static final IsManager INSTANCE = new IsManager();
    }

    public static IsManager getInstance() {
        return OmHolder.INSTANCE;
    }

    public void setInterAdLoadListener(InterAdLoadListener listener) {
        this.mInterAdLoadListener = listener;
    }

    public void setInterstitialAdStateListener(InterstitialAdStateListener listener) {
        this.mInterstitialAdStateListener = listener;
    }

    /**
     * Calling init again replaces mIsInstance with a new one, dropping any ad it had loaded. The
     * id is read from CommPrefersUtils at this moment, so it must be stored before init.
     */
    public void init(boolean auto) {
        String interstitialId = CommPrefersUtils.getAdInterstitialId();
        //广告位是否自动加载
        mAdAutoLoaded = auto;
        //聚合广告初始化完成
        mInitSigMobAdStates = true;
        //初始化插屏广告管理类
        mIsInstance = new IsInstance(interstitialId, mAdAutoLoaded);
        // listener is an instance field initialized when the singleton is constructed, so it is
        // already non-null here although declared further down.
        mIsInstance.setIsManagerListener(listener);
    }

    /**
     * Does nothing before init. With auto off, this is how the app requests each ad.
     */
    public void loadInterstitial(Activity activity) {
        log("加载插屏广告...");
        if (mIsInstance != null) {
            mIsInstance.loadIs(activity);
        }
    }

    public int showInterstitial(Activity activity, String scenes) {
        //触发插屏广告
        log("插屏广告触发...");
        mScenes = scenes;
        // The trigger is logged on every call before readiness is known, so trigger counts include
        // calls that end in an error code.
        listener.onInterstitialTrigger();
        int errorCode;
        // A return of 1 means an ad was ready at this moment. The actual show is posted to the UI
        // thread, and its outcome arrives later through onInterstitialShow or
        // onInterstitialPlayFailed.
        if (mIsInstance != null && mIsInstance.hasIs(activity)) {
            // thinkingTaskParams with three empty strings yields an array holding only ad_type
            // "inter".
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "ready", true, thinkingTaskParams("", "", ""));
            mIsInstance.showIs(activity);
            return 1;
        }
        // Without a ready ad, the code comes from the last recorded status. For example, after an
        // ad closes (status 6) a call returns 3230 with auto loading on and 3231 with it off.
        // While a request is pending (status 2), it returns 3210 if no load has ever finished and
        // 3213 after an earlier success or failure.
        switch (mCurrentInterStatus) {
            case 1:
                //默认状态---可能性 1：聚合广告SDK尚未初始化完成
                if (mAdAutoLoaded) {
                    errorCode = 3201;
                    log("自动模式下，聚合尚未初始化完成");
                } else {
                    if (mInitSigMobAdStates) {
                        errorCode = 3202;
                        log("非自动模式下，插屏没有调用手动请求");
                    } else {
                        errorCode = 3203;
                        log("非自动模式下，聚合尚未初始化完成");
                    }
                }
                break;
            case 2:
                //请求中
                if (mAdLastInterStatus == AdLastStatus.LAST_DEFAULT) {
                    //首次打开插屏广告进行请求并且失败无法播放
                    errorCode = 3210;
                    log("首次插屏广告请求中");
                } else {
                    errorCode = 3213;
                }
                break;
            case 3:
                //聚合广告SDK加载完成 isReady方法返回的就是false
                errorCode = 3240;
                log("聚合广告加载成功，实际isReady是false");
                break;
            case 4:
                //加载失败--可能性-- 请求广告之前过早调用has接口
                errorCode = 3250;
                log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                break;
            case 5:
                //播放中
                errorCode = 3220;
                log("插屏广告正在播放中");
                break;
            case 6:
                //广告播放完成
                //分为自动和手动2种情况
                if (mAdAutoLoaded) {
                    //自动广告播放时间小于广告间隔时间
                    errorCode = 3230;
                    log("请求过于频繁，插屏广告间隔小于延迟时间");
                } else {
                    errorCode = 3231;
                    log("非自动请求广告模式下，插屏没有请求下一个广告");
                }
                break;
            default:
                errorCode = 3290;
                break;
        }

        //收集插屏播放失败数据
        JSONArray array = new JSONArray();
        // The failure is reported as a one-element array. A new load is then requested before the
        // code is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("ad_type", "inter");
            object.put("tech", "1");
            object.put("code", errorCode);
            array.put(object);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "ready", false, array.toString());
        } catch (Exception ignored) {
        }
        //点击不可用继续请求下次广告
        loadInterstitial(activity);

        return errorCode;
    }

    /**
     * Handed to IsInstance in init. Apart from their initial values, its callbacks are the only
     * writers of mCurrentInterStatus and mAdLastInterStatus.
     */
    IsManagerListener listener = new IsManagerListener() {

        @Override
        public void onInterstitialRequest() {
            log("onInterstitialRequest");
            // Set from loadIs on the caller's thread before the SDK load is posted, so a show
            // attempted right after a load request sees status 2.
            mCurrentInterStatus = 2;
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "request", true, thinkingTaskParams("", "", "1"));

        }

        @Override
        public void onInterstitialTrigger() {
            log("onInterstitialTrigger");
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "trigger", true, thinkingTaskParams("", "", "1"));

        }

        @Override
        public void onInterstitialLoaded() {
            log("onInterstitialLoaded");
            mCurrentInterStatus = 3;
            // Once a load has finished, LAST_DEFAULT is never restored, so later pending requests
            // report 3213 instead of 3210.
            mAdLastInterStatus = AdLastStatus.LAST_LOADED;
            if (mInterAdLoadListener != null) mInterAdLoadListener.onLoaded();
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_LOADED");
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "", "1"));

        }

        @Override
        public void onInterstitialLoadedFailed(WindMillError windMillError, String placementId) {
            log("onInterstitialLoadedFailed " + windMillError.getErrorCode() + windMillError.getMessage());
            mCurrentInterStatus = 4;
            mAdLastInterStatus = AdLastStatus.LAST_NO_FILL;
            // For code 40001 and message "no fill", the app receives "code = 40001codeno fill".
            String msg = "code = " + windMillError.getErrorCode() + "code" + windMillError.getMessage();
            if (mInterAdLoadListener != null) mInterAdLoadListener.onLoadFailed(msg);
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_FAILED");
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("ad_type", "inter");
                object.put("tech", "1");
                object.put("placement_id", placementId);
                object.put("code", windMillError.getErrorCode());
                object.put("msg", windMillError.getMessage());
                // duration is always 0 here and in onInterstitialPlayFailed.
                object.put("duration", 0);
                array.put(object);
            } catch (Exception ignored) {
            }

            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, array.toString());

        }

        // Any exception is swallowed, including one from a null adInfo or a bad eCPM. The
        // impression is still logged, possibly with a partial or empty object. ad_type, network
        // and unit id are put before the eCPM parse, so a parse failure leaves out only ecpm.
        @Override
        public void onInterstitialShow(AdInfo adInfo) {
            log("onInterstitialShow");
            // Status 5 lasts until close, and a show attempt during it returns 3220.
            mCurrentInterStatus = 5;
            if (mInterstitialAdStateListener != null) mInterstitialAdStateListener.onOpen();
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_OPEN");
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                int networkId = adInfo.getNetworkId();
                String adUnitId = adInfo.getNetworkPlacementId();
                String adn = "other";
                switch (networkId) {
                    case 1:
                        adn = "mintegral";
                        break;
                    case 9:
                        adn = "sigmob";
                        break;
                    case 21:
                        adn = "baidu";
                        break;
                    case 13:
                        adn = "pangle";
                        break;
                    case 16:
                        adn = "gdt";
                        break;
                    // Id 22 shares the label of id 13 and takes its unit id from adnNetworkRitId
                    // in the options JSON. The inner catch keeps the placement id if that key is
                    // missing. This switch mirrors the one in IsInstance.
                    case 22:
                        adn = "pangle";
                        String netWorkOptions = adInfo.getNetWorkOptions();
                        if (!TextUtils.isEmpty(netWorkOptions)) {
                            try {
                                JSONObject option = new JSONObject(netWorkOptions);
                                adUnitId = option.getString("adnNetworkRitId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 19:
                        adn = "ks";
                        break;
                    case 29:
                        adn = "taptap";
                        break;
                }
                object.put("ad_type", "inter");
                object.put("network", adn);
                object.put("network_id", adUnitId);
                // Only ecpm is recorded here; the revenue figure is computed and sent from
                // IsInstance instead.
                double ecpm = Double.parseDouble(adInfo.geteCPM());
                ecpm = CommonUtils.div(BigDecimal.valueOf(ecpm).doubleValue() / 100.0);
                object.put("ecpm", ecpm);
            } catch (Exception ignored) {
            }

            array.put(object);
            QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression",  array.toString());
        }

        @Override
        public void onInterstitialPlayFailed(WindMillError windMillError, String placementId) {
            // A play failure does not change mCurrentInterStatus, so the next show attempt is
            // judged by whatever status was last set.
            String msg = " code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage();
            log("onInterstitialPlayFailed" + msg);
            if (mInterstitialAdStateListener != null)
                mInterstitialAdStateListener.onPlayFailed(msg);
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_PLAY_ERROR");

            //收集插屏播放失败数据
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("ad_type", "inter");
                object.put("tech", "1");
                // The error code goes under errorcode here, while load failures put it under code.
                object.put("errorcode", windMillError.getErrorCode());
                object.put("placement_id", placementId);
                object.put("msg", windMillError.getMessage());
                object.put("duration", 0);
                array.put(object);
            } catch (Exception ignored) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "error", false, array.toString());
        }


        @Override
        public void onInterstitialClick() {
            log("onInterstitialClick");
            // A click changes no status, and its analytics payload carries only ad_type.
            if (mInterstitialAdStateListener != null) mInterstitialAdStateListener.onClick();

            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_CLICK");

            QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", "adclick",  thinkingTaskParams("", "", ""));
        }

        @Override
        public void onInterstitialClose() {
            log("onInterstitialClose");
            //插屏广告关闭，重置状态
            mCurrentInterStatus = 6;
            if (mInterstitialAdStateListener != null)
                mInterstitialAdStateListener.onClose();

            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adclose", true, thinkingTaskParams("", "", ""));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INTERSTITIAL_CLOSE");
        }
    };

    /**
     * Builds a one-element JSON array string. Empty or null arguments are left out, and ad_type
     * "inter" is always added. For example ("", "", "1") gives an object with tech "1" and ad_type
     * "inter".
     */
    public String thinkingTaskParams(String code, String network_code, String tech) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(code)) {
                object.put("errorcode", code);
            }
            if (!TextUtils.isEmpty(network_code)) {
                object.put("network_errorcode", network_code);
            }
            if (!TextUtils.isEmpty(tech)) object.put("tech", tech);
            object.put("ad_type", "inter");
        } catch (Exception ignored) {
            log("thinkingTaskParams == 扩展参数异常");
        }
        array.put(object);
        return array.toString();
    }

    private void log(Object o) {
        Loggers.LogE(o.toString());
    }

}
