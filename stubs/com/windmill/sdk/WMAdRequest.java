/* Stand-in for the WindMill ad SDK (not served here): what every ad request carries, its placement id. */
package com.windmill.sdk;

public class WMAdRequest {

    private final String placementId;

    protected WMAdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
