// Stand-in for the optional push module (com.qc.push), which no package registry serves. No push
// service is reached here, so the device has no register id and no push channel.
package com.qc.push;

import android.content.Context;

public class QcPushUtils {

    public static void init(Context context) {
    }

    public static String getRegisterId(Context context) {
        return "";
    }

    public static String getChannel() {
        return "";
    }
}
