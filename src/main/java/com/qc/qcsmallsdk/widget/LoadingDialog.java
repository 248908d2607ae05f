/*
 * Process-wide loading indicator: a lazily created singleton that owns one LoadingDialogFragment.
 * It learns whether the fragment is showing through the fragment's show and dismiss callbacks.
 * show adds the fragment with its content hidden and reveals the content 500 ms later only if it
 * is still showing, so loads that finish sooner show no spinner. dismiss closes the fragment only
 * while it is shown.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qc.qcbasecompose.utils.SmallLog;

public class LoadingDialog implements LoadingDialogFragment.OnDialogActionListener{

    public static LoadingDialog loadingDialog;
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Set by onDialogShow and cleared by onDialogDismiss; show and dismiss both read it to skip
     * calls that would do nothing.
     */
    private boolean showState;

    private LoadingDialog(){
        showState = false;
        loadingDialogFragment = LoadingDialogFragment.newInstance();
        loadingDialogFragment.setOnDialogActionListener(this);
    }

    /**
     * Double-checked locking so that one instance, and so one fragment, is created.
     */
    public static LoadingDialog getInstance(){
        if(null == loadingDialog){
            synchronized (LoadingDialog.class){
                if(null == loadingDialog){
                    loadingDialog = new LoadingDialog();
                }
            }
        }
        return loadingDialog;
    }

    private void showLog(String msg){
        SmallLog.show("LoadingDialog", msg);
    }

    public void show(final Context context, final String text) {
        if(context == null)return;
        // A call while already showing is skipped and its text is not applied; setText changes the
        // text of the visible dialog.
        if (loadingDialogFragment != null && !showState) {
            showLog("loading will show");
            loadingDialogFragment.setText(text);
            // The context is cast to Activity, so callers must pass an Activity.
            loadingDialogFragment.show(((Activity) context).getFragmentManager(), "loading_dialog");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a dismiss at 300 ms clears the state, so this check fails and the
                    // content never appears.
                    if(showState){
                        showLog("show loading");
                        loadingDialogFragment.lazyShowDialog();
                    }
                }
            }, 500);
        }
    }

    public void dismiss() {
        showLog("loading will close " + (loadingDialogFragment != null) + "   shownow:" + showState);
        if (loadingDialogFragment != null && showState) {
            showLog("close loading");
            loadingDialogFragment.dismissDialog();
        }
    }

    public void setText(String text){
        if(loadingDialogFragment != null){
            loadingDialogFragment.setText(text);
        }
    }

    @Override
    public void onDialogShow() {
        showState = true;
    }

    @Override
    public void onDialogDismiss() {
        showState = false;
    }
}
