/*
 * Singleton that builds the real-name verification dialog: a phone shown masked or typed in, an
 * SMS code with a send button, a real name and an ID number. Every user action goes back through
 * one Callable as a map whose "action" key is "code", "bindAccount" or "submit". The view fields
 * are filled only when CommonScaleDialog calls setSubViewAction, so the submit handler and
 * setCodeBtnCountDown depend on that having happened. After asking for a code, the caller runs
 * setCodeBtnCountDown to lock the button for sixty seconds, and stopTimer cancels it. Fields live
 * on the shared instance, so building a new dialog replaces the references of the previous one.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.res.UIManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定实名认证弹窗
 */
public class BindIdCardDialog {
    public static final String PHONE_SMS_FILE = "phone_sms_file";
    public static final String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";
    /**
     * 60000 ms gives a 60 second wait between code requests.
     */
    private static final long countDownTime = 60000;//验证码发送时间间隔

    /**
     * Assigned only when no phone is passed in, and the submit handler reads it only in that case.
     */
    private EditText mPhoneNumWithBtn;
    private EditText mCodeEdit;
    private EditText mRealNameEdit;
    private EditText mIdCardEdit;

    private Button mCodeBtn;
    /**
     * Latest countdown, kept so stopTimer can cancel it.
     */
    private CountDownTimer mTimer;

    private static volatile BindIdCardDialog _instance;

    /**
     * 验证码按钮倒计时，结束后恢复可点击
     */
    private CountDownTimer getCountDownTimer(final Activity activity, final Button codeBtn, long countTime) {
        return new CountDownTimer(countTime, 1000) {//每隔1000毫秒回调一次
            @Override
            public void onTick(long time) {
                // Integer division truncates, so 59990 ms remaining shows "59s".
                int s = (int) (time / 1000);
                codeBtn.setText(s + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that setCodeBtnCountDown disabled.
                codeBtn.setText("获取验证码");
                codeBtn.setEnabled(true);
            }
        };
    }

    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            _instance = new BindIdCardDialog();
        }
        return _instance;
    }


    /**
     * Called from setSubViewAction once the sub view exists; with a known phone the typed phone
     * row is hidden and a masked label is shown instead.
     */
    private void initBindIdCardView(final Activity activity, View view, final String phone, final boolean isBindAccount, final Callable<Map<String, String>> onOkBtnClick) {

        if (TextUtils.isEmpty(phone)) {
            mPhoneNumWithBtn = CommonViewUtil.setPhoneWithBtn(activity, view, View.GONE, null);
        } else {
            TextView tvPhone = (TextView) CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num", View.VISIBLE);
            // Keeps the first three and last four characters, turning "13812345678" into
            // "138****5678"; strings shorter than seven characters do not match and are shown
            // unchanged.
            String newPhone = phone.replaceAll("(.{3}).*(.{4})", "$1****$2");
            tvPhone.setText(newPhone);
            CommonViewUtil.setViewVisibility(activity, view, "item_phone_with_btn", View.GONE);
        }
        // The code button only reports an action "code" request with the phone; the countdown
        // starts later, when the caller calls setCodeBtnCountDown.
        mCodeEdit = setCode(activity, view, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The phone passed in takes priority; only when it is empty is the typed number
                // read and checked before the request goes out.
                String phoneNum = phone;
                Map<String, String> map = new HashMap<>();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = mPhoneNumWithBtn.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phoneNum)) {
                        ToastUtils.show(activity, "请输入正确的手机号码");
                        return;
                    }
                }
                map.put("timestamp", String.valueOf(new Date().getTime()));
                map.put("phoneNum", phoneNum);
                map.put("needVerify", "0");
                map.put("action", "code");
                if (onOkBtnClick != null) {
                    onOkBtnClick.call(map);
                }

            }
        });
        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
    }

    /**
     * Finds the item_code row and its et_content and code_btn children by resource name, restricts
     * input to digits and keeps the button in mCodeBtn for the countdown.
     */
    private EditText setCode(final Activity activity, View view, View.OnClickListener listener) {
        View v = view.findViewById(UIManager.getID(activity, "item_code"));

        EditText editText = v.findViewById(UIManager.getID(activity, "et_content"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = v.findViewById(UIManager.getID(activity, "code_btn"));
        mCodeBtn.setOnClickListener(listener);
        return editText;
    }

    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String title, final String phone, final boolean isBindAccount, final Callable<Map<String, String>> onOkBtnClick) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("bind_id_card", true);
        dialog.setTitle(title);
        // View wiring is deferred until the dialog inflates bind_id_card and hands over its sub
        // view.
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int index) {
                initBindIdCardView(activity, subView, phone, isBindAccount, onOkBtnClick);
            }
        });
        if (isBindAccount) {
            dialog.setBindAccountVisible(View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "bindAccount");
                    onOkBtnClick.call(map);
                }
            });
        }
        // The help link appears only when a customer service id is configured and opens it through
        // BaseUtil.startQQ.
        if (!TextUtils.isEmpty(QcSdkInfo.getCustomerService())) {
            dialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseUtil.isFastClick()) {
                        return;
                    }
                    BaseUtil.startQQ(activity,QcSdkInfo.getCustomerService());
                }
            });
        }
        dialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // When a phone was passed in, no phoneNum key is sent and the caller uses its own;
                // when the phone row is hidden, an empty phoneNum is sent.
                if (PreCheck.isAnyBlankOrNull(phone)) {
                    // Returns quietly if the sub view has not been built yet.
                    if (mPhoneNumWithBtn == null) return;
                    if (((View) mPhoneNumWithBtn.getParent()).getVisibility() == View.VISIBLE) {
                        String phone = mPhoneNumWithBtn.getText().toString().trim();
                        if (!PreCheck.isPhoneNum(phone)) {
                            ToastUtils.show(activity, "请输入正确的手机号码");
                            return;
                        }
                        map.put("phoneNum", phone);
                    } else {
                        map.put("phoneNum", "");
                    }
                }
                // A code is required only while its row is visible; otherwise an empty code is
                // sent.
                if (((View) mCodeEdit.getParent()).getVisibility() == View.VISIBLE) {
                    String code = mCodeEdit.getText().toString().trim();
                    if (PreCheck.isAnyBlank(code)) {
                        ToastUtils.show(activity, "请输入验证码");
                        return;
                    }
                    map.put("code", code);
                } else {
                    map.put("code", "");
                }

                String realName = mRealNameEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show(activity, "请输入真实姓名");
                    return;
                }
                map.put("realName", realName);

                // The ID number must pass PreCheck.isIdCard, and a failed check stops the submit
                // with a toast.
                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show(activity, "请输入正确的身份证号码");
                    return;
                }
                map.put("idCard", idCard);
                // A submit map carries code, realName, idCard and action, plus phoneNum only when
                // no phone was given.
                map.put("action", "submit");
                onOkBtnClick.call(map);
            }
        });
        return dialog;
    }

    /**
     * Needs mCodeBtn, so the dialog view must already be built; the button stays disabled until
     * onFinish.
     */
    public void setCodeBtnCountDown(Activity activity) {
        mCodeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, mCodeBtn, countDownTime);
        mTimer.start();
    }

    /**
     * Does nothing if no countdown was started; cancelling stops later ticks from writing to the
     * button.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
