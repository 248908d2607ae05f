// Stand-in for the TopOn ad SDK's ad info (see ATSDK): the placement that served, network 0.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return placementId;
    }

    /**
     * Always 0 here; the real SDK names the serving network.
     */
    public int getNetworkFirmId() {
        return 0;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + placementId + "}";
    }
}
