/*
 * Loading dialog fragment whose content view is created hidden and made visible only when
 * lazyShowDialog is called. The message is kept in a field, so it can be set before or after the
 * view exists. show and onDismiss report to an OnDialogActionListener, which lets LoadingDialog
 * track whether the dialog is on screen. Back and outside touches do not close it; it closes
 * through dismissDialog, which picks the dismiss call by the activity's state.
 */
package com.qc.qcsmallsdk.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.UIManager;

public class LoadingDialogFragment extends DialogFragment {

    private TextView tvContent;
    /**
     * Kept so that text set before onCreateView is applied by initView.
     */
    private String hintContent;
    protected View contentView;
    private OnDialogActionListener onDialogActionListener;

    public static LoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String msg){
        SmallLog.show("LoadingDialogFragment", msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, UIManager.getStyle(getActivity(), BR.style.base_dialog));
        // A copy the system restores with a recreated activity is not the one LoadingDialog
        // tracks, so nothing would ever dismiss it.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(UIManager.getLayout(getActivity(), BR.layout.dialog_loading), container, false);
        // Hidden until lazyShowDialog runs, though the dialog window already exists.
        contentView.setVisibility(View.GONE);
        initView();
        initDialog();
        return contentView;
    }

    public void lazyShowDialog(){
        // Null before onCreateView, in which case the call does nothing and the content stays
        // hidden.
        if(contentView != null){
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        tvContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_content));
        tvContent.setText(hintContent);
    }

    private void initDialog() {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key-down consumes it, so back does not cancel the
                // dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;

            }
        });
    }

    public void setText(String text){
        this.hintContent = text;
        if(tvContent != null){
            tvContent.setText(text);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws, for example after the activity has saved its state, the error is
        // printed and onDialogShow is not called, so the tracked state stays false.
        try {
            super.show(manager, tag);
            onDialogActionListener.onDialogShow();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismissDialog(){
        // With no activity or a finishing one, dismiss is tried inside a try because it can throw.
        // Otherwise dismissAllowingStateLoss avoids the exception dismiss raises after state is
        // saved.
        if(getActivity() == null || getActivity().isFinishing()){
            try {
                dismiss();
            }catch (Exception e){
                e.printStackTrace();
                showLog("can not normal close");
            }
        }else {
            showLog("dismiss loading");
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, whichever call closed the dialog, so the tracked state resets
        // each time.
        if(onDialogActionListener != null){
            onDialogActionListener.onDialogDismiss();
        }
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }

    public interface OnDialogActionListener{
        void onDialogShow();
        void onDialogDismiss();
    }
}
