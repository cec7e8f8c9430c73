/*
 * Runs the app's reward-ad flow as a lazily created singleton. init reads the ad id from
 * preferences and wires an RvInstance to the inner listener, loadRewardVideo starts a load, and
 * showRewardVideo either shows a ready ad or returns a numeric code chosen from the current load
 * state. The listener callbacks keep that state in mCurrentRvStatus and mAdLastRvStatus, notify
 * the optional load and playback listeners, post a message through AdsCallbackCenter and log an
 * analytics event. init must run first; before it, loads do nothing and each show attempt returns
 * a state code.
 */
package com.qq.ads.rewardad;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.ads.constant.AdLastStatus;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.RewardAdLoadListener;
import com.qq.control.adsInterface.RewardVideoStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RvManager {

    private String mScenes;
    private boolean mAdAutoLoaded = true;
    /**
     * Load state read by showRewardVideo: 1 before any request, 2 after a request, 3 after a load
     * success, 4 after a load failure, 5 while an ad is showing and 6 after it closes.
     */
    private int mCurrentRvStatus = 1;
    private RvInstance mRvInstance;
    private RewardAdLoadListener mRewardAdLoadListener;
    private RewardVideoStateListener mRewardVideoStateListener;
    /**
     * Stays LAST_DEFAULT until the first load result, which lets showRewardVideo tell a first
     * request (3110) from a later one (3113).
     */
    private AdLastStatus mAdLastRvStatus = AdLastStatus.LAST_DEFAULT;
    private String mRwAdId;
    /**
     * Time in milliseconds of the last show attempt that passed the one-second throttle; it starts
     * at 0, so the first attempt passes.
     */
    private long lastShowTime = 0;
    /**
     * Set true by a load success and reset to false on every showRewardVideo call, so it marks a
     * load that no show attempt has used yet.
     */
    private boolean mRvLoadStates;
    /**
     * Set by init and read only in the non-auto branch of state 1, where true gives 3102 and false
     * gives 3103.
     */
    private boolean mInitSigMobAdStates;

    public boolean ismRvLoadStates() {
        return mRvLoadStates;
    }

    private void setmRvLoadStates(boolean mRvLoadStates) {
        this.mRvLoadStates = mRvLoadStates;
    }

    public static RvManager getInstance() {
        return OmHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance on first use of getInstance, and JVM class
     * initialization makes that happen once.
     */
    private static final class OmHolder {
        private static final RvManager INSTANCE = new RvManager();
    }

    public void setRewardAdLoadListener(RewardAdLoadListener listener) {
        this.mRewardAdLoadListener = listener;
    }

    public void setRewardVideoStateListener(RewardVideoStateListener listener) {
        this.mRewardVideoStateListener = listener;
    }

    /**
     * Passed to the RvInstance in init, so every SDK event reaches the app and analytics through
     * these callbacks.
     */
    RvManagerListener listener = new RvManagerListener() {
        @Override
        public void onRewardVideoRequest() {
            log("onRewardVideoRequest");
            // Set synchronously from loadRv, so a show attempt during the load sees state 2.
            mCurrentRvStatus = 2;
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "request", true, thinkingTaskParams("", "", "1"));
        }

        @Override
        public void onRewardVideoTrigger() {
            log("onRewardVideoTrigger");
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "trigger", true, thinkingTaskParams("", "", "1"));
        }

        @Override
        public void onRewardVideoLoaded() {
            setmRvLoadStates(true);
            log("onRewardVideoLoaded");
            mCurrentRvStatus = 3;
            mAdLastRvStatus = AdLastStatus.LAST_LOADED;
            if (mRewardAdLoadListener != null) {
                mRewardAdLoadListener.onLoaded();
            }
            //  广告填充成功是，广告行为上报
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "", "1"));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_LOADED");
        }

        @Override
        public void onUserRewarded() {
            log("激励广告下发奖励 onUserRewarded");
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onUserRewarded();
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "USER_REWARD");
        }

        @Override
        public void onRewardVideoLoadedFailed(WindMillError windMillError, String placementId) {
            log("onRewardVideoLoadedFailed");
            mCurrentRvStatus = 4;
            mAdLastRvStatus = AdLastStatus.LAST_NO_FILL;
            // Code and message are joined with no separator, so code 5 with message "x" gives
            // "code:5msgx" after the labels, i.e. "code:5msg:x".
            String tips = "code:" + windMillError.getErrorCode() + "msg:" + windMillError.getMessage();
            if (mRewardAdLoadListener != null) {
                mRewardAdLoadListener.onLoadFailed(tips);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_FAILED");
            JSONArray aArray = new JSONArray();
            JSONObject aJObj = new JSONObject();
            try {
                aJObj.put("ad_type", "reward");
                aJObj.put("tech", "1");
                aJObj.put("code", windMillError.getErrorCode());
                aJObj.put("msg", windMillError.getMessage());
                aJObj.put("placement_id", placementId);
                // Failures are always reported with a duration of 0.
                aJObj.put("duration", 0);
                aArray.put(aJObj);
            } catch (Exception e) {
            }

            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, aArray.toString());
        }


        @Override
        public void onRewardVideoShow(AdInfo adInfo) {
            log("onRewardVideoShow");
            mCurrentRvStatus = 5;
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onOpen();
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_OPEN");
            JSONArray aArray = new JSONArray();
            JSONObject aJObj = new JSONObject();
            // Without adInfo the impression is still logged, with an empty object in the array.
            if (adInfo != null) {
                try {
                    int networkId = adInfo.getNetworkId();
                    String adUnitId = adInfo.getNetworkPlacementId();
                    String networkName = "other";
                    switch (networkId) {
                        case 19://快手
                            networkName = "ks";
                            break;
                        case 22:
                            networkName = "pangle";
                            // Unlike the revenue report in RvInstance, a bad options string is
                            // caught here, so the label and the SDK's unit id are still recorded.
                            final String netWorkOptions = adInfo.getNetWorkOptions();
                            if (!TextUtils.isEmpty(netWorkOptions)) {
                                try {
                                    final JSONObject jsonObject = new JSONObject(netWorkOptions);
                                    adUnitId = jsonObject.getString("adnNetworkRitId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1://Mintegral
                            networkName = "mintegral";
                            break;
                        case 13:
                            networkName = "pangle";
                            break;
                        case 16:
                            networkName = "gdt";
                            break;
                        case 9:
                            networkName = "sigmob";
                            break;
                        case 21:
                            networkName = "baidu";
                            break;
                        case 29:
                            networkName = "taptap";
                            break;
                    }
                    aJObj.put("ad_type", "reward");
                    aJObj.put("network", networkName);
                    aJObj.put("network_id", adUnitId);
                    // Same conversion as the revenue report; if parsing fails, the ecpm key is
                    // left out but the fields already put stay in the object.
                    double ecpm = CommonUtils.div(BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue() / 100);
                    aJObj.put("ecpm", ecpm);
                } catch (Exception e) {
                }
            }
            // Added outside the try, so a partly filled object is still logged.
            aArray.put(aJObj);
            QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", aArray.toString());
        }

        @Override
        public void onRewardVideoPlayFailed(WindMillError windMillError, String placementId) {
            String tips = " code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage();
            log("onRewardVideoPlayFailed" + tips);
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onPlayFailed(tips);
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_PLAY_ERROR");
            JSONArray aArray = new JSONArray();
            JSONObject aJObj = new JSONObject();
            try {
                aJObj.put("ad_type", "reward");
                aJObj.put("tech", "1");
                aJObj.put("errorcode", windMillError.getErrorCode());
                aJObj.put("placement_id", placementId);
                aJObj.put("msg", windMillError.getMessage());
                aJObj.put("duration", 0);
                aArray.put(aJObj);
            } catch (Exception e) {
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "error", false, aArray.toString());
        }

        @Override
        public void onRewardVideoClick() {
            log("激励广告点击");
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onClick();
            }
            QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", "adclick", thinkingTaskParams("", "", ""));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLICK");
        }

        @Override
        public void onRewardVideoClose() {
            // State 6 makes the next show attempt return 3130 or 3131 until a new request moves
            // the state to 2.
            mCurrentRvStatus = 6;
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onClose();
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adclose", true, thinkingTaskParams("", "", ""));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLOSE");
        }

        @Override
        public void onRewardVideoComplete() {
            log("激励广告完成 ");
            if (mRewardVideoStateListener != null) {
                mRewardVideoStateListener.onComplete();
            }
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "rewardcplete", true, thinkingTaskParams("", "", ""));
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_COMPLETE");
        }

    };

    /**
     * 广告初始化
     */
    public void init(boolean autoLoad) {
        // Each call builds a new RvInstance, dropping the old one together with any ads it had
        // loaded.
        mRwAdId = CommPrefersUtils.getAdRewardId();
        mAdAutoLoaded = autoLoad;
        mInitSigMobAdStates = true;
        mRvInstance = new RvInstance(mRwAdId, autoLoad);
        mRvInstance.setRvManagerListener(listener);
    }

    public void loadRewardVideo(final Activity activity) {
        log("加载激励广告...");
        // Before init there is no instance, and the call only logs.
        if (mRvInstance != null) {
            mRvInstance.loadRv(activity);
        }
    }

    /**
     * Returns 1 when a ready ad is handed to showRV. Otherwise it returns a code from the throttle
     * or the load state, and every such path logs a failed "ready" event and starts another load.
     */
    public int showRewardVideo(final Activity activity, String scenes) {
        setmRvLoadStates(false);
        log("激励广告触发...");
        mScenes = scenes;
        long currentTime = System.currentTimeMillis();
        int code;
        // lastShowTime moves only when an attempt passes, so calls at 0, 600 and 1200 ms give a
        // pass, 3199 and a pass, because 1200 - 0 is not under 1000.
        if (currentTime - lastShowTime < 1000) {
            //请求间隔太快
            code = 3199;
            log("请求频繁...3199");
        } else {
            lastShowTime = currentTime;
            // hasRv also updates the activity the instance uses for later loads.
            if (mRvInstance != null && mRvInstance.hasRv(activity)) {
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "ready", true, thinkingTaskParams("", "", ""));
                mRvInstance.showRV(activity);
                // Returning here skips the failure report and the reload below.
                return 1;
            }
            //加载中
            switch (mCurrentRvStatus) {
                case 1:
                    if (mAdAutoLoaded) {
                        //自动模式下，聚合尚未初始化完成
                        code = 3101;
                        log("自动模式下，聚合尚未初始化完成");
                        break;
                    }

                    if (mInitSigMobAdStates) {
                        code = 3102;
                        log("非自动模式下，激励没有调用手动请求");
                    } else {
                        code = 3103;
                        log("非自动模式下，聚合尚未初始化完成");
                    }
                    break;
                case 2:
                    if (mAdLastRvStatus == AdLastStatus.LAST_DEFAULT) {
                        code = 3110;
                        log("首次激励广告请求中");
                    } else {
                        code = 3113;
                    }
                    break;
                case 3:
                    // The manager saw a load success, but hasRv found no ready ad under the
                    // configured id.
                    code = 3140;
                    log("聚合广告加载成功，实际isReady是false");
                    break;
                case 4:
                    code = 3150;
                    log("聚合广告刚加载失败，状态请求广告之前过早调用has接口");
                    break;
                case 5:
                    //播放  正在播放
                    code = 3120;
                    log("激励广告正在播放中");
                    break;
                case 6:
                    if (mAdAutoLoaded) {
                        code = 3130;
                        log("请求过于频繁，激励广告间隔小于延迟时间");
                    } else {
                        code = 3131;
                        log("非自动请求广告模式下，激励没有请求下一个广告");
                    }
                    break;
                default:
                    code = 3190;
                    break;
            }
        }

        JSONArray aArray = new JSONArray();
        JSONObject aJObj = new JSONObject();
        try {
            aJObj.put("ad_type", "reward");
            aJObj.put("tech", "1");
            aJObj.put("code", code);
            aArray.put(aJObj);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "ready", false, aArray.toString());
        } catch (Exception e) {
            Loggers.LogE("ads", " msg 215 ===== " + e.getMessage());
        }
        //再拉下一条
        loadRewardVideo(activity);
        return code;
    }

    private void log(Object arg) {
        Loggers.LogE(arg.toString());
    }

    /**
     * Builds the analytics payload as a one-element JSON array holding an object with ad_type
     * "reward" plus each non-empty argument under its key. For example, ("", "", "1") yields only
     * tech "1" and ad_type "reward".
     */
    private String thinkingTaskParams(String errCode, String network_errcode, String tech) {
        JSONArray aArray = new JSONArray();
        JSONObject aJObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errCode)) {
                aJObj.put("errorcode", errCode);
            }
            if (!TextUtils.isEmpty(network_errcode)) {
                aJObj.put("network_errorcode", network_errcode);
            }
            if (!TextUtils.isEmpty(tech)) {
                aJObj.put("tech", tech);
            }

            aJObj.put("ad_type", "reward");
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        aArray.put(aJObj);
        return aArray.toString();
    }
}
