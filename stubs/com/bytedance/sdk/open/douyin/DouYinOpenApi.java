/* Stand-in for DouYin's open SDK (not served here): no DouYin app is here to sign in, so
   authorize starts nothing, logs the request under tag "DouYinOpenApi" and answers false. */
package com.bytedance.sdk.open.douyin;

import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouYinOpenApi {

    public boolean authorize(Authorization.Request request) {
        Log.i("DouYinOpenApi", "authorize " + request.state + " " + request.scope);
        return false;
    }
}
