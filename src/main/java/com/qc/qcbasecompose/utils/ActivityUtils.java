/*
 * Two small Activity helpers. One stops a repeated launcher start from stacking a second copy of
 * the entry screen on a task that is already running. The other writes plain text to the system
 * clipboard and reports failure as false instead of throwing.
 */
package com.qc.qcbasecompose.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * True, and the Activity finished, when the launcher started it again on top of a running task.
     */
    public static boolean preventOpenActivity(Activity activity) {
        Intent intent = activity.getIntent();
        // All conditions must hold: the Activity is not the task's root, so something is already
        // below it, and its intent is the launcher's MAIN/LAUNCHER one; a start from inside the
        // app fails the test and is kept.
        if (!activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Puts the text on the clipboard.
     */
    public static boolean copy(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            // Any failure, including a null service that makes cm throw, is printed and reported
            // as false.
            e.printStackTrace();
            return false;
        }
    }
}
