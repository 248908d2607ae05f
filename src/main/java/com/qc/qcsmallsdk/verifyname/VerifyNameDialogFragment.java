/*
 * Shows the real-name form as a dialog the player cannot dismiss alone: the close icon is hidden
 * and the back key is consumed. It sets its own title, then places a VerifiNameFragment inside
 * with the cancel label set to exit the game. This dialog's listener is passed through to that
 * fragment, so results flow from the child form straight to whoever set the listener here.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.utils.UIManager;

/**
 * 实名认证弹框
 */

public class VerifyNameDialogFragment extends BaseDialogFragment {

    private ImageView ivClose;
    private VerifiNameFragment verifiNameFragment;
    private TextView tvTitle;
    private VerifyNameListener verifyNameListener;

    public static VerifyNameDialogFragment newInstance() {
        
        Bundle args = new Bundle();
        
        VerifyNameDialogFragment fragment = new VerifyNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.dialog_fragment_verifiname);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key's press consumes it before the dialog's default
                // back handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    private void initView() {
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        tvTitle = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_title));
        tvTitle.setText("实名认证");
        ivClose.setVisibility(View.GONE);

        verifiNameFragment = VerifiNameFragment.newInstance();
        verifiNameFragment.setCancelText("退出游戏");
        // The listener is copied into the child at this point, so setVerifyNameListener must be
        // called before the dialog's view is built; later calls do not reach the child.
        verifiNameFragment.setVerifyNameListener(verifyNameListener);
        FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
        mTransaction.replace(UIManager.getID(getActivity(), BR.id.fl_content), verifiNameFragment, "verify_name")
                .addToBackStack(null)
                .commit();
    }

    public void setVerifyNameListener(VerifyNameListener verifyNameListener) {
        this.verifyNameListener = verifyNameListener;
    }
}
