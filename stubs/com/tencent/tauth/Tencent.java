/* Stand-in for QQ's open SDK (not served here): no QQ app is here to sign in, so login answers
   onError at once. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "no QQ app here to sign in", ""));
    }
}
