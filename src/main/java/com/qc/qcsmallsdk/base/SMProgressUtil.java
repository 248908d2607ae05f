/*
 * Keeps one shared progress dialog in a static field: showTip creates and shows a new one only
 * when none is showing, and dismiss closes it and clears the field.
 */
package com.qc.qcsmallsdk.base;

import android.app.Activity;
import android.os.Build;

public class SMProgressUtil {

    private static SMCustomProgressDialog pd;

    public static void showTip(Activity activity, String msg) {
        if (isDestroyed(activity)) {
            return;
        }
        // While a dialog is showing, later calls do nothing, and their message is dropped.
        if (pd == null || !pd.isShowing()) {
            pd = new SMCustomProgressDialog(activity);
            pd.setOwnerActivity(activity);
            pd.setMessage(msg);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    public static void dismiss() {
        if (pd != null) {
            // The field is cleared even when the owner activity is already gone and dismiss is
            // skipped.
            if (pd.isShowing() && !isDestroyed(pd.getOwnerActivity())){
                pd.dismiss();
            }
            pd = null;
        }
    }
    public static boolean isDestroyed(Activity activity){
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so older versions rely on the
        // isFinishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){

            return true;

        }

        return false;

    }
}
