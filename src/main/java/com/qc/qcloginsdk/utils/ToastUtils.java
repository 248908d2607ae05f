/*
 * Accepts any Context, reduces it to the application context, passes that to the parent's init and
 * then shows the message.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;

/**
 * The SDK's one-toast-at-a-time helper, for callers that hand in their Context.
 */
public class ToastUtils extends com.qc.qcsmallsdk.utils.ToastUtils {

    public static void show(Context context, String msg) {
        init(context.getApplicationContext());
        show(msg);
    }
}
