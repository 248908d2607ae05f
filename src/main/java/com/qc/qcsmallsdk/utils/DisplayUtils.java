/*
 * Converts dp to pixels through UIManager.dip2px, which rounds to the nearest pixel.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return UIManager.dip2px(context, dp);
    }
}
