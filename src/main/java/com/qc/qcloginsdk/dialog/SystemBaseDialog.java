/*
 * Dialog whose content layout is named by a string and built only when the dialog is created. The
 * Builder gathers the layout name, the cancel flag and a view listener, and build() copies them
 * into a new dialog styled CommonDialog. On first creation, onCreate inflates the named layout,
 * wraps it in a SupportGrayFrameLayout and hands the inflated view to the listener before setting
 * it as content. Callers wire up their views in that listener.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.res.UIManager;

public class SystemBaseDialog extends Dialog {
    private Context mCtx;
    /**
     * Not assigned in this class, so listeners receive its default value of 0.
     */
    private int mScreenOrientation;
    private String mContentViewName;
    private boolean isAutoAdaptLayout = false;

    private IOnCreateViewListener mOnCreateViewListener;

    public interface IOnCreateViewListener {
        public void setViewAction(View view, int screenOrientation);
    }

    private SystemBaseDialog(Context context) {
        super(context, UIManager.getStyle(context, "CommonDialog"));
        init(context);
    }

    private SystemBaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private SystemBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.mCtx = context;
    }

    /**
     * One flag drives both touch-outside cancelling and the back key: false blocks both, while
     * true leaves both to the default Dialog handling.
     */
    private void setCanceled(final boolean outsideCancle) {
        this.setCanceledOnTouchOutside(outsideCancle);

        // Swallow the back key when the dialog is not cancelable
        this.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // A single press delivers a down event and an up event, each with repeat count 0,
                // so both are consumed when the flag is false. Auto-repeat events return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    if (!outsideCancle) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Only records the name; the layout is inflated later in onCreate. Because it is private and
     * takes a String, it overloads Dialog.setContentView rather than overriding it.
     */
    private void setContentView(String viewConfigName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        this.mContentViewName = viewConfigName;
    }

    private void setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
        this.mOnCreateViewListener = onCreateViewListener;
    }

    public static class Builder {
        private final SystemBaseDialogParams params;

        public Builder(Context context) {
            this.params = new SystemBaseDialogParams(context);
        }

        public SystemBaseDialog.Builder setContentView(String contentViewName, boolean isAutoAdaptLayout) {
            this.params.mContentViewName = contentViewName;
            this.params.isAutoAdaptLayout = isAutoAdaptLayout;
            return this;
        }


        public SystemBaseDialog.Builder setCanceled(boolean canceled) {
            this.params.mOutsideCancle = canceled;
            return this;
        }

        public SystemBaseDialog.Builder setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
            this.params.mOnCreateViewListener = onCreateViewListener;
            return this;
        }

        public SystemBaseDialog build() {
            // Uses the one-argument constructor, so the theme is the CommonDialog style resolved
            // from the context.
            SystemBaseDialog myDialog = new SystemBaseDialog(this.params.mCtx);
            myDialog.setContentView(this.params.mContentViewName, this.params.isAutoAdaptLayout);
            myDialog.setOnCreateViewListener(this.params.mOnCreateViewListener);
            myDialog.setCanceled(this.params.mOutsideCancle);
            return myDialog;
        }
    }

    private static class SystemBaseDialogParams {
        public Context mCtx;
        public String mContentViewName;
        public boolean mOutsideCancle;
        public boolean isAutoAdaptLayout = false;
        public SystemBaseDialog.IOnCreateViewListener mOnCreateViewListener;
        public int mScreenOrientation;


        public SystemBaseDialogParams(Context ctx) {
            this.mCtx = ctx;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name only now, during the first show, not when build() ran.
        int id = UIManager.getLayout(this.mCtx, this.mContentViewName);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout container = new SupportGrayFrameLayout(mCtx);
        container.setLayoutParams(params);
        View contentView = View.inflate(mCtx, id, null);
        if (contentView != null) {
            container.addView(contentView);
        }
        // Called before setContentView(container), while the view is inflated but not yet attached
        // to the window. The listener's findViewById calls search this inflated tree.
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(contentView, mScreenOrientation);
        }

        this.setContentView(container);
    }
}
