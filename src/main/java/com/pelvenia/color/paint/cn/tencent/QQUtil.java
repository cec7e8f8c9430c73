/*
 * Runs QQ login through the Tencent SDK and opens a QQ group by deep link. Each login outcome is
 * turned into the status strings that QQLogInListener expects.
 */
package com.pelvenia.color.paint.cn.tencent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQUtil {

    private static final String APP_ID = "YOUR_QQ_APP_ID";

    public static void qqLoginIn(Activity activity, QQLogInListener listener) {
        // Uses the application context and requests the "all" scope.
        Tencent.createInstance(APP_ID, activity.getApplicationContext()).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString yields "" for a missing openid or token, so success can arrive with
                // empty strings.
                JSONObject json = (JSONObject) response;
                listener.onLoginResult("success", json.optString("openid"), json.optString("access_token"));
            }

            @Override
            public void onError(UiError error) {
                listener.onLoginResult("error", String.valueOf(error.errorCode), error.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onLoginResult("cancel", "", "");
            }
        });
    }

    /**
     * Opens the QQ group with the given key in QQ. Returns false when QQ cannot open it.
     */
    public static boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The key is appended unencoded after an already percent-encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
