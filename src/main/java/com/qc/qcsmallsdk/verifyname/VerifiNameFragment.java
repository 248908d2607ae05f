/*
 * Hosts the real-name form: a name field, an ID-card field, confirm and cancel buttons, and a
 * clear icon for each field. Confirm trims both inputs and stops with a toast if either is empty.
 * Otherwise it shows a loading dialog and hands the inputs to VerifyNameModel, whose result code
 * (1 success, 0 failure) goes unchanged to the VerifyNameListener, while cancel reports code 2
 * instead. Title and cancel text set before the view exists are applied in initView, while the
 * update methods change them on a live view.
 */
package com.qc.qcsmallsdk.verifyname;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseFragment;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.LoadingDialog;

/**
 *  实名认证fragment
 */

public class VerifiNameFragment extends BaseFragment {

    private EditText edtName;
    private EditText edtCode;
    private ImageView ivNameClear;
    private ImageView ivCodeClear;
    private TextView tvHintName;
    private TextView tvHintCode;
    private Button btnSure;
    private Button btnClose;
    /**
     * Cancel button label; an empty value keeps the layout's own text.
     */
    private String cancelText;
    /**
     * Title text; when empty, the default prompt is shown instead.
     */
    private CharSequence hintMessage;
    private VerifyNameListener verifyNameListener;
    private TextView tvUsername;
    private TextView tvTitle;

    public static VerifiNameFragment newInstance() {

        Bundle args = new Bundle();

        VerifiNameFragment fragment = new VerifiNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String str) {
        SmallLog.show("VerifiNameFragment", str);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.fragment_float_verifiname);
    }

    @Override
    protected void init() {
        // Views must be bound before listeners are attached, since initListener dereferences every
        // view field.
        super.init();
        initView();
        initListener();
    }

    private void initView() {
        tvUsername = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_username));
        edtName = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.edt_name));
        edtCode = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.edt_code));
        btnSure = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_sure));
        btnClose = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_close));
        ivNameClear = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_name_clear));
        ivCodeClear = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_code_clear));
        tvHintName = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_hint_name));
        tvHintCode = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_hint_code));
        tvTitle = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_title));

        btnSure.setText("确认");
        tvHintName.setVisibility(View.GONE);
        tvHintCode.setVisibility(View.GONE);
        // The username row and both hint labels start hidden, and nothing in this class shows them
        // again.
        tvUsername.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(hintMessage)){
            tvTitle.setText(hintMessage);
        } else {
            tvTitle.setText("完成实名认证后方可进行游戏。");
        }

        if (!TextUtils.isEmpty(cancelText)) {
            btnClose.setText(cancelText);
        }
    }

    private void initListener() {
        //确认
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifi();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyNameListener != null) {
                    // Code 2 marks a user cancel, distinct from the 1 and 0 that VerifyNameModel
                    // reports for success and failure.
                    verifyNameListener.result(2, "取消实名认证", null);
                }
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the field has text, so clearing the field
                // through the icon also hides the icon again.
                if (edtName.getText().length() > 0) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });

        ivNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtName.setText("");
            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edtCode.getText().length() > 0) {
                    ivCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivCodeClear.setVisibility(View.GONE);
                }
            }
        });

        ivCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCode.setText("");
            }
        });
    }

    private void requestVerifi() {
        showLog("click verify name");
        // The keyboard is hidden first on every click, including when validation then fails.
        hideInputMethod();
            // Whitespace-only input counts as empty: for example, a name of three spaces trims to
            // an empty string and triggers the name toast. The name is checked before the ID
            // number, so at most one toast appears per click.
            if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                ToastUtils.show("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(edtCode.getText().toString().trim())) {
                    ToastUtils.show("请输入身份证号码");
                    return;
            }
        // The loading dialog stays up until the model's callback, which dismisses it on every
        // path, including the immediate failures for a missing uid or app id.
        LoadingDialog.getInstance().show(getActivity(), "正在认证");
        VerifyNameModel verifyNameModel = new VerifyNameModel();
        verifyNameModel.verifyName(edtName.getText().toString().trim(), edtCode.getText().toString().trim(),
                new VerifyNameModel.OnVerifyNameCallBack() {
                    @Override
                    public void onResult(int code, String message, VerifyNameEnitity verifyNameEnitity) {
                        LoadingDialog.getInstance().dismiss();
                        showLog("the verify name result is " + code);
                        if (verifyNameListener != null) {
                            verifyNameListener.result(code, message, verifyNameEnitity);
                        }
                    }
                });
    }

    private void hideInputMethod() {
        // Any failure, such as a detached fragment whose getActivity() returns null, is caught and
        // printed, so closing the keyboard does not throw.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both fields are passed because either may hold focus; HIDE_NOT_ALWAYS leaves a
            // keyboard that was shown with SHOW_FORCED open.
            imm.hideSoftInputFromWindow(edtName.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(edtCode.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the keyboard when the fragment goes away, so it does not stay over the host
        // screen.
        hideInputMethod();
    }

    /**
     * Only stores the text; call this before the view is created, since initView applies it once.
     */
    public void setCancelText(String str) {
        cancelText = str;
    }

    /**
     * Needs the view to exist, because btnClose is only bound in initView.
     */
    public void updateCancelText(String content) {
        cancelText = content;
        if (!TextUtils.isEmpty(cancelText)) {
            btnClose.setText(cancelText);
        }
    }

    /**
     * An empty value is stored but leaves the current title on screen, unlike initView, which
     * would fall back to the default prompt.
     */
    public void updateHintMessage(CharSequence content){
        hintMessage = content;
        if (!TextUtils.isEmpty(hintMessage)) {
            tvTitle.setText(hintMessage);
        }
    }

    public void setHintMessage(CharSequence hint){
        this.hintMessage = hint;
    }

    /**
     * Read at click time, so it may be replaced after the view is built.
     */
    public void setVerifyNameListener(VerifyNameListener listener) {
        this.verifyNameListener = listener;
    }
}
