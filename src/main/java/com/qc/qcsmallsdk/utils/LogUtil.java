/*
 * Writes to logcat at debug, info, warning or error level, under TAG unless a tag is passed.
 */
package com.qc.qcsmallsdk.utils;

import android.util.Log;

/**
 * Logcat under one tag, or the caller's tag where one is given.
 */
public class LogUtil {
    public static final String TAG = "QC_SDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
