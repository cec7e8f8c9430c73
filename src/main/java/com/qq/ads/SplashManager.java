/*
 * Loads and shows a splash ad through the WindMill SDK as a process-wide singleton, reporting each
 * stage to analytics, to AdsCallbackCenter and to an optional SplashStateListener. Either
 * loadSplash overload first runs init, which reads the app key from preferences, starts the SDK
 * with a controller that withholds some device identifiers, and reads the splash placement id; if
 * either value is empty the load stops. requestSplash then stores the container, builds a
 * WMSplashAd and calls loadAdOnly, so nothing appears until showSplash hands that same container
 * to showAd on the main thread. The listener callbacks share the splashContainer and splashImage
 * fields and clear them on failure or close.
 */
package com.qq.ads;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.openmediation.sdk.mobileads.sigmobbid.R;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.SplashStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.Loggers;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************
 * 开屏管理类
 * 可以根据状态监听 {@link SplashStateListener}
 * 获取目前所处的状态
 * 单例管理
 *
 ***********************************/
public class SplashManager {
    /**
     * Optional receiver of load, impression, click, failure and close events; every callback
     * checks it for null, and as a plain public field it can be replaced between callbacks.
     */
    public SplashStateListener mSplashStateListener;

    /**
     * Holder idiom: the JVM initialises OmHolder, and so creates the single instance, only on the
     * first getInstance call, and class initialisation guarantees one instance across threads.
     */
    private static final class OmHolder {
        private static final SplashManager INSTANCE = new SplashManager();
    }

    public static SplashManager getInstance() {
        return OmHolder.INSTANCE;
    }

    public void setSplashStateListener(SplashStateListener stateListener) {
        mSplashStateListener = stateListener;
    }

    /**
     * Assigned by requestSplash; showSplash renders into it and the failure and close callbacks
     * empty it.
     */
    private FrameLayout splashContainer;//开屏广告容器
    /**
     * Created anew by each requestSplash; showSplash dereferences it, so a request has to come
     * first.
     */
    private WMSplashAd mWMSplashAd;
    private String mAppKey;//sigmob appid
    /**
     * Only the public loadSplash assigns this; the ViewGroup overload leaves whatever an earlier
     * call stored, possibly null.
     */
    private ImageView splashImage;//默认运营图

    /**
     * Runs on every load, so the SDK start is repeated each time. It returns false only for an
     * empty app key; an empty placement id is left for the caller to check.
     */
    private boolean init(Activity activity) {
        mAppKey = CommPrefersUtils.getStringByKey("ADS_APP_KEY");
        if (TextUtils.isEmpty(mAppKey)) {
            log("app key 不能为空");
            return false;
        }

        // The overrides returning false or an empty string keep Android ID, phone-state access and
        // IMEI away from the SDK; the rest defer to the SDK's defaults.
        WMCustomController wmCustomController = new WMCustomController() {
            @Override
            public String getAndroidId() {
                return "";
            }

            @Override
            public boolean isCanUseLocation() {
                return super.isCanUseLocation();
            }

            @Override
            public Location getLocation() {
                return super.getLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                //允许使用手机deviceId,deviceId 是唯一标识
                return false;
            }

            @Override
            public boolean isCanUseAppList() {
                //允许使用任务列表
                return super.isCanUseAppList();
            }

            @Override
            public boolean isCanUseWifiState() {
                //允许使用Wi-Fi状态
                return super.isCanUseWifiState();
            }

            @Override
            public String getDevImei() {
                //当isCanUsePhoneState false 的时候，通过此方法传入；
                return "";
            }

            @Override
            public String getMacAddress() {
                //允许读取mac地址信息
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                //允许使用Sdcard 储存
                return super.isCanUseWriteExternal();
            }

            @Override
            public boolean isCanUseAndroidId() {
                //允许使用androidID
                return false;
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                //允许使用录音权限
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

        };
        WindMillAd.sharedAds().startWithAppId(activity, mAppKey, new WMAdConfig.Builder().customController(wmCustomController).build());

        // Read here so both loadSplash overloads can reject an empty id before any view work.
        mSplashId = CommPrefersUtils.getAdSplashId();//开屏id;
        return true;
    }

    /**
     * Requires requestSplash to have run so mWMSplashAd exists. A null container is only logged
     * here; the posted task then skips showAd, so the call has no effect.
     */
    protected void showSplash() {

        if(splashContainer == null) {
            log("开屏 === showSplash  splashContainer 不能为空");
        }
        // showAd is posted to the main looper so it runs on the UI thread whichever thread calls
        // this.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashContainer != null) {
                log("开屏展示 showSplash");
                mWMSplashAd.showAd(splashContainer);
            }
        });
    }

/**    loadSplash wrapper */
    public void loadSplash(Activity activity, boolean isOpen) {
        // Checks run in order: app key, then placement id; view work starts only after both pass.
        if (!init(activity)) {
            log("init sigmob失败,key为空");
            return;
        }
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }

        // Inflation and addContentView touch views, so they run on the UI thread, and the request
        // is started from there too.
        activity.runOnUiThread(() -> {
            LayoutInflater inflate = LayoutInflater.from(activity);
            View splashView = inflate.inflate(R.layout.open_mediation_splash, null, true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // This local shadows the field; the field still points at the previous container until
            // requestSplash reassigns it.
            FrameLayout splashContainer = splashView.findViewById(R.id.sp_container);
            splashImage = splashView.findViewById(R.id.iv_logo);//运营图

            // Empties the container from an earlier load before the new layout is added, so its
            // old ad views do not remain.
            if (this.splashContainer != null) {
                this.splashContainer.removeAllViews();
            }

            // With isOpen false the default logo image is made visible while the ad loads; with
            // true it keeps the layout's own visibility.
            if (!isOpen) {
                splashImage.setVisibility(View.VISIBLE);
            }
            // Layers the inflated splash layout over the activity's existing content at full width
            // and height.
            activity.addContentView(splashView, params);

            /*获取容器*/
            requestSplash(activity, splashContainer);
        });
    }

    private String mSplashId;

    /**
     * Unlike the public overload, this one inflates nothing and touches no logo; the caller's
     * ViewGroup itself becomes the ad container.
     */
    protected void loadSplash(Activity activity, ViewGroup splashView) {
        if (!init(activity)) {
            log("init sigmob失败,key为空");
            return;
        }
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        /*获取容器*/
        requestSplash(activity, splashView);
    }

    /**
     * The cast makes a FrameLayout parent a precondition; a ClassCastException, like any other
     * exception in this block, is caught and ends the request with no listener callback.
     */
    private void requestSplash(Activity activity, ViewGroup splashViewParent) {
        log("请求开屏广告");
        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "request", true, thinkingTaskParams("", "1"));
        try {
            splashContainer = (FrameLayout) splashViewParent;
            // Re-read so the request uses the currently stored placement id.
            mSplashId = CommPrefersUtils.getAdSplashId();

            /* 此外，如果你直接调用我们的 loadAdOnly() 进行广告加载
             *  那么请保证 WMSplashAdRequest 中的 activity、viewGroup、windMillSplashAdListener 均为null
             */
            WMSplashAdRequest request = new WMSplashAdRequest(mSplashId, null, null);
            WMSplashAdListener wmSplashAdListener = new WMSplashAdListener() {
                @Override
                public void onSplashAdSuccessPresent(AdInfo adInfo) {
                    log("splash 展示...");
                    if (mSplashStateListener != null)
                        mSplashStateListener.onSplashImpression();
                    QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", thinkingTaskParams("",""));
                    if (adInfo != null) {
                        //开屏的价值数据
                        int networkId = adInfo.getNetworkId();
                        String adUnitId = adInfo.getNetworkPlacementId();
                        String networkName = "other";
                        // Maps the SDK network id to the name reported with revenue; unlisted ids
                        // report "other", and both 13 and 22 report "pangle".
                        switch (networkId) {
                            case 1:
                                networkName = "mintegral";
                                break;
                            case 9:
                                networkName = "sigmob";
                                break;
                            case 13:
                                networkName = "pangle";
                                break;
                            case 16:
                                networkName = "gdt";
                                break;
                            case 19:
                                networkName = "ks";
                                break;
                            case 21:
                                networkName = "baidu";
                                break;
                            case 22:
                                networkName = "pangle";
                                // For id 22 the reported ad unit becomes adnNetworkRitId from the
                                // options JSON; if the options are empty or the key is missing,
                                // the network placement id is kept.
                                String options = adInfo.getNetWorkOptions();
                                if (!TextUtils.isEmpty(options)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(options);
                                        adUnitId = jsonObject.getString("adnNetworkRitId");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 29:
                                networkName = "taptap";
                                break;
                        }
                        double revenue = 0L;
                        // The eCPM string is parsed as fen, so a non-numeric value throws here.
                        // Example: "1500" becomes 15.0 after the division by 100, then passes
                        // through CommonUtils.div; revenue per impression is that eCPM over 1000,
                        // so 15.0 gives 0.015.
                        double eCpm = Double.parseDouble(adInfo.geteCPM());
                        BigDecimal bigDecimal = BigDecimal.valueOf(eCpm);
                        eCpm = bigDecimal.doubleValue() / 100.0;// 分转换为元
                        eCpm = CommonUtils.div(eCpm);
                        revenue = eCpm / 1000;
                        // The scene string is what is passed on as the impression id.
                        String impressionId = adInfo.getScene();

                        // eCpm 单位 元
                        AdsManager.instance().ThinkingTaskEvent(networkName, adUnitId, "splash", "splash", adUnitId, revenue, impressionId, eCpm);
                        log("splash广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId + "ecpm = " + eCpm + " revenue = " + revenue);
                    }
                }

                @Override
                public void onSplashAdSuccessLoad(String placementId) {
                    log("splash 加载成功...");
                    QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "1"));
                    if (mSplashStateListener != null)
                        mSplashStateListener.onAdLoad();
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_LOADED");
                }

                @Override
                public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                    log("开屏加载失败 msg = " + windMillError.getMessage());
                    // View cleanup is posted to the main looper so it runs on the UI thread
                    // regardless of the callback thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (splashImage != null)
                            splashImage.setVisibility(View.GONE);
                        if (splashContainer != null)
                            splashContainer.removeAllViews();
                    });
                    if (mSplashStateListener != null)
                        mSplashStateListener.onFailed(windMillError.getMessage()+windMillError.getErrorCode());
                    QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, thinkingTaskParams(windMillError.toString(), "1"));
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_FAILED");
                }

                @Override
                public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                    log("开屏广告结束..");
                    // On close the string sent is "SPLASH_IMPRESSION", the value
                    // AdsState.SPLASH_SHOW holds.
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_IMPRESSION");
                    QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "adclose", true, thinkingTaskParams("", ""));
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (splashImage != null)
                            splashImage.setVisibility(View.GONE);
                        if (splashContainer != null)
                            splashContainer.removeAllViews();
                    });
                    if (mSplashStateListener != null)
                        mSplashStateListener.onClose();
                }

                @Override
                public void onSplashAdClicked(AdInfo adInfo) {
                    log("点击开屏广告");
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "SPLASH_CLICK");
                    if (mSplashStateListener != null)
                        mSplashStateListener.onClick();
                    QQSDKAnalytics.instance().logClickEventWithPage("ad", "content","adclick", thinkingTaskParams("", ""));
                }
            };

            // Only loadAdOnly is called here; display waits for showSplash, which uses this same
            // instance.
            mWMSplashAd = new WMSplashAd(activity, request, wmSplashAdListener);
            mWMSplashAd.loadAdOnly();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the analytics extra-parameter string: a one-element JSON array whose object holds
     * errorcode and tech only when non-empty, plus ad_type "splash". Example: ("", "1") yields
     * [{"tech":"1","ad_type":"splash"}].
     */
    private String thinkingTaskParams(String failed, String tech){
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(failed))
                json.put("errorcode", failed);
            if (!TextUtils.isEmpty(tech))
                json.put("tech", tech);
            json.put("ad_type", "splash");
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(json);
        return jsonArray.toString();
    }
    /**
     * Every message goes out at error level through Loggers.LogE; a null content would throw on
     * toString.
     */
    private void log(Object content) {
        Loggers.LogE(content.toString());
    }
}
