/*
 * Factory that returns a new CommonScaleDialog for the activity, with no further setup.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;

/**
 * 帮助中心 弹窗
 */
public class HelpCenterDialog {

    public static CommonScaleDialog createHelpCenterDialog(Activity activity) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        return dialog;
    }
}
