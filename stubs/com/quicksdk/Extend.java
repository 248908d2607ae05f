// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: its
// plug-in calls; this host has no plug-ins, so a call finds none.
package com.quicksdk;

import android.app.Activity;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public Object callPlugin(Activity activity, int pluginId, Object... params) {
        return null;
    }
}
