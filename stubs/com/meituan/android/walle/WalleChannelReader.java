// Stand-in for Walle's channel reader, which no package registry serves. An APK built here has
// no Walle channel block, so the default channel is the answer.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        // Walle reads the APK's channel block; this never does.
        return defaultChannel;
    }
}
