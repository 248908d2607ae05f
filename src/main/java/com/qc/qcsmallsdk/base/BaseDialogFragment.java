/*
 * Provides a base for frameless, transparent, title-less dialog fragments whose content is either
 * inflated from a layout id or built by the subclass. onCreate applies the no-frame style from
 * getStyleId, and onCreateDialog returns this package's Dialog, so onStart and onStop can switch
 * its show and hide on and off. onCreateView builds the content view and runs init only the first
 * time, then returns the cached view on later calls. Every onStart reapplies initDialog, which
 * blocks cancel on outside touch and rewrites the window flags. onClose picks dismiss or
 * dismissAllowingStateLoss depending on whether the host activity is gone.
 */
package com.qc.qcsmallsdk.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.UIManager;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    protected Bundle mSavedInstanceState;
    private OnDialogActionListener onDialogActionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so the theme chosen here reaches
        // onCreateDialog through getTheme().
        setStyle(STYLE_NO_FRAME, getStyleId());
    }

    /**
     * Does nothing below KITKAT; any failure, including a null dialog, is printed and ignored.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            Window window = getDialog().getWindow();
            // replaces all window flags with a fixed set
            window.getAttributes().flags = 134284288;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved so subclasses can read the restored state from init or later.
        mSavedInstanceState = savedInstanceState;
        // getDialog() is null when the fragment is not shown as a dialog; the exception that
        // causes is caught, so the content view is still built and returned.
        try {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view outlives view re-creation on the same instance, so inflation and init happen
        // once per fragment object.
        if (contentView == null) {
            // A subclass returning false here must override setContentView; otherwise the base
            // returns null and the fragment has no view.
            if (isGetLayoutId()) {
                contentView = inflater.inflate(getLayoutId(), container, false);
            } else {
                contentView = setContentView();
            }
            init();
        }
        return contentView;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the package's Dialog subclass, which the instanceof checks in onStart and onStop
        // depend on.
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected boolean isGetLayoutId() {
        return true;
    }

    protected View setContentView() {
        return null;
    }

    protected void init() {
        //什么都不做
    }

    protected void initDialog() {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        applyCompat();
    }

    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BR.style.base_dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void onClose() {
        if (getActivity() == null || getActivity().isFinishing()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart runs while the flag is still as onStop left it, so after a stop the
        // framework's show call is skipped, matching the skipped hide.
        if (getDialog() instanceof Dialog)
            ((Dialog) getDialog()).setRealy(true);
        // Runs on every start, not only the first one.
        initDialog();
    }

    @Override
    public void onStop() {
        // Turned off before super.onStop, so the hide issued by the framework's onStop has no
        // effect and the dialog stays on screen.
        if (getDialog() instanceof Dialog) {
            ((Dialog) getDialog()).setRealy(false);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }

    public interface OnDialogActionListener {
        void onDialogDismiss();

        void onDialogShow();
    }

}
