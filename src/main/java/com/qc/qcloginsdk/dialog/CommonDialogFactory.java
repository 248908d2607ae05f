/*
 * Builds the SDK's modal dialogs as CommonScaleDialog objects that callers push onto DialogStack.
 * Each factory method names a layout, fills its views in an IOnCreateSubViewListener, and wires a
 * submit handler. The handler checks the input in a fixed order and shows a toast at the first
 * failure; if every check passes it hands a string map to the caller's Callable. The singleton
 * holds state that every dialog shares: the EditText fields, the agreement flag, the countdown
 * timer and the coupon row all refer to whichever dialog created its views last. The help center
 * links the other dialogs together and sends "code" requests to reGetCode, which restarts the
 * verification-code countdown when the request succeeds. Static helpers compress a file or folder
 * into a zip archive.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PhoneUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.MenuEntity;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *  弹框工厂
 */
public class CommonDialogFactory {

    /**
     * 默认2分钟的倒计时
     */
    private static final long countDownTime=120*1000l;

    /**
     * The only countdown the factory tracks. setCodeBtnCountDown replaces it and stopTimer cancels
     * only this reference, so every dialog built by the singleton shares one timer.
     */
    private CountDownTimer mTimer;

    /**
     * Kept as a field so the asynchronous menu response in requestMenu can update the coupon row
     * of the help center built most recently; it stays null until a help center dialog creates its
     * views.
     */
    private LinearLayout callCoupon;

    /**
     * Builds a timer that ticks once per second and writes the remaining whole seconds on the
     * button. When it ends it restores the label and enables the button again. Integer division
     * truncates, so 59,400 ms left shows as "59s". The activity parameter is not used in the body.
     */
    private CountDownTimer getCountDownTimer(final Activity activity,final Button button,long countDown){
        return new CountDownTimer(countDown, 1000) {
            @Override
            public void onTick(long l) {
                button.setText((l/1000) +"s");
            }

            @Override
            public void onFinish() {
                // Enabling the button here undoes the setEnabled(false) in setCodeBtnCountDown, so
                // a new code can be requested once the countdown has run out.
                button.setText("获取验证码");
                button.setEnabled(true);
            }
        };
    }

    /**
     * Uses the default length of 120 * 1000 = 120,000 ms, which is two minutes.
     */
    public void setCodeBtnCountDown(Activity activity){
        this.setCodeBtnCountDown(activity,countDownTime);
    }

    /**
     * Disables the code button returned by CommonViewUtil.getCodeBtn and counts down countDown
     * milliseconds on it. The new timer overwrites mTimer without cancelling the old one, so a
     * caller that restarts the countdown calls stopTimer first, as reGetCode does.
     */
    public void setCodeBtnCountDown(Activity activity,long countDown){
        Button codeBtn = CommonViewUtil.getCodeBtn();
        codeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, codeBtn, countDown);
        mTimer.start();
    }

    /**
     * Cancels the tracked timer if one was ever started. CountDownTimer.cancel does not call
     * onFinish, so the button keeps its last "Ns" text and stays disabled.
     */
    public void stopTimer(){
        if(mTimer!=null){
            mTimer.cancel();
        }
    }

    /**
     * These edit fields belong to the singleton, not to a single dialog. Each dialog's view
     * callback reassigns the ones it uses, and submit handlers read them later, so they always
     * point at the views of the dialog whose sub view was created last. mPwdPhoneNumEdit serves as
     * the account box in the password and registration dialogs and as the text box in the feedback
     * dialog.
     */
    private EditText mPhoneNumEdit;
    private EditText mUserNameEdit;
    private EditText mSafePwdEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordEdit2;
    private EditText mCodeEdit;
    private EditText mPwdCodeEdit;
    private EditText mPwdPhoneNumEdit;
    /**
     * Whether the agreement counts as accepted. initCodeView sets it to true when the agreement
     * row's parent is hidden. When showTip is set it starts at false and then follows the
     * checkbox. In any other case it keeps the value the previous dialog left.
     */
    private Boolean mIsAgreement=false;

    /**
     * 手机验证
     * @param activity
     * @param title 标题
     * @param hintText 手机号输入框提示，绑定时候输入手机号  解锁输入绑定的账号
     * @param boundPhone 当前绑定的手机号,
     *                   null不展示手机和验证码部分；
     *                   ""则展示手机号输入框；
     *                   其他值则展示该绑定手机号并开始验证码倒计时
     * @param showTip 是否需要勾选协议
     * @param countDown 倒计时时长
     * @param callback type为code时为获取验证码回调，否则为提交回调
     * @return
     */
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title, final String hintText, final String boundPhone, final boolean showTip, final long countDown, final Callable<Map<String,String>> callback){

        // The dialog fills its views lazily through the listener below. The EditText fields that
        // the submit handler reads are only assigned after that listener has run.
        final CommonScaleDialog scaleDialog = new CommonScaleDialog(activity);
        scaleDialog.setSubContentView("phone_and_code",true);
        scaleDialog.setTitle(title);
        scaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View rootView, int index) {
                initCodeView(activity, rootView, index,title,hintText,boundPhone,showTip,countDown,callback);
            }
        });

        // Back stops the shared countdown before popping, so a timer started for this dialog does
        // not keep ticking on its button after the dialog leaves the stack.
        scaleDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });

        // The help link appears only when a customer service number is configured. Tapping it
        // opens a chat with that number through BaseUtil.startQQ.
        if(!TextUtils.isEmpty(QcSdkInfo.getCustomerService())){
            scaleDialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 在线客服
                    // A tap that BaseUtil.isFastClick rejects is ignored, so a double tap does not
                    // open the chat twice; the other handlers use the same guard.
                    if(BaseUtil.isFastClick()){
                        return;
                    }
                    BaseUtil.startQQ(activity, QcSdkInfo.getCustomerService());
                }
            });
        }


        scaleDialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                // The submit map carries "code", plus "phoneNum" when a phone box is shown, but no
                // "type" key. Callers tell it apart from the code request, which sets type to
                // "code".
                HashMap<String,String> result=new HashMap<>();

                // 1. 拿到验证码
                String verifyCode = mCodeEdit.getText().toString().trim();

                // 2. 当前没有绑定手机（""）时才展示手机号输入框，需要带上输入的手机号
                if ("".equals(boundPhone)) {
                    // The box is read only in this branch because initCodeView assigns
                    // mPhoneNumEdit only when boundPhone is empty. With the account-binding title
                    // any non-empty text passes; with any other title PreCheck.isPhoneNum must
                    // accept it.
                    String phoneNum = mPhoneNumEdit.getText().toString().trim();

                    // 返回数据: 携带手机号
                    if("绑定用户通行证账号".equals(title)){
                        if(TextUtils.isEmpty(phoneNum)){
                            ToastUtils.show(activity, "请输入需要绑定的账号");
                            return;
                        }
                    }else{
                        if (!PreCheck.isPhoneNum(phoneNum)) {
                            ToastUtils.show(activity, "请输入正确的手机号码");
                            return;
                        }
                    }

                    result.put("phoneNum", phoneNum);
                }


                // 3. 检测验证码是否为空
                if (PreCheck.isAnyBlank(verifyCode)) {
                    ToastUtils.show(activity, "请输入验证码");
                    return;
                }
                // The checks stop at the first failure in this order: phone or account, then code,
                // then agreement. For example, an invalid phone together with an empty code shows
                // only the phone toast.
                result.put("code", verifyCode);


                // 4. 如果需要协议，判断，协议是否同意
                if(showTip && !mIsAgreement){
                    // Enforced only when showTip is true; mIsAgreement tracks the checkbox through
                    // the callback set up in initCodeView.
                    ToastUtils.show(activity, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                // The callback runs only after every check has passed, so it never receives a
                // blank code or, when the box is shown, a phone that fails the check.
                callback.call(result);

            }
        });

        return scaleDialog;
    }

    /**
     * 初始化手机和验证码视图
     * @param activity
     * @param rootView
     * @param index
     * @param title
     * @param hintText
     * @param boundPhone
     * @param showTip
     * @param countDown
     * @param callback
     */
    private void initCodeView(final Activity activity, View rootView, int index, final String title, final String hintText, final String boundPhone, boolean showTip, long countDown, final Callable<java.util.Map<String, String>> callback) {
        // boundPhone selects one of three layouts. An empty string shows the phone box with a
        // default or custom hint. Null hides the whole phone-and-code block. Any other value shows
        // that number as text and hides the box.
        if ("".equals(boundPhone)) {
            // 2.1 没有绑定手机号  将第一个输入框展示
            String hintPhoneText="请输入您的手机号码";
            if(!TextUtils.isEmpty(hintText)){
                hintPhoneText=hintText;
            }
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, rootView, hintPhoneText, "item_phone_num");

            // Only this exact hint switches the box to plain text input, so an account name with
            // letters can be typed; other hints keep the layout's input type.
            if("请输入您想绑定的账号".equals(hintPhoneText)){
                mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

        }else if(boundPhone == null){

            CommonViewUtil.setViewVisibility(activity, rootView, "phone_and_code_ry", View.GONE);


        } else {
            // 2.2 有绑定手机号  隐藏输入框，将绑定的手机号显示
            CommonViewUtil.setViewVisibility(activity, rootView, "bind_phone_num_text", View.VISIBLE);

            // setViewVisibility returns the view it changed, and here it is cast to TextView so
            // the bound number can be written into it.
            TextView bindPhoneNum = (TextView) CommonViewUtil.setViewVisibility(activity, rootView, "bind_phone_num", View.VISIBLE);
            bindPhoneNum.setText(boundPhone);

            CommonViewUtil.setViewVisibility(activity, rootView, "item_phone_num", View.GONE);

        }

        // 获取验证码按钮点击
        mCodeEdit = CommonViewUtil.setCode(activity, rootView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()){
                    return;
                }

                // The code-request map always has type "code" and "isSelected" set to "1" or "0"
                // from the agreement flag. "phoneNum" is added only when boundPhone is not null.
                final HashMap<String,String> result=new HashMap<>();
                result.put("type","code");

                if(mIsAgreement){
                    result.put("isSelected","1");
                }else{
                    result.put("isSelected","0");
                }

                if(boundPhone!=null){
                    String phoneNum = boundPhone;
                    // A blank boundPhone means the number comes from the phone box and gets the
                    // same title-dependent check as submit. A non-blank boundPhone is sent as it
                    // is, without checking.
                    if(PreCheck.isAnyBlank(phoneNum)){
                        phoneNum = mPhoneNumEdit.getText().toString().trim();

                        if("绑定用户通行证账号".equals(title)){
                            if(TextUtils.isEmpty(phoneNum)){
                                ToastUtils.show(activity, "请输入需要绑定的账号");
                                return;
                            }
                        }else{
                            if (!PreCheck.isPhoneNum(phoneNum)) {
                                ToastUtils.show(activity, "请输入正确的手机号码");
                                return;
                            }
                        }

                    }
                    result.put("phoneNum",phoneNum);
                }
                // No countdown starts here. The owner of the callback starts it after the server
                // accepts the request, as reGetCode does.
                callback.call(result);
            }
        });


        // 4. 获取验证码倒计时
        if (!"".equals(boundPhone)) {
            // The countdown starts at once for null or non-empty boundPhone; with an empty
            // boundPhone the button stays enabled until a request succeeds. countDown is in
            // milliseconds, and zero or a negative value falls back to 120,000.
            if(countDown>0){
                setCodeBtnCountDown(activity,countDown);
            }else{
                setCodeBtnCountDown(activity);
            }
        }

        // 5. 检测下，是否有协议 如果没有协议 默认true
        View agree = rootView.findViewById(UIManager.getID(activity, "item_agreement"));
        // The visibility of the agreement row's parent decides the flag. A hidden parent means no
        // agreement applies, so the flag becomes true and the submit check passes. A visible
        // parent resets the flag to false only when showTip asks for it.
        if (agree != null) {
            ViewParent agreentParent = agree.getParent();
            if(((View) agreentParent).getVisibility() == View.GONE){
                mIsAgreement=true;
            }else if (showTip) {
                // 5.1 设置协议
                mIsAgreement = false;
                // The checkbox callback writes its state directly into mIsAgreement, which both
                // the submit handler and the code handler read.
                CommonViewUtil.setAgreement(activity, rootView, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean data) {
                        mIsAgreement = data;
                    }
                });
            }
        }


    }

    /**
     * Builds the change-password dialog. With a non-empty phone the user proves ownership by SMS
     * code and the phone is shown locked. Without one the account is shown locked and the old
     * password is required. The submit map holds type "submit" and newpwd, plus either phoneNum
     * and code or account and oldpwd.
     */
    public CommonScaleDialog createPasswordDialog(final Activity activity, String title,final String phone,final String userAccount, final Callable<Map<String,String>> callback){

        /*设置密码的步骤是：
        1. 校验手机号
        2. 输入新密码*/

        final CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);
        commonScaleDialog.setSubContentView("set_pwd_layout", true);

        commonScaleDialog.setTitle(title);

        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View view, int child) {

                if(!TextUtils.isEmpty(phone)){
                    // 初始化短信验证码视图
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的账号", "item_phone_num");
                    // Called with an empty boundPhone and title and with showTip false. The phone
                    // box is wired, no countdown starts until a code request succeeds, and the
                    // code request checks the number with PreCheck.isPhoneNum. The callback
                    // receives both the code-request map and the submit map.
                    CommonDialogFactory.this.initCodeView(activity,view,0,"","","",false,60L,callback);

                    // Written after initCodeView, which also took mPhoneNumEdit from the
                    // item_phone_num view, so the locked box shows the phone that was passed in.
                    mPwdPhoneNumEdit.setText(phone);
                    mPwdPhoneNumEdit.setEnabled(false);
                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_old_password", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_username", View.GONE);

                }else{
                    // 手机账号不存在
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的账号", "item_username");

                    mPwdPhoneNumEdit.setText(userAccount);
                    mPwdPhoneNumEdit.setEnabled(false);
                    CommonViewUtil.setViewVisibility(activity, view, "item_username", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_old_password", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);

                    // Assigned only in this branch. The submit handler reads it only when phone is
                    // empty, which is exactly when this branch runs.
                    mPwdCodeEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入旧密码", "item_old_password");
                }

                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, view, "请再次输入新密码", "item_password2");

                // 旧密码
                final ImageView oldPwdOption = view.findViewById(UIManager.getID(activity, "item_old_password")).findViewById(UIManager.getID(activity, "iv_option"));
                oldPwdOption.setVisibility(View.VISIBLE);
                oldPwdOption.setImageResource(UIManager.getDrawable(activity,"ic_password_enable"));
                oldPwdOption.setTag("2");
                oldPwdOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPwdCodeEdit.getText().toString().trim();

                        int bindRes = UIManager.getDrawable(activity,"ic_password_enable");
                        int bindUnRes = UIManager.getDrawable(activity,"ic_password_disable");

                        if (oldPwdOption.getTag().equals("2")) {
                            mPwdCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            oldPwdOption.setImageDrawable(activity.getResources().getDrawable(bindUnRes));
                            oldPwdOption.setTag("1");
                        } else {
                            mPwdCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            oldPwdOption.setImageDrawable(activity.getResources().getDrawable(bindRes));
                            oldPwdOption.setTag("2");
                        }
                        mPwdCodeEdit.requestFocus();
                        mPwdCodeEdit.setSelection(pwd.length());
                    }
                });

                // 密码
                final ImageView pwdOption = view.findViewById(UIManager.getID(activity, "item_password")).findViewById(UIManager.getID(activity, "iv_option"));
                pwdOption.setVisibility(View.VISIBLE);
                pwdOption.setImageResource(UIManager.getDrawable(activity,"ic_password_enable"));
                pwdOption.setTag("2");
                pwdOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPasswordEdit.getText().toString().trim();

                        int bindRes = UIManager.getDrawable(activity,"ic_password_enable");
                        int bindUnRes = UIManager.getDrawable(activity,"ic_password_disable");

                        if (pwdOption.getTag().equals("2")) {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            pwdOption.setImageDrawable(activity.getResources().getDrawable(bindUnRes));
                            pwdOption.setTag("1");
                        } else {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            pwdOption.setImageDrawable(activity.getResources().getDrawable(bindRes));
                            pwdOption.setTag("2");
                        }
                        mPasswordEdit.requestFocus();
                        mPasswordEdit.setSelection(pwd.length());
                    }
                });

                // 确认密码
                final ImageView pwd2Option = view.findViewById(UIManager.getID(activity, "item_password2")).findViewById(UIManager.getID(activity, "iv_option"));
                pwd2Option.setVisibility(View.VISIBLE);
                pwd2Option.setImageResource(UIManager.getDrawable(activity,"ic_password_enable"));
                pwd2Option.setTag("2");
                pwd2Option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPasswordEdit2.getText().toString().trim();

                        int bindRes = UIManager.getDrawable(activity,"ic_password_enable");
                        int bindUnRes = UIManager.getDrawable(activity,"ic_password_disable");

                        if (pwd2Option.getTag().equals("2")) {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            pwd2Option.setImageDrawable(activity.getResources().getDrawable(bindUnRes));
                            pwd2Option.setTag("1");
                        } else {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            pwd2Option.setImageDrawable(activity.getResources().getDrawable(bindRes));
                            pwd2Option.setTag("2");
                        }
                        mPasswordEdit2.requestFocus();
                        mPasswordEdit2.setSelection(pwd.length());
                    }
                });
            }
        });

        // Back only pops the dialog; unlike the phone-and-code dialog it does not stop the shared
        // countdown.
        commonScaleDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        commonScaleDialog.setSubmitText("确认",new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(BaseUtil.isFastClick()){
                    return;
                }

                // 5. 键盘自动隐藏
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);

                // type "submit" is what separates this map from the "code" request map built in
                // initCodeView, since both go to the same callback.
                Map<String,String> result=new HashMap<>();
                //1. 区分两种
                result.put("type","submit");

                //如果phone为空将账号跟密码传过去
                if(TextUtils.isEmpty(phone)){
                    // An empty phone selects the account branch, which sends the locked account
                    // and the old password; the old password must not be empty. With a phone, the
                    // code is sent as typed, together with the phone argument rather than the box
                    // content.
                    String account = mPwdPhoneNumEdit.getText().toString().trim();

                    String oldPwd = mPwdCodeEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(oldPwd)){
                        ToastUtils.show(activity,"请输入密码");
                        return;
                    }

                    result.put("account",account);
                    result.put("oldpwd",oldPwd);
                }else{
                    String verifyCode = mCodeEdit.getText().toString().trim();
                    result.put("phoneNum",phone);
                    result.put("code",verifyCode);
                }

                String pwd = mPasswordEdit.getText().toString().trim();
                String pwd2 = mPasswordEdit2.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: empty, shorter than
                // 6, longer than 16, checkPwdChars, checkPwd, empty confirmation, mismatch. Lengths
                // are counted after trim, so "  abc12  " counts as 5 and is rejected.
                if(TextUtils.isEmpty(pwd)){
                    ToastUtils.show(activity,"请输入新密码");
                    return;
                }

                // 密码长度不能小于6位。是否只能包含数字 字母（大小写）  标点符号，其他的不让输入
                if(pwd.length()<6){
                    ToastUtils.show(activity,"密码长度至少6位");
                    return;
                }

                if(pwd.length()>16){
                    ToastUtils.show(activity,"密码长度不能超过16位");
                    return;
                }

                if(!PreCheck.checkPwdChars(pwd)){
                    ToastUtils.show(activity,"密码不能包含特殊字符");
                    return;
                }

                // checkPwd runs only after checkPwdChars has accepted the text, so the "at least
                // two kinds" toast appears only for text made of allowed characters.
                if(!PreCheck.checkPwd(pwd)){
                    ToastUtils.show(activity,"密码至少包含数字、字母及标点符号中的2种");
                    return;
                }

                //6. 确认密码是否为空
                if (PreCheck.isAnyBlank(pwd2)) {
                    ToastUtils.show(activity, "请再次输入新密码");
                    return;
                }
                //7. 两次密码是否一致
                if (!pwd.equals(pwd2)) {
                    ToastUtils.show(activity, "两次输入的密码不同");
                    return;
                }

                // Only the first entry is sent. The confirmation matched it after trimming, so
                // "abc123" and " abc123" both pass.
                result.put("newpwd",pwd);


                callback.call(result);
            }
        });

        return commonScaleDialog;
    }


    /**
     * Builds the registration dialog. The account box accepts only letters and digits, and there
     * are two password boxes. The submit map holds type "submit", account and pwd.
     */
    public CommonScaleDialog createRegiteredDialog(final Activity activity, String title, final Callable<Map<String,String>> callback){

        final CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);

        commonScaleDialog.setSubContentView("regist_layout",true);

        commonScaleDialog.setTitle(title);

        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View view, int action) {

                // 设置用户名
                mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的账号", "item_username");

                // 账号只允许输入字母和数字
                InputFilter fi = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Each inserted chunk must consist only of ASCII letters and digits, or
                        // the whole chunk is dropped. Returning "" rejects the chunk and null
                        // keeps it as typed. Pasting "ab_12" inserts nothing, and deletions, where
                        // start equals end, always pass.
                        if (start < end) {
                            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
                            if (!pattern.matcher(source.toString()).matches()) {
                                return "";
                            }
                        }
                        return null;
                    }
                };
                // setFilters replaces whatever filters the box already had with this single one.
                mPwdPhoneNumEdit.setFilters(new InputFilter[]{fi});

                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, view, "请再次输入新密码", "item_password2");

                // 密码
                final ImageView pwdOption = view.findViewById(UIManager.getID(activity, "item_password")).findViewById(UIManager.getID(activity, "iv_option"));
                pwdOption.setVisibility(View.VISIBLE);
                pwdOption.setImageResource(UIManager.getDrawable(activity,"ic_password_enable"));
                pwdOption.setTag("2");
                // Same tag-based show/hide toggle as in the password dialog: tag "2" masked, tag
                // "1" visible.
                pwdOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPasswordEdit.getText().toString().trim();

                        int bindRes = UIManager.getDrawable(activity,"ic_password_enable");
                        int bindUnRes = UIManager.getDrawable(activity,"ic_password_disable");

                        if (pwdOption.getTag().equals("2")) {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            pwdOption.setImageDrawable(activity.getResources().getDrawable(bindUnRes));
                            pwdOption.setTag("1");
                        } else {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            pwdOption.setImageDrawable(activity.getResources().getDrawable(bindRes));
                            pwdOption.setTag("2");
                        }
                        mPasswordEdit.requestFocus();
                        mPasswordEdit.setSelection(pwd.length());
                    }
                });

                // 确认密码
                final ImageView pwd2Option = view.findViewById(UIManager.getID(activity, "item_password2")).findViewById(UIManager.getID(activity, "iv_option"));
                pwd2Option.setVisibility(View.VISIBLE);
                pwd2Option.setImageResource(UIManager.getDrawable(activity,"ic_password_enable"));
                pwd2Option.setTag("2");
                // Same toggle for the confirmation box.
                pwd2Option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mPasswordEdit2.getText().toString().trim();

                        int bindRes = UIManager.getDrawable(activity,"ic_password_enable");
                        int bindUnRes = UIManager.getDrawable(activity,"ic_password_disable");

                        if (pwd2Option.getTag().equals("2")) {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            pwd2Option.setImageDrawable(activity.getResources().getDrawable(bindUnRes));
                            pwd2Option.setTag("1");
                        } else {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            pwd2Option.setImageDrawable(activity.getResources().getDrawable(bindRes));
                            pwd2Option.setTag("2");
                        }
                        mPasswordEdit2.requestFocus();
                        mPasswordEdit2.setSelection(pwd.length());
                    }
                });
            }
        });

        commonScaleDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        commonScaleDialog.setSubmitText("确认",new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(BaseUtil.isFastClick()){
                    return;
                }

                // 5. 键盘自动隐藏
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);

                // The account must be non-empty and at least 6 characters after trimming; no upper
                // limit is checked. The password rules then match the password dialog: 6 to 16
                // characters, the PreCheck character and mix checks, and a matching confirmation.
                Map<String,String> result=new HashMap<>();
                result.put("type","submit");

                //2.账号必输
                String userName = mPwdPhoneNumEdit.getText().toString().trim();
                if(TextUtils.isEmpty(userName)){
                    ToastUtils.show(activity,"请输入账号");
                    return;
                }

                if(userName.length()<6){
                    ToastUtils.show(activity,"账号长度至少6位");
                    return;
                }

                result.put("account",userName);

                //4. 确认密码是否为空
                String pwd = mPasswordEdit.getText().toString().trim();
                String pwd2 = mPasswordEdit2.getText().toString().trim();

                if(TextUtils.isEmpty(pwd)){
                    ToastUtils.show(activity,"请输入新密码");
                    return;
                }

                // 密码长度不能小于6位。是否只能包含数字 字母（大小写）  标点符号，其他的不让输入
                if(pwd.length()<6){
                    ToastUtils.show(activity,"密码长度至少6位");
                    return;
                }

                if(pwd.length()>16){
                    ToastUtils.show(activity,"密码长度不能超过16位");
                    return;
                }

                if(!PreCheck.checkPwdChars(pwd)){
                    ToastUtils.show(activity,"密码不能包含特殊字符");
                    return;
                }

                if(!PreCheck.checkPwd(pwd)){
                    ToastUtils.show(activity,"密码至少包含数字、字母及标点符号中的2种");
                    return;
                }

                //5. 确认密码是否为空
                if (PreCheck.isAnyBlank(pwd2)) {
                    ToastUtils.show(activity, "请再次输入新密码");
                    return;
                }
                //6. 两次密码是否一致
                if (!pwd.equals(pwd2)) {
                    ToastUtils.show(activity, "两次输入的密码不同");
                    return;
                }

                // The key here is "pwd", not "newpwd" as in the password dialog, so a handler must
                // read the key that matches the dialog it opened.
                result.put("pwd",pwd);

                callback.call(result);
            }
        });

        return commonScaleDialog;
    }


    /**
     * Builds the feedback dialog by reusing the login_panel layout with only the username box
     * left. The feedback text is submitted under the key "account", together with type "submit".
     */
    public CommonScaleDialog createUpload(final Activity activity, final Callable<Map<String,String>> callback){
        final CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);
        commonScaleDialog.setSubContentView("login_panel",true);

        commonScaleDialog.setTitle("提交反馈");

        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View rootView, int index) {

                // 复用登录面板，只保留用户名输入框作为反馈输入
                mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, rootView, "请输入您的反馈", "item_username");
                // Adding the multi-line flag to TYPE_CLASS_TEXT lets the feedback run over several
                // lines.
                mPwdPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                ImageView leftIconImg = rootView.findViewById(UIManager.getID(activity, "item_username")).findViewById(UIManager.getID(activity, "iv_icon"));
                leftIconImg.setVisibility(View.GONE);

                // The password row, the bottom text and the login button are hidden, so the
                // dialog's own submit button is the only way to send.
                CommonViewUtil.setViewVisibility(activity, rootView, "item_password", View.GONE);
                CommonViewUtil.setViewVisibility(activity, rootView, "login_index_bottom_text", View.GONE);
                CommonViewUtil.setViewVisibility(activity, rootView, "btn_login", View.GONE);
            }
        });

        commonScaleDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });


        commonScaleDialog.setSubmitText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(BaseUtil.isFastClick()){
                    return;
                }

                // 键盘自动隐藏
                PhoneUtil.hideSoftInput(activity, v);

                HashMap<String,String> result=new HashMap<>();

                result.put("type","submit");

                // Text that is empty after trimming, such as only spaces, shows a toast and
                // nothing is sent.
                String account = mPwdPhoneNumEdit.getText().toString().trim();
                if(TextUtils.isEmpty(account)){
                    ToastUtils.show(activity,"请输入反馈内容");
                    return;
                }
                result.put("account",account);

                callback.call(result);

            }
        });

        return commonScaleDialog;
    }

    /**
     * 时长不足提醒弹窗
     * @param activity
     * @return
     */
    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, UserInfo userInfo){
        // The limit is read once when the dialog is built, so later changes to userInfo do not
        // affect a dialog that already exists.
        final Long limit = userInfo.getLimit();

        final CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);
        commonScaleDialog.setSubContentView("common_text_tip",true);

        commonScaleDialog.setTitle("温馨提示");

        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View rootItem, int index) {
                TextView text1 = rootItem.findViewById(UIManager.getID(activity, "text_tip1"));
                TextView text2 = rootItem.findViewById(UIManager.getID(activity, "text_tip2"));

                // 今日剩余时长提示，剩余时长部分标红
                if(limit>0){
                    // limit is divided by 60 with truncation, so 1,830 shows as 30. A limit of
                    // zero or less hides this line instead.
                    String limteTip="您今日的剩余游戏时长还有"+limit/60+"分钟";
                    SpannableStringBuilder builder = new SpannableStringBuilder(limteTip);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(UIManager.getColor(activity,"text_red")));
                    // The span runs from index 10 to the end of the sentence and colors that tail,
                    // minute count included, with the text_red color.
                    builder.setSpan(redSpan, 10, limteTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text1.setText(builder);
                }else{
                    text1.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty("")){
                    String remainTime2="";
                    SpannableStringBuilder builder2 = new SpannableStringBuilder(remainTime2);

                    ForegroundColorSpan redSpan2 = new ForegroundColorSpan(activity.getResources().getColor(UIManager.getColor(activity,"text_red")));
                    builder2.setSpan(redSpan2, 10, remainTime2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    text2.setText(builder2);
                }else{
                    text2.setVisibility(View.GONE);
                }
            }
        });

        // Confirm clears the whole DialogStack, not just this dialog; no back button is set for
        // this dialog.
        commonScaleDialog.setSubmitText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().clear();
            }
        });

        return commonScaleDialog;
    }


    /**
     * 帮助中心
     *
     * @param activity
     * @return
     */
    public CommonScaleDialog createHelpCenterDialog(final Activity activity){

        // Builds the help center. Its rows open customer service, coupons, the player group, the
        // password change, the app list and phone binding, and one row logs out. It has no bottom
        // button and is left by back or by a row action.
        final CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);

        commonScaleDialog.setSubContentView("help_center",true);
        commonScaleDialog.setTitle("帮助中心");

        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View rootView, int index) {

                LinearLayout qqHelper = rootView.findViewById(UIManager.getID(activity, "call_helper"));
                callCoupon = rootView.findViewById(UIManager.getID(activity, "call_coupon"));
                // The coupon row first follows the cached menu entity; requestMenu below may
                // change it when a server response arrives.
                boolean isCoupon = MenuManager.getInstance().getMenuEntity().isCoupon();
                callCoupon.setVisibility(isCoupon? View.VISIBLE: View.GONE);
                String customerGroup = QcSdkInfo.getCustomerGroup();
                // The group row shows only when a customer group is configured; the returned view
                // is kept for its click handler.
                LinearLayout callGroup = (LinearLayout) CommonViewUtil.setViewVisibility(activity, rootView, "call_group", TextUtils.isEmpty(customerGroup) ? View.GONE : View.VISIBLE);
                LinearLayout userAgreement = rootView.findViewById(UIManager.getID(activity, "user_agreement"));
                LinearLayout changPwd = rootView.findViewById(UIManager.getID(activity, "change_pwd"));
                LinearLayout recommend = rootView.findViewById(UIManager.getID(activity, "recommand"));
                // The bind-phone row shows only when the logged-in user has no phone.
                LinearLayout bindphone=(LinearLayout)CommonViewUtil.setViewVisibility(activity, rootView, "bind_phone", TextUtils.isEmpty(LoginModel.userInfo.getPhone()) ? View.VISIBLE : View.GONE);

                // Called after callCoupon has been assigned above, so the response callback finds
                // the row this dialog just created.
                requestMenu();

                qqHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 在线客服
                        if(BaseUtil.isFastClick()){
                            return;
                        }
                        BaseUtil.startQQ(activity, QcSdkInfo.getCustomerService());
                    }
                });

                callCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(BaseUtil.isFastClick()){
                            return;
                        }
                        pushToCouponCenter(activity);
                    }
                });

                callGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(BaseUtil.isFastClick()){
                            return;
                        }

                        BaseUtil.joinQQGroup(activity, QcSdkInfo.getCustomerGroup());
                    }
                });

                // This row clears the whole stack and then logs out through INAPI.
                userAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(BaseUtil.isFastClick()){
                            return;
                        }

                        DialogStack.getInstance().clear();
                        // 清理登录状态
                        INAPI.getInstance().logout(activity);

                    }
                });


                changPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(BaseUtil.isFastClick()){
                            return;
                        }

                        // The password dialog gets the user's phone and account. Its callback
                        // sends "code" requests to reGetCode and submits to LoginModel.resetPwd.
                        // On success it pops the password dialog and logs out, so the user must
                        // sign in again; on failure it shows the server's message.
                        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createPasswordDialog(activity, "修改密码", LoginModel.userInfo.getPhone(),LoginModel.userInfo.getUser_account(),new Callable<Map<String, String>>() {
                            @Override
                            public void call(Map<String, String> data) {

                                if("code".equals(data.get("type"))){
                                    // 这种情况只会针对有绑定手机号的才有的操作
                                    final String phone = data.get("phoneNum");
                                    // "reset" tells the server which operation the code is for;
                                    // the binding flow below passes "bind".
                                    reGetCode(activity, phone,"reset");
                                }else{

                                    LoginModel loginModel = new LoginModel();

                                    final String phone = data.get("phoneNum");
                                    String code = data.get("code");
                                    String oldpwd = data.get("oldpwd");
                                    String newpwd = data.get("newpwd");
                                    loginModel.resetPwd(phone, code,oldpwd,newpwd, new LoginModel.ResetPwdCallback() {
                                        @Override
                                        public void result(int isSuccess, String msg, String data) {
                                            // Only isSuccess equal to 1 counts as success; any
                                            // other value shows msg.
                                            if(isSuccess == 1){
                                                ToastUtils.show(activity,"修改成功，请重新登录");

                                                DialogStack.getInstance().pop(activity);
                                                INAPI.getInstance().logout(activity);
                                            }else{
                                                ToastUtils.show(activity,msg);
                                            }
                                        }
                                    });
                                }
                            }
                        } ), activity);

                    }
                });


                recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createApplistDialog(activity), activity);
                    }
                });

                bindphone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens phone binding with an empty boundPhone, so the number box shows,
                        // no agreement is needed and no countdown starts when the dialog is
                        // created. Code requests go to reGetCode with "bind", and the submit map
                        // goes to LoginModel.bindPhone.
                        DialogStack.getInstance().push(CommonDialogFactory.this.createPhoneAndCodeDialog(activity, "绑定手机", "", "", false, 60L, new Callable<Map<String, String>>() {
                            @Override
                            public void call(Map<String,String> bindPhoneData) {
                                if("code".equals(bindPhoneData.get("type"))){
                                    final String phone = bindPhoneData.get("phoneNum");
                                    CommonDialogFactory.this.reGetCode(activity, phone,"bind");
                                }else{

                                    LoginModel loginModel = new LoginModel();

                                    final String phone = bindPhoneData.get("phoneNum");
                                    String code = bindPhoneData.get("code");
                                    loginModel.bindPhone(phone, code, new LoginModel.BindPhoneCallback() {
                                        @Override
                                        public void result(int isSuccess, String msg, UserInfo userInfo) {
                                            if(isSuccess == 1){
                                                ToastUtils.show(activity, "绑定成功");

                                                // 更新sdk中的用户信息
                                                LoginModel.userInfo.setPhone(phone);

                                                // Clearing the stack closes the help center too. The
                                                // next one built reads the updated phone and hides
                                                // the bind row.
                                                DialogStack.getInstance().clear();
                                            }else{
                                                ToastUtils.show(activity, msg);
                                            }
                                        }
                                    });
                                }
                            }
                        }), activity);

                    }
                });

            }
        });
        // Hiding the bottom button leaves the rows and the back button as the only actions.
        commonScaleDialog.setBottomBtnVisible(View.GONE);

        commonScaleDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return commonScaleDialog;
    }

    /**
     * 游戏推荐列表
     * @param activity
     * @return
     */
    public CommonScaleDialog createApplistDialog(final Activity activity){
        // Builds the app list dialog. Its view listener is empty, so only the layout's own content
        // shows, with a back button and no bottom button.
        final CommonScaleDialog commonScaleDialog = new CommonScaleDialog(activity);
        commonScaleDialog.setSubContentView("app_list_layout", true);
        commonScaleDialog.setTitle("游戏推荐");
        commonScaleDialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View rootView, int index) {

            }
        });
        commonScaleDialog.setBottomBtnVisible(View.GONE);

        commonScaleDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return commonScaleDialog;
    }

    /**
     * 重新获取验证码（里面已存在有倒计时60秒）
     * @param context
     * @param phone 手机号
     * @param type 操作类型，如 reset、bind
     */
    public void reGetCode(final Activity context, String phone, String type){


        // The progress tip is dismissed at the end of the callback in both branches. On success
        // the shared timer is cancelled and restarted for 60 * 1000 = 60,000 ms on the code
        // button. On failure the server message is shown and the button stays as it was.
        ProgressUtil.showTip(context,"");

        LoginModel loginModel = new LoginModel();

        loginModel.getCode(phone,type, new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int isSuccess, String msg) {

                // 成功
                if(isSuccess == 1){
                    // 倒计时60秒
                    CommonDialogFactory.getInstance().stopTimer();
                    // Goes through the singleton, so it drives the same mTimer and code button
                    // that the open dialog set up when that dialog came from getInstance.
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(context,60*1000);
                }else{
                    ToastUtils.show(context,msg);
                }

                ProgressUtil.dismiss();
            }
        });
    }


    /**
     * 打开优惠券中心
     *
     * @param activity
     */
    private void pushToCouponCenter(Activity activity){
        // Builds the coupon dialog and pushes it onto the stack in one step.
        CouponCenterDialog centerDialog = createCouponCenterDialog(activity);
        Log.d("pushToCouponCenter", "DialogStack.getInstance().push");
        DialogStack.getInstance().push(centerDialog, activity);
    }

    /**
     * 优惠券页面
     * @param activity
     * @return
     */
    public CouponCenterDialog createCouponCenterDialog(final Activity activity){
        // Only builds the coupon dialog; pushing it is left to the caller, such as
        // pushToCouponCenter.
        final CouponCenterDialog commonScaleDialog = new CouponCenterDialog(activity);
        commonScaleDialog.setSubContentView("", true);

        return commonScaleDialog;
    }

    private void requestMenu(){
        // The menu is fetched until one pull succeeds. After setHasPullFromServer(true), later
        // help center openings skip the request. A failed response stores nothing, so the next
        // opening tries again.
        if(MenuManager.getInstance().isHasPullFromServer()){
            return;
        }
        CouponService.getInstance().requestMenu(new CouponService.CouponResultCallBack() {
            @Override
            public void result(int isSuccess, String msg, Object data) {
                if(isSuccess == 1){
                    MenuEntity menu = (MenuEntity) data;
                    MenuManager.getInstance().setMenuEntity(menu);
                    MenuManager.getInstance().setHasPullFromServer(true);
                    // The row may belong to an older help center if a newer one was built in the
                    // meantime, since callCoupon always holds the latest.
                    if(callCoupon != null){
                        callCoupon.setVisibility(MenuManager.getInstance().getMenuEntity().isCoupon()? View.VISIBLE: View.GONE);
                    }
                }
            }
        });
    }

    // 单例模式
    private volatile static CommonDialogFactory _instance=null;

    /**
     * Double-checked locking: the lock is taken only while _instance is null, and volatile makes
     * other threads see the instance only once it is fully built.
     */
    public static CommonDialogFactory getInstance(){

        if(_instance == null){
            synchronized(CommonDialogFactory.class){
                if (_instance == null){
                    _instance = new CommonDialogFactory();
                }
            }
        }
        return _instance;
    }


    /**
     * 打开qq
     */
    protected void startQQ(Activity acticity,String QQ){
        // An empty number returns without opening anything. A null number or a missing app to
        // handle the chat URI raises an exception, which is printed and ignored.
        try {
            if(QQ.equals("")) return;

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;//uin是发送过去的qq号码
            acticity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ZIP压缩
     *
     * @param srcFileString
     *            要压缩的文件或文件夹
     * @param zipFileString
     *            生成的Zip路径（不含.zip后缀）
     * @return 生成的Zip路径
     */
    public static String ZipFolder(String srcFileString, String zipFileString) {
        // 创建Zip包
        try {
            // Writes the archive to zipFileString with ".zip" appended, starting from the source's
            // parent folder so the top entry carries the source's own name; a single file
            // "notes.txt" becomes the entry "notes.txt". Exceptions are printed and ignored, and
            // the ".zip" path is returned whether or not writing succeeded.
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
                    new File(zipFileString + ".zip")));

            // 打开要输出的文件
            File file = new File(srcFileString);

            // 压缩
            ZipFiles(file.getParent() + File.separator, file.getName(), outZip); // 每个子文件夹递归执行压缩
            // finish writes the archive's closing directory before the stream is closed.
            outZip.finish();
            outZip.close();

        }catch (Exception e){
            e.printStackTrace();
        }
        return  zipFileString + ".zip";
    }

    /**
     * 压缩文件
     *
     * @param folderString
     *            所在目录
     * @param fileString
     *            文件或文件夹名
     * @param zipOutputSteam
     *            Zip输出流
     */
    private static void ZipFiles(String folderString, String fileString,
                                 ZipOutputStream zipOutputSteam) {
         // A null stream returns at once, so nothing is written.
         if (zipOutputSteam == null)
             return;
        try {

            // Builds the path as folderString plus fileString, so folderString must already end
            // with a separator, as both callers ensure.
            File file = new File(folderString + fileString);

            if (file.isFile()) {
                // The entry is named by fileString exactly as passed in, and the file is copied
                // into it in 4,096-byte chunks.
                ZipEntry zipEntry = new ZipEntry(fileString);
                FileInputStream inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                inputStream.close();

                zipOutputSteam.closeEntry();

            } else {

                String fileList[] = file.list();
                // 空文件夹只写入目录项
                if (fileList.length <= 0) {
                    // An empty folder still gets an entry whose name ends with the separator, so
                    // it appears in the archive instead of being skipped.
                    ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }

                // 子文件递归压缩
                for (int i = 0; i < fileList.length; i++) {
                    // Each child path is built by appending "/" to the current path before
                    // recursing, and the loop runs zero times for an empty folder.
                    ZipFiles(folderString + fileString + "/", fileList[i], zipOutputSteam);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
