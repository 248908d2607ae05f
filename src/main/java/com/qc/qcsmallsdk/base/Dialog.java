/*
 * Extends the framework dialog so that show and hide can be turned off through setRealy, and tells
 * an optional listener about back presses after the default handling.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;
import android.content.DialogInterface;

public class Dialog extends android.app.Dialog{
    /**
     * Starts true, so a new dialog shows and hides normally until setRealy(false) is called.
     */
    private boolean isRealy =true;
    public Dialog(Context context) {
        super(context);
    }

    public Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public void setRealy(boolean realy){
        isRealy = realy;
    }

    @Override
    public void hide() {
        if(isRealy) {
            super.hide();
        }
    }

    @Override
    public void show() {
        if(isRealy) {
            super.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The framework handling runs first and cancels the dialog if it is cancelable; the
        // listener is called afterwards in either case.
        super.onBackPressed();
        if (onCloseListener != null) {
            onCloseListener.onBack();
        }
    }
    OnBackCancelinterface onCloseListener;
    public void setOnCloseListener(OnBackCancelinterface listener) {
        onCloseListener = listener;
    }

    public interface OnBackCancelinterface {
        void onBack();
    }
}
