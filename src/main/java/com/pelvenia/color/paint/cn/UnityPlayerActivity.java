/*
 * Hosts a Unity player inside the activity_main layout and passes lifecycle, focus, memory,
 * configuration and input events to it. It also exposes public methods for Unity script to call:
 * Douyin, WeChat and QQ login, payment, sharing, store and web pages, album saving, email and
 * deep-link reading. Results go back to Unity game objects through UnityPlayer.UnitySendMessage,
 * under names such as "AdsManager" and "GameRoot". A main-looper Handler carries toasts,
 * progress-bar changes and a delayed permission check onto the UI thread, and onDestroy clears it.
 * The purchase progress bar is shown by startPay and hidden by the pay result or by onResume. A
 * deep link stored by disposeDeepLink is handed out once by getWebLinkData.
 */
package com.pelvenia.color.paint.cn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.pelvenia.color.paint.cn.mc.WebViewActivity;
import com.pelvenia.color.paint.cn.social.ShareUtil;
import com.pelvenia.color.paint.cn.tencent.QQLogInListener;
import com.pelvenia.color.paint.cn.tencent.QQUtil;
import com.pelvenia.color.paint.cn.thirdparty.SPFUtils;
import com.pelvenia.color.paint.cn.utility.AdChannelUtil;
import com.pelvenia.color.paint.cn.utility.PermissionUtil;
import com.meldevio.WeChatUtil;
import com.meldevio.paymediation.OnPayResult;
import com.meldevio.paymediation.PayManager;
import com.meldevio.paymediation.PayType;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKInit;
import com.qq.tools.FileUtils;
import com.qq.tools.SingleMediaScanner;
import com.tapque.tools.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UnityPlayerActivity extends Activity implements OnPayResult, IUnityPlayerLifecycleEvents {
    /**
     * Created in onCreate. Every lifecycle and input override calls it, so they all rely on
     * onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread. onDestroy removes
     * everything still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Made visible by startPay and hidden again by onPayResultListener, or by onResume when
     * returning to the app.
     */
    private ProgressBar mPurchasePb;
    private ViewGroup mUnityRoot;
    /**
     * The last matching deep-link URI as a string. Null or empty means nothing is pending.
     */
    private String mWebLinkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AdsCallbackCenter.setUnity(true);
        QQSDKInit.instance().init(this);

        // The "unity" extra goes through the overridable hook and is written back to the intent
        // before the UnityPlayer is built.
        String commandLine = getIntent().getStringExtra("unity");
        commandLine = updateUnityCommandLineArguments(commandLine);
        getIntent().putExtra("unity", commandLine);

        setContentView(R.layout.activity_main);
        mPurchasePb = findViewById(R.id.purchase_pb);

        mUnityRoot = findViewById(R.id.unity_root);
        mUnityPlayer = new UnityPlayer(this,this);
        // Index 0 makes the player the first child of unity_root, so sibling views in that root
        // draw above it.
        mUnityRoot.addView(mUnityPlayer, 0);
        mUnityPlayer.requestFocus();
        // Handles the launching intent. Later intents arrive through onNewIntent.
        disposeDeepLink();

        // Runs on the main thread 14 seconds after creation, unless onDestroy has cleared mHandler
        // first.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                UnityPlayerActivity.this.checkMainPermission();
            }
        }, 14000);
    }

    /**
     * Same scope as getDouyinAuthData. Only the state value differs, and that is what tells the
     * two requests apart in the response.
     */
    public void DouYinLogin(){
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info,video.data,item.comment";
        request.state = "user_info";
        DouYinOpenApiFactory.create(this).authorize(request);
    }

    /**
     * Returns 1 when the Douyin package is installed, otherwise 0.
     */
    public int checkDyInstall(){
          boolean install= ShareUtil.isAppExist(this,"com.ss.android.ugc.aweme");
          if(install) return 1;
          return 0;
    }
    /**
     * Returns 0 without trying when pkg is not installed. Otherwise it returns 1 once
     * startActivity returns, and 0 if parsing or launching throws, for example when no activity
     * handles the URL.
     */
    public int openUrlScheme(String pkg,String url){

        boolean install= ShareUtil.isAppExist(this, pkg);
        if(install==false) return 0;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            return 1;
        } catch (Exception e) {
            return 0;

        }
    }
    /**
     * Posts a fixed toast to the main thread.
     */
    public void showAdsReError(String msg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayerActivity.this, "暂无广告，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getDouyinAuthData(){
        Authorization.Request request = new Authorization.Request ();
        request.scope = "user_info,video.data,item.comment"; //用户授权时必选权限
        request.state = "auth_code"; //用于保持请求和回调的状态，授权请求后原样带回给第三方
        DouYinOpenApiFactory.create(this).authorize(request);
    }
    /**
     * The callback builds a single-quoted JSON-like string. For code "0" and data "abc",
     * GameRoot.weChatLogin receives {'msg':'0','data':'abc'}.
     */
    public void WechatLogin(){
        WeChatUtil.weChatLogin(this, (code,data)->{
            UnityPlayer.UnitySendMessage("GameRoot","weChatLogin", "{'msg':"+"'"+code+"'"+",'data':'"+data+"'}");
        });
    }
    /**
     * When QQ is not installed, LoginFailed is sent with "-1" at once and no login is attempted.
     */
    public void qqLogin(){
        boolean install =ShareUtil.isAppExist(this,"com.tencent.mobileqq");
        if(!install) {
            UnityPlayer.UnitySendMessage("AdsManager","LoginFailed","-1");
            return;
        }
        QQUtil.qqLoginIn(this, new QQLogInListener() {
            @Override
            public void onLoginResult(String status, String s1, String s2) {
                logE("CJY==qqLogin",status+"=="+s1+"=="+s2);
                // Only the exact status "success" counts as success, and status must not be null.
                // s2 is then sent as the login result.
                if(status.equals("success")){
                    UnityPlayer.UnitySendMessage("AdsManager","LoginSucceeded",s2);
                }else {
                    UnityPlayer.UnitySendMessage("AdsManager","LoginFailed",status);
                }
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so that disposeDeepLink reads this new one and not the
        // original launch intent.
        setIntent(intent);
        disposeDeepLink();
    }

    // Quit Unity
    @Override protected void onDestroy()
    {
        mUnityPlayer.destroy();
        // Clears pending runnables, such as the 14-second permission check and any posted toasts,
        // so none of them run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        // Hides a spinner left visible when the user returns from a payment app.
        if (mPurchasePb != null && mPurchasePb.getVisibility() == View.VISIBLE) {
            mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
        }

        mUnityPlayer.resume();
    }

    /**
     * Built only by checkMainPermission and dismissed in onRequestPermissionsResult.
     */
    private Dialog tipDialog;

    /**
     * Goes on only when READ_PHONE_STATE is not granted and the device brand is not "google". If
     * SPFUtils.getIsOpenPer returns true, it calls setIsOpenPer and returns without any dialog.
     * Otherwise it calls setIsOpenPer and shows the info dialog. Tapping its button shows the
     * full-screen tip and starts the permission request.
     */
    private void checkMainPermission() {
        boolean isPer = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED &&
            !"google".equalsIgnoreCase(Build.BRAND);
        if(isPer){
            boolean perStatu= SPFUtils.getIsOpenPer(this);
            if(perStatu){
                SPFUtils.setIsOpenPer(this);
                return;
            }
            SPFUtils.setIsOpenPer(this);
            // The tip dialog is built before the info dialog so that the confirm lambda can show
            // it.
            tipDialog = getTipDialog();
            Dialog dialog = getPerDialog(()->{
                tipDialog.show();
                PermissionUtil.requestPermissions(this);
            });
            dialog.show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // tipDialog is only made by the phone permission prompt; other requests come without it.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * Non-cancelable and sized to the full display, so nothing but the dismiss() in
     * onRequestPermissionsResult closes it.
     */
    public Dialog getTipDialog(){
        Dialog dialog =  new Dialog(this, R.style.Dialog);
        dialog.setContentView(View.inflate(this, R.layout.dailog_tip,null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //设置显示位置
        dialog.getWindow().setGravity(Gravity.TOP);
        //设置宽高
        WindowManager windowManager = getWindowManager();
        Window window =  dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Uses the default display's metrics: a 1080×2340 display gives a 1080×2340 window.
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        window.setAttributes(layoutParams);

        return dialog;
    }

    /**
     * Centered, not cancelable by back or an outside touch, and 90% of the display width. On a
     * 1080-pixel-wide display, (int)(1080*0.9) = 972. The height is left to the style.
     */
    public Dialog getPerDialog(DialogClick dialogClick){
        Dialog dialog = new Dialog(this, R.style.Dialog);
        View dialogView = View.inflate(this, R.layout.dailog_per_info,null);
        dialogView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissing first means the info dialog is gone before submit shows the tip
                // dialog.
                dialogClick.submit();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //设置显示位置
        dialog.getWindow().setGravity(Gravity.CENTER);
        //设置宽高
        WindowManager windowManager = getWindowManager();
        Window window =  dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        layoutParams.width =(int)( metrics.widthPixels*0.9);
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Any other trim level goes only to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) // 15
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events skip super. Down and up events pass through super and reach
        // onKeyDown and onKeyUp, which inject them there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    /**
     * The launch runs on the main thread. Any exception is caught and passed to logE.
     */
    public void startWeb(String url,String type){
        mHandler.post(()->{
            try{
                WebViewActivity.launch(this,url,type);
            }catch (Exception e){
                logE("Unity",e.getMessage());
            }

        });
    }

    public void startShop(String url){
        AdChannelUtil.openShop(this,url);
    }

    public String checkStore(String url){
        return AdChannelUtil.checkStore(this,url);
    }

    public void startStoreReview(){
        AdChannelUtil.checkStoreReview(this);
    }

    /**
     * A toast with msg appears only when the callback code is 1. Other codes show nothing.
     */
    public void startShare(String path){
        logE("CJY==share",path);
        ShareUtil.startShare(this,path,(code,msg)->{
            if(code==1){
                mHandler.post(()-> Toast.makeText(UnityPlayerActivity.this, msg,Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Builds a fresh WeChat API object on each call and returns 1 when the app is installed,
     * otherwise 0.
     */
    public int checkWXInstall(){
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        boolean install = api.isWXAppInstalled();
        if(install)return 1;
        return 0;
    }

    /**
     * Returns 1 when the QQ package is installed, otherwise 0.
     */
    public int checkQQInstall(){
        boolean install = ShareUtil.isAppExist(this,"com.tencent.mobileqq");
        if(install)return 1;
        return 0;
    }

    /**
     * Runs on the main thread. When QQUtil.joinQQGroup returns false, a toast appears.
     */
    public void joinQQGroup(String key){
        logE("CJY==joinQQ",key);
        mHandler.post(()->{
            if(!QQUtil.joinQQGroup(this,key)){
                Toast.makeText(UnityPlayerActivity.this, "未安装qq或安装的版本不支持", Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void disposeDeepLink(){
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        if ( Intent.ACTION_VIEW.equalsIgnoreCase(action) && uri != null ) {
            logE("CJY==deepLink==uri",uri.toString());
            if("colorbynumber".equalsIgnoreCase(uri.getHost())){
                mWebLinkData = uri.toString();
            }
        }
    }

    /**
     * Read-once: the stored link is returned and the field is reset to "", so a second call
     * returns "". Null and empty both give "".
     */
    public String getWebLinkData(){
        if(TextUtils.isEmpty(mWebLinkData)){
            return "";
        }
        String data = mWebLinkData;
        mWebLinkData = "";
        return data;
    }
    /**
     * payType is matched, ignoring case, against the PayType strings. WeChat returns 1 only when
     * WeChat is installed, Alipay always returns 1, and any other type returns 0.
     */
    public int CheckPayInstall(String payType,String url) {
        if(payType.equalsIgnoreCase(PayType.WECHAT.getString())){
            if(PayManager.checkWeChatInstall(this)){
                return 1;
            }else {
                return 0;
            }
        }else if(payType.equalsIgnoreCase(PayType.ALIPAY.getString())){
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * The spinner is made visible before the payment starts and stays up until onPayResultListener
     * or onResume hides it.
     */
    public void startPay(String payType,String url) {
        try {
            logE("Unity","startPay=="+payType+" "+url);
            mHandler.post(()->mPurchasePb.setVisibility(View.VISIBLE));
            if(payType.equalsIgnoreCase(PayType.WECHAT.getString())){
                // The activity is passed both as the context and as the OnPayResult listener, so
                // the result comes back to onPayResultListener.
                PayManager.startPayNew(PayType.WECHAT,this, url, this);
            }else if(payType.equalsIgnoreCase(PayType.ALIPAY.getString())){
                PayManager.startPayNew(PayType.ALIPAY, this, url, this);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onPayResultListener(int resultCode) {
        try{
            logE("Unity",  "purchase code :" +resultCode );
            mHandler.post(()-> mPurchasePb.setVisibility(View.GONE));
            UnityPlayer.UnitySendMessage("AdsManager","PurchaseCallback",String.valueOf(resultCode));
        }catch (Exception e){

        }
    }

    /**
     * Opens the system app-details page for this package. NEW_TASK starts it in its own task.
     */
    public void startSettingPage(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Calls UnitySendMessage by reflection. An empty object or method name sends nothing, and any
     * exception from the lookup or the call is swallowed.
     */
    private static void sendUnityMessage(String objectName, String methodName, String message)
    {
        if ((objectName.length() != 0) && (methodName.length() != 0)) {
            try
            {
                Class.forName("com.unity3d.player.UnityPlayer").getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, objectName, methodName, message);
                return;
            }
            catch (Exception e) {}
        }
    }
    /**
     * Returns 0 on success and -1 on any exception. The target is opened with FileOutputStream,
     * which truncates an existing file. read returns -1 at the end of the stream, which ends the
     * loop, and try-with-resources closes both streams.
     */
    private static int copyFile(File source, File target)
    {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[1024];
            while (true)
            {
                int length = in.read(buffer);
                if (length <= 0) {
                    break;
                }
                out.write(buffer, 0, length);
            }
            return 0;
        }
        catch (Exception e) {}
        return -1;
    }
    /**
     * Sends "0" when the save succeeds. The branch for API 28 and below sends "2" when the copy
     * fails. saveToAlbum calls this only below Q, so from there only the lower branch runs.
     */
    public static void saveToAlbumV2(String unityName, String unityMethod, Context context, String filePath, int unitPara)
    {

        // Above API 28, values of unitPara other than 0 and 1 send no result. A missing permission
        // also sends no result in either branch.
        if(Build.VERSION.SDK_INT>28){
            if(CommonUtils.checkPermission(context, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)) {

                if(unitPara==0){
                    FileUtils.saveImage(context, new File(filePath));
                    UnityPlayerActivity.sendUnityMessage(unityName, unityMethod, "0");
                }else if(unitPara==1){
                    FileUtils.saveVideo(context, new File(filePath));
                    UnityPlayerActivity.sendUnityMessage(unityName, unityMethod, "0");
                }

            }else {
                CommonUtils.checkPermission(context, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
            }
        }else {
            if (CommonUtils.checkPermission(context, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)) {
                // Copies to the external storage root under the last segment of filePath. For
                // example, "/data/x/shot.png" becomes <external root>/shot.png.
                File target = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Uri.parse(filePath).getLastPathSegment());
                File source = new File(filePath);
                ArrayList<String> paths = new ArrayList<>();
                ArrayList<String> mimeTypes = new ArrayList<>();
                if (UnityPlayerActivity.copyFile(source, target) == 0)
                {
                    paths.add(target.getAbsolutePath());
                    if (unitPara == 0) {
                        // In this branch, any unitPara other than 0 is treated as video.
                        mimeTypes.add("image/png");
                    } else {
                        mimeTypes.add("video/mp4");
                    }
                    // Scanning registers the copied file under its MIME type so that gallery apps
                    // can list it.
                    new SingleMediaScanner(context, paths, mimeTypes).scanFile();
                    UnityPlayerActivity.sendUnityMessage(unityName, unityMethod, "0");
                    return;
                }
                UnityPlayerActivity.sendUnityMessage(unityName, unityMethod, "2");

            } else {
                CommonUtils.checkPermission(context, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
            }
        }


    }

    /**
     *
     * @param unitPara unity传值 0:保存图片 1：保存视频
     */

    public void saveToAlbum(String unityName,String unityMethod,Context activity, String filePath, int unitPara) {
        // From Q on, each filePath is inserted into the album at most once, and the result is
        // cached in ShareUtil.mSharePath. Repeat calls skip the insert but still send "0".
        // unitPara is not consulted on this path.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if(!ShareUtil.mSharePath.containsKey(filePath)){
                String path = ExtensionUtil.insert2Album(activity,filePath);
                ShareUtil.mSharePath.put(filePath,path);
            }
           UnityPlayer.UnitySendMessage(unityName,unityMethod,"0");
        }else {
            UnityPlayerActivity.saveToAlbumV2(unityName,unityMethod,activity,filePath,unitPara);
        }

    }

    /**
     * Builds a mailto SENDTO intent with the subject and body extras and shows a chooser. If
     * ActivityNotFoundException is thrown, a toast is shown.
     */
    public void sendEmail(String mailAdd, String title,String body) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:" + mailAdd));
        intent.putExtra("android.intent.extra.SUBJECT", title);
        intent.putExtra("android.intent.extra.TEXT", body);
        try {
            startActivity(Intent.createChooser(intent, "通过以下应用发送"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请安装任意邮箱软件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnityPlayerUnloaded() {

        // Moves the task to the back instead of finishing, so the activity is kept.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }


    /**
     * Hook for subclasses to change the Unity command line. The base version returns it unchanged,
     * including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    public void logE(String tag, Object logInfo){
    }

    /**
     * Callback run by getPerDialog's confirm button after the dialog is dismissed.
     */
    interface DialogClick{
        void submit();
    }


}
