/*
 * Account-and-password login panel built on CommonLongPanelDialog. The constructor picks the
 * layout, sets back and help visibility, and registers a sub-view listener that sets the logo,
 * finds the views and attaches handlers. The login tap validates both fields, shows progress and
 * calls loginModel.loginByAccount. On code 1 it stores the user in LoginModel.userInfo, sends a
 * JSON summary to mCallback with code 0 and clears DialogStack. Any other code toasts the server
 * message. The register text reports code 123 to the same callback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录弹窗
 */
public class LoginDialog extends CommonLongPanelDialog {

    private final Activity mContext;
    private View usernameItem, loginBtn;
    private EditText usernameEdit, passwordEdit;
    private ImageView usernameIcon, usernameOption, passwordOption;
    private TextView forgetPwdBtn;
    private PopupWindow mPopupWindow;

    public LoginDialog(Activity activity) {
        super(activity);
        this.mContext = activity;

        setContentView("login_panel", false);
        setBackVisible(View.VISIBLE);
        // TextUtils.isEmpty treats both null and "" as empty, so help appears only when customer
        // service info is set.
        setHelpVisible(TextUtils.isEmpty(QcSdkInfo.getCustomerService()) ? View.GONE : View.VISIBLE);
        // Views exist only once the base class calls this listener, so every field lookup and
        // handler is set up inside it; the fields stay null until then.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int layoutId) {
                setLogo("login_diy_logo", false);

                initView(view);

                initAction();
            }
        });
    }

    private void initAction() {
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()){
                    return;
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // The keyboard is closed before any toast or progress tip appears.
                hideSoftInput(mContext, loginBtn);

                // Both values are trimmed, so whitespace-only input counts as blank and " abc " is
                // sent as "abc".
                final String account = usernameEdit.getText().toString().trim();
                final String pwd = passwordEdit.getText().toString().trim();

                // The account is checked first, so when both fields are empty only the account
                // prompt is shown.
                if (PreCheck.isAnyBlank(account)) {
                    ToastUtils.show(mContext, "请输入账号");
                    return;
                }

                if (PreCheck.isAnyBlank(pwd)) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }

                ProgressUtil.showTip(mContext, "");

                loginModel.loginByAccount(account, pwd, new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        // The progress tip is closed first, whether the result is success or
                        // failure.
                        ProgressUtil.dismiss();

                        // Code 1 is the only success path; any other code keeps the panel open and
                        // toasts the returned msg.
                        if (code == 1) {
                            // If no callback is set, a success stores nothing and leaves the
                            // dialog stack untouched.
                            if (mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // The typed account is saved on userInfo before it is
                                    // published through the static LoginModel.userInfo, so later
                                    // readers see it.
                                    userInfo.setUser_account(account);
                                    LoginModel.userInfo = userInfo;
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", userInfo.getOpenid());
                                    jsonObject.put("authCode", userInfo.getAuth_code());
                                    jsonObject.put("level", userInfo.getLevel());
                                    jsonObject.put("limit", userInfo.getLimit());
                                    jsonObject.put("notice", userInfo.getNotice());
                                    jsonObject.put("expire_in", userInfo.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    // The "type" key is present only for newly registered users
                                    // and is absent otherwise.
                                    if (userInfo.isIs_reg()) {//是否为新用户，true（是） false（否）
                                        jsonObject.put("type", "regist");
                                    }
                                } catch (JSONException e) {
                                    // On a JSONException the object keeps the keys already put and
                                    // is still delivered below.
                                    e.printStackTrace();
                                }
                                // The callback runs before DialogStack is cleared, so it sees the
                                // stack as it stood at login.
                                mCallback.callback(0, jsonObject);
                                DialogStack.getInstance().clear();
                            }
                        } else {
                            ToastUtils.show(mContext, msg);
                        }
                    }
                });
            }
        });

        usernameOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPop();
            }
        });
    }

    private void initView(View view) {
        usernameItem = view.findViewById(UIManager.getID(mContext, "item_username"));
        View passwordItem = view.findViewById(UIManager.getID(mContext, "item_password"));
        loginBtn = view.findViewById(UIManager.getID(mContext, "btn_login"));
        forgetPwdBtn = view.findViewById(UIManager.getID(mContext, "tv_forget_pwd"));

        // 忘记密码按钮 下划线
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdBtn.getPaint().setAntiAlias(true);
        forgetPwdBtn.setVisibility(View.GONE);

        TextView login_index_bottom_text = view.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        login_index_bottom_text.setText("注册账号");
        login_index_bottom_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_index_bottom_text.getPaint().setAntiAlias(true);
        // Uses the same customer-service condition as the help button, so the two show or hide
        // together.
        login_index_bottom_text.setVisibility(TextUtils.isEmpty(QcSdkInfo.getCustomerService()) ? View.GONE : View.VISIBLE);
        login_index_bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                if (mCallback != null) {
                    // Code 123 with null data marks a register request, distinct from code 0 for a
                    // successful login.
                    mCallback.callback(123, null);
                }
            }
        });

        // 用户账号信息
        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        usernameEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        usernameOption = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));
        usernameIcon.setImageResource(UIManager.getDrawable(mContext, "ic_user_black"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint("请输入用户账号");
        usernameOption.setVisibility(View.GONE);

        // 密码信息
        ImageView passwordIcon = passwordItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        passwordEdit = passwordItem.findViewById(UIManager.getID(mContext, "et_content"));
        passwordOption = passwordItem.findViewById(UIManager.getID(mContext, "iv_option"));
        passwordIcon.setImageResource(UIManager.getDrawable(mContext, "ic_key_black"));
        // The password starts masked, matching the "2" tag set below.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入登录密码");
        passwordOption.setVisibility(View.GONE);
        passwordOption.setImageResource(UIManager.getDrawable(mContext, "ic_password_enable"));
        passwordOption.setTag("2");// 2 密文模式；1 明文模式
        // The handler reads the tag string to choose the mode, swaps the input type and icon, and
        // flips the tag between "2" and "1".
        passwordOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = passwordEdit.getText().toString().trim();
                final int enableId = UIManager.getDrawable(mContext, "ic_password_enable");
                final int disableId = UIManager.getDrawable(mContext, "ic_password_disable");

                // 2 密文模式；1 明文模式
                if (passwordOption.getTag().equals("2")) {
                    // 显示密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(disableId));
                    passwordOption.setTag("1");
                } else {
                    // 密文模式
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordOption.setImageDrawable(mContext.getResources().getDrawable(enableId));
                    passwordOption.setTag("2");
                }
                // Changing the input type can move the cursor, so focus is restored and the cursor
                // placed at the trimmed length; for "abc  " that puts it after "c", before the
                // trailing spaces.
                passwordEdit.requestFocus();
                passwordEdit.setSelection(text.length());
            }
        });
    }

    /**
     * Toggles the account popup: it does nothing when no popup exists, closes it and clears
     * focusability when it is showing, and otherwise drops it below the username row, shifted
     * right by the icon width.
     */
    private void showUserPop() {
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
        }
    }

    /**
     * Uses the view's window token to close the keyboard; the null check covers a missing input
     * method service.
     */
    public static void hideSoftInput(Activity context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
