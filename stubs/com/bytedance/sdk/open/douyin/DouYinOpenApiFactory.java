/* Stand-in for DouYin's open SDK (not served here): creates the API object that starts sign-in. */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

public class DouYinOpenApiFactory {

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi();
    }
}
