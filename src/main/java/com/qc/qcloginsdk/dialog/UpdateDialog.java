/*
 * Update prompt with a scrollable message and two buttons, each of which closes the dialog and
 * reports "download" or "exit" to a callback. The view listener captures the URL and message given
 * to the constructor. They are applied when the dialog is first created inside show(), which also
 * sets the callback. An empty URL removes the download button.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class UpdateDialog {

    private Callable mCallback;
    private final SystemBaseDialog mDialog;
    private final Activity mActivity;
    private Button exitBtn;
    private Button downloadBtn;
    private TextView messageTv;

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * url is used only to decide whether the download button appears; this class never opens it.
     */
    public UpdateDialog(final String url, final String content, Activity activity) {
        mActivity = activity;
        final SystemBaseDialog.Builder builder = new SystemBaseDialog.Builder(activity)
                .setContentView("update_dialog",false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        initViewAction(view, screenOrientation, content, url);
                    }
                });
        mDialog = builder.build();
    }

    private void initViewAction(final View view, int screenOrientation, String content, String url) {
        final Activity activity = this.mActivity;
        messageTv = view.findViewById(UIManager.getID(this.mActivity, "update_dialog_tv"));
        downloadBtn = view.findViewById(UIManager.getID(activity, "btn_download"));
        exitBtn = view.findViewById(UIManager.getID(activity, "btn_exit"));


        // Despite the local name, this is the download button. It dismisses first and then answers
        // "download", so the callback runs with the dialog already closed.
        Button btnCancel = view.findViewById(UIManager.getID(activity, "btn_download"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("download");
                }
            }
        });
        // The exit button, which answers "exit" after dismissing.
        Button btnPositive = view.findViewById(UIManager.getID(activity, "btn_exit"));
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("exit");
                }
            }
        });
        messageTv = view.findViewById(UIManager.getID(activity, "update_dialog_tv"));
        // ScrollingMovementMethod lets a long message be scrolled within the text view's bounds.
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageTv.setText(content);
        // Without a download url only the exit button is offered
        if (TextUtils.isEmpty(url)) {
            ((Button) view.findViewById(UIManager.getID(activity, "btn_download"))).setVisibility(View.GONE);
        }

    }



    public void show(Callable callable) {
        // The button listeners read mCallback only when clicked, so a later show() on the same
        // instance replaces the callback for the same buttons.
        mCallback = callable;
        // Fills the screen with a transparent window background, so only the inflated layout is
        // drawn.
        this.mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mDialog.show();
    }
}
