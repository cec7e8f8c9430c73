/* Stand-in for the WindMill ad SDK (not served here): facts about a filled ad, as WindMillAd.fill gives them. */
package com.windmill.sdk.models;

public class AdInfo {

    private final int networkId;
    private final String eCPM;
    private final String networkPlacementId;
    private final String netWorkOptions;
    private final String scene;

    public AdInfo(int networkId, String eCPM, String networkPlacementId, String netWorkOptions, String scene) {
        this.networkId = networkId;
        this.eCPM = eCPM;
        this.networkPlacementId = networkPlacementId;
        this.netWorkOptions = netWorkOptions;
        this.scene = scene;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getNetWorkOptions() {
        return netWorkOptions;
    }

    public String getScene() {
        return scene;
    }
}
