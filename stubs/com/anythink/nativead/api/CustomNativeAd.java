// Stand-in for the TopOn ad SDK's native ad material (see com.anythink.core.api.ATSDK): plain
// texts named after the placement, as no ad network is reached.
package com.anythink.nativead.api;

public class CustomNativeAd {
    private final String placementId;

    public CustomNativeAd(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescriptionText() {
        return "Sample advertisement";
    }

    public String getCallToActionText() {
        return "Open";
    }
}
