/*
 * Starts WeChat login and app payment through the open SDK and routes WeChat's answer back to the
 * caller. Before each sendReq, the callback is put in a static field, one for login and one for
 * pay. onResp, called from the wxapi activities, takes that callback, clears the field and answers
 * it. Payment first fetches the order JSON from a pay server on a new thread, then builds and
 * sends the PayReq on the main thread through sHandler. Early failures answer the callback
 * directly with a BaseResp.ErrCode and never go through onResp.
 */
package com.meldevio;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * WeChat login and payment. WeChat answers through the wxapi activities, which hand the BaseResp
 * to onResp; the callback waiting for it is kept until then.
 */
public class WeChatUtil {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Bound to the main looper, so work posted from the pay thread, both the start of the payment
     * and its error answers, runs on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the pending login callback between sendReq and onResp. A second login started before
     * WeChat answers overwrites it, so only the latest caller is answered.
     */
    private static OnLoginListener sLoginListener;

    /**
     * Same role for payment: set just before the PayReq is sent and cleared by onResp or by a
     * failed send.
     */
    private static OnPayResultListener sPayListener;

    public interface OnLoginListener {
        /**
         * code is the BaseResp.ErrCode; data is the auth code on success, "" otherwise.
         */
        void onLogin(int code, String data);
    }

    public static boolean isWxAppInstall(Context context) {
        return WXAPIFactory.createWXAPI(context, APP_ID, true).isWXAppInstalled();
    }

    public static void weChatLogin(Activity activity, OnLoginListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // Answered at once on the calling thread, before any listener is stored, so onResp cannot
        // answer this login a second time.
        if (!api.isWXAppInstalled()) {
            listener.onLogin(BaseResp.ErrCode.ERR_UNSUPPORT, "");
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // Stored before sendReq so that the answer routed through onResp finds it.
        sLoginListener = listener;
        if (!api.sendReq(req)) {
            // A failed send means no answer will come through onResp, so the field is cleared and
            // the caller is told ERR_SENT_FAILED directly.
            sLoginListener = null;
            listener.onLogin(BaseResp.ErrCode.ERR_SENT_FAILED, "");
        }
    }

    /**
     * Asks the pay server at notifyUrl for the order (WeChat's app-pay JSON) on a worker thread,
     * then starts the payment on the main thread. Failures answer BaseResp.ErrCode.ERR_COMM.
     */
    public static void weChatPay(Activity activity, String userId, String content, double price, String notifyUrl, OnPayResultListener listener) {
        if (!isWxAppInstall(activity)) {
            listener.onPayResult(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        // requestOrder does blocking HTTP, which Android does not allow on the main thread, so it
        // runs on a plain new thread.
        new Thread(() -> {
            String data;
            try {
                data = requestOrder(notifyUrl, userId, content, price);
            } catch (Exception e) {
                // Any failure lands here, including a null userId or content rejected by
                // URLEncoder and an HTTP error status, which makes getInputStream throw. The
                // caller sees only ERR_COMM, delivered on the main thread.
                sHandler.post(() -> listener.onPayResult(BaseResp.ErrCode.ERR_COMM));
                return;
            }
            sHandler.post(() -> {
                try {
                    // Runs on the main thread, so a malformed order body or a failed send also
                    // reaches the listener there.
                    weChatPayStart(activity, data, listener);
                } catch (JSONException e) {
                    listener.onPayResult(BaseResp.ErrCode.ERR_COMM);
                }
            });
        }).start();
    }

    /**
     * Posts user_id, content and price as a form and returns the response body.
     */
    private static String requestOrder(String url, String userId, String content, double price) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // price is appended through Double's toString and is not encoded. For example, 6 gives
            // "6.0" and 1e7 gives "1.0E7".
            String body = "user_id=" + URLEncoder.encode(userId, "UTF-8")
                    + "&content=" + URLEncoder.encode(content, "UTF-8")
                    + "&price=" + price;
            // Closing the stream completes the request body before the response is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators; the newlines dropped here do not affect
                    // JSON parsing.
                    sb.append(line);
                }
            }
            return sb.toString();
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }

    /**
     * Sends a PayReq built from data, the JSON with WeChat's app-pay keys (appid, partnerid,
     * prepayid, noncestr, timestamp, package, sign).
     */
    public static void weChatPayStart(Activity activity, String data, OnPayResultListener listener) throws JSONException {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // Checked again because this public method can be called directly, not only through
        // weChatPay.
        if (!api.isWXAppInstalled()) {
            listener.onPayResult(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        JSONObject json = new JSONObject(data);
        PayReq req = new PayReq();
        // getString throws JSONException for any missing key, so a bad order fails before the
        // listener is stored.
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        api.registerApp(APP_ID);
        sPayListener = listener;
        if (!api.sendReq(req)) {
            sPayListener = null;
            listener.onPayResult(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    /**
     * Called by the wxapi activities with WeChat's answer; the waiting callback is answered once.
     */
    public static void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            OnLoginListener listener = sLoginListener;
            // Cleared before the call, so a new login started inside the callback keeps its own
            // listener.
            sLoginListener = null;
            if (listener != null) {
                // The auth code is passed only on ERR_OK; cancel or deny gives "". Response types
                // other than login and pay are ignored.
                listener.onLogin(resp.errCode, resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "");
            }
        } else if (resp instanceof PayResp) {
            OnPayResultListener listener = sPayListener;
            sPayListener = null;
            if (listener != null) {
                listener.onPayResult(resp.errCode);
            }
        }
    }
}
