/*
 * Keeps one static progress dialog for the whole app. showTip opens it over an activity that is
 * still alive, and dismiss closes it and forgets it, so a later showTip creates a fresh dialog.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.os.Build;

import com.qc.qcloginsdk.dialog.CustomProgressDialog;

public class ProgressUtil {

    private static CustomProgressDialog pd;

    /**
     * 显示进度提示框
     * @param msg
     */
    public static void showTip(Activity ctx, String msg){
        if(isDestroyed(ctx)) {
            return;
        }

        // While a dialog is showing, a new call changes nothing, not even the message. A dialog
        // that exists but is hidden is replaced.
        if (pd == null || !pd.isShowing()) {
            pd = new CustomProgressDialog(ctx);
            pd.setOwnerActivity(ctx);
            pd.setMessage(msg);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    /**
     * 关闭进度提示框
     */
    public static void dismiss(){
        if(null != pd){
            // Skips dismiss when the owner activity is finishing or destroyed, but clears the
            // reference in every case.
            if(pd.isShowing() && !isDestroyed(pd.getOwnerActivity())) {
                pd.dismiss();
            }
            pd = null;
        }
    }

    public static boolean isDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
