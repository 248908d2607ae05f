/*
 * Shows a tip dialog with a fixed title, a text message and one positive button whose press is
 * reported to a callback. The SystemBaseDialog is built in the constructor. initViewAction fills
 * the views when the dialog is first created inside show().
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;

public class PreLoginTipDialog {
    private Callable mCallback;

    private int mType = 1;
    private boolean mshowBtn = true;

    private final SystemBaseDialog mDialog;

    private final Activity mActivity;
    private TextView title;
    private TextView content;
    private LinearLayout buttonPanel;
    private ImageView backBtn;
    /**
     * Copied into the content TextView only when the view is built, on the first show(). A later
     * show() with other text leaves the first text on screen.
     */
    private String mContent;

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public PreLoginTipDialog(Activity activity) {
        this.mActivity = activity;
        final SystemBaseDialog.Builder builder = new SystemBaseDialog.Builder(activity)
                .setContentView("pre_login_dialog",false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        initViewAction(view, screenOrientation);
                    }
                });
        mDialog = builder.build();
    }

    /**
     * Called from SystemBaseDialog.onCreate, so it sees the mContent and mCallback that show() set
     * just before mDialog.show().
     */
    private void initViewAction(final View view, int screenOrientation) {
        final Activity activity = this.mActivity;
        title = view.findViewById(UIManager.getID(activity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(activity, "back_image"));
        content = view.findViewById(UIManager.getID(activity, "content"));
        buttonPanel = view.findViewById(UIManager.getID(activity, "button_panel"));
        title.setText("温馨提示");
        content.setText(mContent);

        Button btnCancel = view.findViewById(UIManager.getID(activity, "btn_positive"));
        // Dismisses before answering "positive", so the callback runs with the dialog already
        // closed.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }
            }
        });
        // With mshowBtn left true, the back image is INVISIBLE and the panel's button is the only
        // way to close this non-cancelable dialog.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    public void show(String content, Callable callable) {
        mCallback = callable;
        // Must be stored before mDialog.show(), since that call triggers the onCreate that reads
        // it.
        mContent = content;
        this.mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mDialog.show();
    }
}
