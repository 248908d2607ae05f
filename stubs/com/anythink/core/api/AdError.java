// Stand-in for the TopOn ad SDK's error (see ATSDK).
package com.anythink.core.api;

public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String printStackTrace() {
        return "AdError: " + desc;
    }
}
