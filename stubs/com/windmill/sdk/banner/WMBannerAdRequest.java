/* Stand-in for the WindMill ad SDK (not served here): a banner ad request; only the placement id is used. */
package com.windmill.sdk.banner;

import com.windmill.sdk.WMAdRequest;

import java.util.Map;

public class WMBannerAdRequest extends WMAdRequest {

    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId);
    }
}
