/* Stand-in for the WindMill ad SDK (not served here): a splash ad request; only the placement id is used. */
package com.windmill.sdk.splash;

import com.windmill.sdk.WMAdRequest;

import java.util.Map;

public class WMSplashAdRequest extends WMAdRequest {

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId);
    }
}
