/*
 * Forwards event numbers above 100 to LogModel.uploadGame as decimal strings with an empty extra
 * map; all other event numbers are dropped.
 */
package com.qc.qcevent;

import android.app.Activity;

import java.util.HashMap;

public class QcEventApi {
    public static void postEvent(Activity activity, int eventType) {
        if (eventType > 100){
            LogModel logModel = new LogModel();
            logModel.uploadGame(activity,eventType+"",new HashMap<>());
        }
    }
}
