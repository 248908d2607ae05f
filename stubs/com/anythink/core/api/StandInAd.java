// Stand-in for the TopOn ad SDK (see ATSDK): what its full-screen ads share. Loading asks ATSDK
// whether the placement serves; showing a loaded ad uses it up.
package com.anythink.core.api;

import android.app.Activity;

public abstract class StandInAd {
    protected final String placementId;
    private boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    public void load() {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                AdError error = ATSDK.check(placementId);
                ready = error == null;
                if (ready) {
                    onLoaded();
                } else {
                    onLoadFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Draws nothing and ignores the activity; a loaded ad only triggers the callbacks on the main
     * looper.
     */
    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(placementId);
        final boolean wasReady = ready;
        ready = false;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (wasReady) {
                    onShown(info);
                } else {
                    onShowFailed(new AdError("no ad ready"), info);
                }
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected abstract void onShown(ATAdInfo info);

    protected abstract void onShowFailed(AdError error, ATAdInfo info);
}
