// Stand-in for the TopOn ad SDK (com.anythink), which no package registry serves. It serves no
// real ads: a placement that the host registered with addPlacement loads at once and "shows" by
// calling the listeners on the main looper; any other placement, or any before init, fails.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ATSDK {
    private static final Set<String> placements = new HashSet<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String appId;

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    /**
     * Only records the id, cleared when id or key is empty; none of the real SDK's network setup
     * happens.
     */
    public static void init(Context context, String id, String key) {
        appId = TextUtils.isEmpty(id) || TextUtils.isEmpty(key) ? null : id;
    }

    /** The host's ad placements, as set up on the ad network's side. */
    public static void addPlacement(String placementId) {
        placements.add(placementId);
    }

    /** Null when the placement can serve, else the reason it cannot. */
    public static AdError check(String placementId) {
        if (appId == null) {
            return new AdError("sdk not initialised");
        }
        return placements.contains(placementId) ? null : new AdError("unknown placement " + placementId);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
