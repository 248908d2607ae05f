/*
 * Shows the first login panel and runs every way in from it: phone login by SMS code, account
 * login, guest login and account registration. Each button first passes a fast-click guard and the
 * agreement flag. initView sets that flag, and it runs with initAction from the sub-view listener
 * set in the constructor. Network work goes through loginModel callbacks that show and dismiss
 * ProgressUtil around each request, store the user in LoginModel.userInfo and hand a JSON result
 * to mCallback. After any registration, accountDialog shows the new credentials and saves a
 * screenshot of them to the camera folder. It then reports success when the user confirms or after
 * a five-second countdown.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIndexDialog extends CommonLongPanelDialog {

    private EditText mPhoneNumEdit;   // 用户输入手机
    private Button nextStep;
    private Button accountLogin;    // 账号登录
    private Button guestLogin;      // 游客登录

    /**
     * Trimmed phone number stored when nextStep passes validation; doNextStep, the SMS login and
     * reGetCode all read it, so it must be set before any of them runs.
     */
    private String mPhoneNum;
    /**
     * Phone input row; showUserPop also uses it as the drop-down anchor.
     */
    private View usernameItem;
    private ImageView usernameIcon;
    /**
     * Popup toggled by showUserPop; dismiss sets it back to null.
     */
    private PopupWindow mPopupWindow;
    /**
     * Countdown created by accountDialog; the confirm button cancels it so the result is not
     * reported a second time from onFinish.
     */
    private CountDownTimer mTimer;
    /**
     * While false, every login and register button only shows a toast; initView decides the
     * starting value and the agreement checkbox callback keeps it current.
     */
    Boolean mIsAgreement = false;//用户协议是否选择
    final Activity mContext;
    public LoginIndexDialog(Activity activity) {
        super(activity);
        mContext = activity;
        // Inflates the layout by resource name; the sub views are looked up later in the listener
        // below, not here.
        setContentView("login_index_panel", false);
        setBackVisible(View.GONE);
        // The help button is shown only when a customer service value is configured.
        setHelpVisible(TextUtils.isEmpty(QcSdkInfo.getCustomerService())?View.GONE:View.VISIBLE);


        // initView must run before initAction, because initAction sets listeners on the buttons
        // that initView looks up.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View contentView, int id) {
                initView(contentView);
                initAction();
            }
        });

    }


    private void initAction(){
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that come too fast after the last one, so one burst of taps opens a
                // single LoginDialog.
                if(BaseUtil.isFastClick()) {
                    return;
                }
                if(!mIsAgreement){
                    ToastUtils.show(mContext,"请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                LoginDialog dialog = new LoginDialog(mContext);
                dialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject data) {
                        // Code 123 from LoginDialog opens the registration dialog on top of the
                        // stack instead of ending the flow; every other code goes on unchanged to
                        // this dialog's caller.
                        if (code == 123) {
                            // 注册账号
                            showRegistDialog();
                        } else {
                            mCallback.callback(code, data);
                        }
                    }
                });
                // Pushed onto DialogStack, which the successful login and registration paths below
                // clear as a whole.
                DialogStack.getInstance().push(dialog, mContext);
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()) {
                    return;
                }
                if(!mIsAgreement){
                    ToastUtils.show(mContext,"请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                // Trimmed so stray spaces don't fail PreCheck.isPhoneNum; this stored value is the
                // one the SMS request and the later login use.
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();
                if (!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show(mContext,"请输入正确的手机号码");
                    return;
                } else {
                    doNextStep();
                }
            }
        });

        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()) {
                    return;
                }
                if(!mIsAgreement){
                    ToastUtils.show(mContext,"请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                // 游客登录
                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                ProgressUtil.showTip(mContext, "");
                // Guest login takes two requests: getAccount returns a generated username and
                // password, then regist creates that account with type "2", while manual
                // registration in showRegistDialog sends "1".
                loginModel.getAccount(new LoginModel.GetAccountCallBack() {
                    @Override
                    public void result(int code, String msg, final AccountInfo data) {
                        if (code == 1) {
                            // 注册一个账号
                            loginModel.regist(data.getUsername(), data.getPwd(), "2", new LoginModel.LoginCallBack() {
                                @Override
                                public void result(int code, String msg, UserInfo user) {
                                    if (code == 1) {
                                        if (mCallback != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                user.setUser_account(data.getUsername());
                                                LoginModel.userInfo = user;
                                                jsonObject.put("appId", QcSdkInfo.getAppId());
                                                jsonObject.put("openId", user.getOpenid());
                                                jsonObject.put("authCode", user.getAuth_code());
                                                jsonObject.put("level", user.getLevel());
                                                jsonObject.put("limit", user.getLimit());
                                                jsonObject.put("notice", user.getNotice());
                                                jsonObject.put("expire_in", user.getExpire_in());
                                                jsonObject.put("msg", msg);
                                                // Always marked as a registration here, while
                                                // showRegistDialog and phone login add type only
                                                // when isIs_reg is true.
                                                jsonObject.put("type", "regist");
                                            } catch (JSONException e) {
                                                // A JSON error leaves a partly filled object, which
                                                // is still handed to accountDialog.
                                                e.printStackTrace();
                                            }

                                            // All stacked dialogs are cleared before the
                                            // credentials alert; mCallback gets the result later
                                            // from accountDialog, not here.
                                            DialogStack.getInstance().clear();
                                            accountDialog(data.getUsername(), data.getPwd(), jsonObject);
                                        }
                                    } else {
                                        ToastUtils.show(mContext, msg);
                                    }
                                    // The spinner is dismissed on both success and failure of
                                    // regist.
                                    ProgressUtil.dismiss();
                                }
                            });
                        } else {
                            // getAccount failed, so no account is created and only the server
                            // message is shown.
                            ProgressUtil.dismiss();
                            ToastUtils.show(mContext, msg);
                        }
                    }
                });
            }
        });


        // Back pops this panel and reports -1 with no data to the caller.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(mContext);
                if(mCallback!=null){
                    mCallback.callback(-1,null);
                }
            }
        });


    }




    /**
     * Shows the new account and password in an alert that can't be cancelled, then reports code 0
     * with jsonObject when the user confirms or when five seconds run out. Both paths first try to
     * save a screenshot of the alert to the camera folder and toast whether that worked.
     * Confirming cancels the timer, so onFinish does not report again.
     */
    private void accountDialog(final String account, String pwd, final JSONObject jsonObject) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.setTitle("注册成功");
        // Not cancelable, so the only ways out are the confirm button or the end of the countdown.
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号：" + account + "\n" + "密码：" + pwd);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 截图该页面到相册中
                ToastUtils.show(mContext, saveAccountToCamera(account, customAlertDialog.getContentView())
                        ? "账号信息截图已经存入相册" : "账号信息截图保存失败，请牢记账号和密码");
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mCallback != null) {
                    mCallback.callback(0, jsonObject);
                }
            }
        });
        // The alert is shown before the timer starts, since onTick reads its content view.
        customAlertDialog.create().show();

        // 5000 ms in total with 1000 ms ticks; integer division drops the remainder, so for
        // example 3600 ms left shows 确认(3).
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                View view = customAlertDialog.getContentView();
                TextView textView = view.findViewById(UIManager.getID(mContext, "btn_single"));
                textView.setText("确认(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // 截图该页面到相册中
                ToastUtils.show(mContext, saveAccountToCamera(account, customAlertDialog.getContentView())
                        ? "账号信息截图已经存入相册" : "账号信息截图保存失败，请牢记账号和密码");
                mCallback.callback(0, jsonObject);
                customAlertDialog.dismiss();
            }
        }.start();
    }

    private void initView(View contentView) {
        usernameItem = contentView.findViewById(UIManager.getID(mContext, "item_phone_num"));
        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        mPhoneNumEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        // The option icon is hidden and given an empty listener, so this row works as a plain
        // phone field.
        ImageView ivOption = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));

        mPhoneNumEdit.setHint("请输入您的手机号码");
        // Phone input type brings up the numeric phone keypad.
        mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        usernameIcon.setImageResource(UIManager.getDrawable(mContext,"ic_phone_black"));
        ivOption.setVisibility(View.GONE);
        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        nextStep = contentView.findViewById(UIManager.getID(mContext, "next_step"));
        accountLogin = contentView.findViewById(UIManager.getID(mContext, "account_login"));
        guestLogin = contentView.findViewById(UIManager.getID(mContext, "guest_login"));

        final TextView registerAccount = contentView.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        registerAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerAccount.getPaint().setAntiAlias(true);
        registerAccount.setText("注册账号");
        // The register link follows the same rule as the help button and is hidden when no
        // customer service value is set.
        registerAccount.setVisibility(TextUtils.isEmpty(QcSdkInfo.getCustomerService())?View.GONE:View.VISIBLE);
        registerAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()) {
                    return;
                }
                if(!mIsAgreement){
                    ToastUtils.show(mContext,"请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                showRegistDialog();
            }
        });
        //协议设置
        View itemAgreement =  contentView.findViewById(UIManager.getID(mContext, "item_agreement"));
        // No agreement row, or a hidden parent of it, counts as already agreed. Only a visible row
        // starts unchecked and lets the CommonViewUtil checkbox callback update mIsAgreement.
        if(itemAgreement==null){
            mIsAgreement = true;
        }else{
            View container = (View)itemAgreement.getParent();
            if(container.getVisibility()== View.GONE){
                mIsAgreement = true;
            }else{
                mIsAgreement = false;
                CommonViewUtil.setAgreement(mContext, contentView, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean agreementParam) {
                        mIsAgreement = agreementParam;
                    }
                });
            }
        }


    }
    /**
     * Opens the registration form, sends its account and password to regist with type "1" and, on
     * success, clears the stack and passes the result through accountDialog. On failure it only
     * shows the server message and leaves the form open.
     */
    final void showRegistDialog() {
        CommonScaleDialog registeredDialog = CommonDialogFactory.getInstance()
                .createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
                    @Override
                    public void call(final Map<String, String> data) {
                        final String account = data.get("account");
                        // Keys "account" and "pwd" come from the form map; a missing key gives
                        // null, which is passed to regist as is.
                        final String pwd = data.get("pwd");

                        ProgressUtil.showTip(mContext, "");
                        loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {
                            @Override
                            public void result(int code, String msg, UserInfo data) {
                                if (code == 1) {
                                    if (mCallback != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            data.setUser_account(account);
                                            LoginModel.userInfo = data;
                                            jsonObject.put("appId", QcSdkInfo.getAppId());
                                            jsonObject.put("openId", data.getOpenid());
                                            jsonObject.put("authCode", data.getAuth_code());
                                            jsonObject.put("level", data.getLevel());
                                            jsonObject.put("limit", data.getLimit());
                                            jsonObject.put("notice", data.getNotice());
                                            jsonObject.put("expire_in", data.getExpire_in());
                                            jsonObject.put("msg", msg);
                                            // type is added only for a newly created account, so
                                            // the caller can tell a registration from a login to
                                            // an existing one.
                                            if (data.isIs_reg()) {
                                                jsonObject.put("type", "regist");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Same ending as guest login: clear the stack, then show
                                        // the credentials alert, which sends the callback.
                                        DialogStack.getInstance().clear();
                                        accountDialog(account, pwd, jsonObject);
                                    }
                                } else {
                                    ToastUtils.show(mContext, msg);
                                }
                                // The spinner is dismissed for both outcomes, after any alert has
                                // been shown.
                                ProgressUtil.dismiss();
                            }
                        });
                    }
                });
        DialogStack.getInstance().push(registeredDialog, mContext);
    }

    /**
     * Toggles the popup under the phone row, offset right by the icon width; it does nothing while
     * mPopupWindow is null.
     */
    private void showUserPop() {
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(),0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Set to null so showUserPop returns early once the dialog is gone.
        mPopupWindow = null;
    }

    /**
     * Requests a "login" SMS code for mPhoneNum and, only if that succeeds, pushes the
     * phone-and-code dialog. Submitting a code calls loginByPhone, and a success is reported
     * straight to mCallback with no credentials alert.
     */
    public void doNextStep() {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    CommonDialogFactory commonDialogFactory = CommonDialogFactory.getInstance();
                    // 60000 goes to the factory as the countdown for the resend button, the same
                    // length reGetCode gives setCodeBtnCountDown.
                    CommonScaleDialog phoneLoginDialog = commonDialogFactory.createPhoneAndCodeDialog(mContext,"手机短信验证","", null, true, 60000,
                            new Callable<Map<String, String>>() {
                                @Override
                                public void call(Map<String, String> data) {
                                    LogUtil.i(data.toString());
                                    String type = data.get("type");
                                    // One callback serves both actions of the phone dialog: type
                                    // "code" asks for a new SMS, and anything else carries the
                                    // entered code.
                                    if ("code".equals(type)) {
                                        // 重新获取验证码
                                        reGetCode("login");
                                    } else {
                                        final String code = data.get("code");
                                        ProgressUtil.showTip(mContext, "");
                                        loginModel.loginByPhone(mPhoneNum, code, new LoginModel.LoginCallBack() {
                                            @Override
                                            public void result(int code, String msg, UserInfo data) {
                                                // The spinner is dismissed before the result is
                                                // checked, so it closes for both outcomes.
                                                ProgressUtil.dismiss();
                                                if (code == 1) {
                                                    if (mCallback != null) {
                                                        JSONObject jsonObject = new JSONObject();
                                                        try {
                                                            // The phone number is put on the user before it is
                                                            // stored in LoginModel.userInfo.
                                                            data.setPhone(mPhoneNum);
                                                            LoginModel.userInfo = data;
                                                            jsonObject.put("appId", QcSdkInfo.getAppId());
                                                            jsonObject.put("openId", data.getOpenid());
                                                            jsonObject.put("authCode", data.getAuth_code());
                                                            jsonObject.put("level", data.getLevel());
                                                            jsonObject.put("limit", data.getLimit());
                                                            jsonObject.put("notice", data.getNotice());
                                                            jsonObject.put("expire_in", data.getExpire_in());
                                                            jsonObject.put("msg", msg);
                                                            if (data.isIs_reg()) {
                                                                jsonObject.put("type", "regist");
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // The result is sent before the stack is cleared,
                                                        // and nothing is sent if mCallback is null.
                                                        mCallback.callback(0, jsonObject);
                                                        DialogStack.getInstance().clear();
                                                    }
                                                } else {
                                                    ToastUtils.show(mContext, msg);
                                                }
                                            }
                                        });
                                    }

                                }
                            });
                    DialogStack.getInstance().push(phoneLoginDialog , mContext);
                } else {
                    ToastUtils.show(mContext, msg);
                }
                // Dismisses the spinner started at the top of doNextStep; the later login request
                // shows its own.
                ProgressUtil.dismiss();
            }
        });
    }

    /**
     * Asks for a new SMS code of the given type for mPhoneNum and, on success, restarts the resend
     * button's 60000 ms countdown.
     */
    public void reGetCode(String type) {
        ProgressUtil.showTip(mContext, "");
        // 获取验证码并等待输入
        loginModel.getCode(mPhoneNum, type, new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    // The running countdown is stopped before a new one starts, so two timers
                    // don't both update the button.
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mContext, 60000);
                } else {
                    ToastUtils.show(mContext, msg);
                }
                ProgressUtil.dismiss();
            }
        });
    }



    @Override
    public void hide() {
        super.hide();
    }


    /**
     * Writes a PNG of rootView to DCIM/Camera on external storage, named after the account, and
     * asks the media scanner to index it. It returns true only when compress reports success.
     */
    private boolean saveAccountToCamera(String account, View rootView) {
        boolean result = false;
        // Without mounted external storage nothing is written and false is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 创建文件，用以存储截图
            String directory = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            // The file name is only the account, so a second save for the same account overwrites
            // the first image.
            File path = new File(directory, account + ".png");
            File file = new File(directory);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 获取当前页面截图
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            // The bitmap comes from the view's drawing cache, which the two calls above enable and
            // build first.
            Bitmap newb = rootView.getDrawingCache();

            try {
                FileOutputStream out = new FileOutputStream(path);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                boolean isSuccess = newb.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                // 刷新mediaprovider，让相册中可以获取到该文件
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(path));
                mContext.sendBroadcast(intent);
                // Only compress decides success; an exception while opening or writing the file
                // leaves result false.
                result = isSuccess;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
