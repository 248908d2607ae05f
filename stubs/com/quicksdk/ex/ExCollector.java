// Stand-in for the QuickSDK host program, which loads this plug-in and is not rebuilt here: its
// error reports, which go to the log here.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {

    public static void reportError(Throwable t, ExNode node) {
        Log.e("ExCollector", "error at " + node, t);
    }
}
