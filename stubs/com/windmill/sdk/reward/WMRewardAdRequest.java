/* Stand-in for the WindMill ad SDK (not served here): a reward ad request; only the placement id is used. */
package com.windmill.sdk.reward;

import com.windmill.sdk.WMAdRequest;

import java.util.Map;

public class WMRewardAdRequest extends WMAdRequest {

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId);
    }
}
