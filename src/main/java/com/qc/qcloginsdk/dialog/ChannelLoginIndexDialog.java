/*
 * Shows the entry login panel and offers five ways in: an SMS code login by phone number, an
 * account login dialog, one-click guest registration, manual registration, and a channel button
 * whose handling is passed to an outside callback. Views are bound only when the parent's sub-view
 * listener fires, and only then are the click listeners wired. Every action first drops rapid
 * repeat taps and requires mIsAgreement, which initView decides. Successful flows put the user
 * into the static LoginModel.userInfo and build a JSON payload (appId, openId, authCode, level,
 * limit, notice, expire_in, msg, optional type). Each reports code 0 through mCallback.
 * Registration flows first show a credentials dialog with a five-second countdown that also saves
 * a screenshot to the gallery.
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
import android.util.Log;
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

/**
 * mCallback, loginModel and iv_back are not declared here, so they come from the parent dialog
 * classes and are shared by every flow below.
 */
public class ChannelLoginIndexDialog extends CommonLongPanelDialog {

    /**
     * The activity used for toasts, resource ID lookups, the login model callbacks' UI work and
     * the media scanner broadcast.
     */
    private final Activity mContext;
    private View usernameItem;
    private Button accountLogin, guestLogin, channelBtn;
    private ImageView usernameIcon;
    private PopupWindow mPopupWindow;
    private EditText mPhoneNumEdit;
    /**
     * Set only by the next-step click after it passes PreCheck.isPhoneNum, and read by doNextStep
     * and reGetCode, so those two rely on that click having run first.
     */
    private String mPhoneNum;
    /**
     * Held as a field so the confirm button of the credentials dialog can cancel the countdown
     * before it finishes on its own.
     */
    private CountDownTimer mTimer;
    /**
     * Receives (0, null) when the channel button is tapped after the agreement check; this class
     * passes it no other codes.
     */
    protected ICallback channelCallBack;
    private Button nextStep;
    /**
     * Stays false until initView decides whether the agreement must be ticked; every button checks
     * it before doing anything.
     */
    private Boolean mIsAgreement = false;


    /**
     * initView must run before initAction, because initAction dereferences the button fields that
     * initView fills. Both wait for the sub-view callback, so the listeners exist only once the
     * content view has been created.
     */
    public ChannelLoginIndexDialog(Activity context) {
        super(context);
        mContext = context;
        setContentView("channel_login_index_pannel", false);
        setBackVisible(View.GONE);
        // The help entry is shown only when a customer service value is configured; the bottom
        // register link uses the same condition.
        setHelpVisible(TextUtils.isEmpty(QcSdkInfo.getCustomerService()) ? View.GONE : View.VISIBLE);
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int flag) {
                initView(view);
                initAction();
            }
        });
    }

    /**
     * Every listener here repeats the same two guards: BaseUtil.isFastClick drops a tap that
     * follows too soon after the previous one, and a toast is shown with an early return while the
     * agreement is unticked.
     */
    private void initAction() {
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                // The account login button posts the same event name as the guest button.
                QcSmallApi.postEvent(mContext, "clickRegistBtn");

                LoginDialog dialog = new LoginDialog(mContext);
                dialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject msgJson) {
                        // LoginDialog reports 123 when the user chooses to register instead, so
                        // this panel opens its own registration dialog; every other code is
                        // forwarded to mCallback unchanged.
                        if (code == 123) {
                            showRegistDialog();
                        } else {
                            mCallback.callback(code, msgJson);
                        }
                    }
                });
                DialogStack.getInstance().push(dialog, mContext);
            }
        });
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                // Trimmed before validation, so leading or trailing spaces typed around a number
                // do not make it fail.
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();
                if (!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                doNextStep();
            }
        });
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                ProgressUtil.showTip(mContext, "");
                // Guest flow in two calls: the server first hands out a generated username and
                // password, and they are then registered with type "2" (manual registration uses
                // "1").
                loginModel.getAccount(new LoginModel.GetAccountCallBack() {

                    @Override
                    public void result(int code, String msg, final AccountInfo data) {
                        // In LoginModel callbacks code 1 means success; any other code comes with
                        // a message that is shown as a toast.
                        if (code == 1) {

                            // 获取成功，则直接注册
                            loginModel.regist(data.getUsername(), data.getPwd(), "2", new LoginModel.LoginCallBack() {

                                @Override
                                public void result(int code, String msg, UserInfo userInfo) {
                                    if (code == 1) {
                                        if (mCallback != null) {
                                            // 登录成功！
                                            JSONObject json = new JSONObject();
                                            try {
                                                // The generated username is written into the user
                                                // info and the object is published in the static
                                                // LoginModel.userInfo before the payload is built,
                                                // so other code sees the logged-in user.
                                                userInfo.setUser_account(data.getUsername());
                                                LoginModel.userInfo = userInfo;

                                                json.put("appId", QcSdkInfo.getAppId());
                                                json.put("openId", userInfo.getOpenid());
                                                json.put("authCode", userInfo.getAuth_code());
                                                json.put("level", userInfo.getLevel());
                                                json.put("limit", userInfo.getLimit());
                                                json.put("notice", userInfo.getNotice());
                                                json.put("expire_in", userInfo.getExpire_in());
                                                json.put("msg", msg);
                                                // The guest flow always marks the payload as
                                                // "regist"; the manual and phone flows add this key
                                                // only when userInfo.isIs_reg() is true.
                                                json.put("type", "regist");

                                            } catch (JSONException e) {
                                                // A failed put is only logged, so the possibly
                                                // partial JSON is still delivered.
                                                e.printStackTrace();
                                            }

                                            // The whole dialog stack, this panel included, is
                                            // cleared before the credentials dialog appears; that
                                            // dialog then delivers the final code 0. With
                                            // mCallback null nothing is shown after a successful
                                            // registration.
                                            DialogStack.getInstance().clear();
                                            accountDialog(data.getUsername(), data.getPwd(), json);

                                        }
                                    } else {
                                        ToastUtils.show(mContext, msg);
                                    }
                                    // Dismissed on both success and failure of the registration
                                    // call, after the credentials dialog has been opened.
                                    ProgressUtil.dismiss();
                                }
                            });


                        } else {
                            // Registration never started, so the progress tip from the tap is
                            // dismissed here instead.
                            ProgressUtil.dismiss();
                            ToastUtils.show(mContext, msg);
                        }

                    }
                });
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the panel and reports -1, the cancel code, to the caller.
                DialogStack.getInstance().pop(mContext);
                // 取消登录时，返回错误码-1
                if (mCallback != null)
                    mCallback.callback(-1, null);

            }
        });

        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the guards, so even dropped or refused taps appear in the log.
                Log.d("ChannelLoginIndexDialog", "tapAction");
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                if (channelCallBack != null) {
                    channelCallBack.callback(0, null);

                }
            }
        });

    }


    /**
     * Shows the new account name and password in a dialog that cannot be cancelled. Either the
     * confirm button or the end of the five-second countdown saves a screenshot of the dialog,
     * shows a toast with the outcome and reports code 0 with the prepared JSON.
     */
    private void accountDialog(final String account, String pwd, final JSONObject json) {

        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("注册成功");
        dialog.setCancelable(false);
        dialog.setMessage("账号：" + account + "\n密码：" + pwd);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The screenshot file is named after the account, so account "abc" is written as
                // DCIM/Camera/abc.png and a repeated name overwrites the earlier file.
                ToastUtils.show(mContext, saveAccountToCamera(account, dialog.getContentView())
                        ? "账号信息截图已经存入相册" : "账号信息截图保存失败，请牢记账号和密码");
                // Cancelling stops onFinish from saving a second screenshot and calling mCallback
                // a second time.
                if (mTimer != null) {
                    mTimer.cancel();
                }

                if (mCallback != null) {
                    // 注册成功！
                    mCallback.callback(0, json);
                }

            }
        });
        dialog.create().show();

        // 5秒内点击确定，或者不点击也会自动关闭窗口，并回调成功
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Looked up on every tick and expects the dialog layout to contain a view with ID
                // btn_single.
                TextView button = dialog.getContentView().findViewById(
                        UIManager.getID(mContext, "btn_single"));
                String text = "确认" + "(" + millisUntilFinished / 1000 + ")";
                button.setText(text);
            }

            @Override
            public void onFinish() {
                // 保存图片
                ToastUtils.show(mContext, saveAccountToCamera(account, dialog.getContentView())
                        ? "账号信息截图已经存入相册" : "账号信息截图保存失败，请牢记账号和密码");
                // The timeout path reports success first and then dismisses the dialog itself.
                mCallback.callback(0, json);
                dialog.dismiss();
            }
        };

        // Started only after show(), so the first tick can find the button in the created content
        // view.
        mTimer.start();
    }

    private void initView(View view) {

        channelBtn = view.findViewById(UIManager.getID(mContext, "channel_login_btn"));

        // The phone row is a reusable item layout whose icon, text field and option views are
        // found under it rather than under the panel root.
        usernameItem = view.findViewById(UIManager.getID(mContext, "item_phone_num"));
        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        mPhoneNumEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        ImageView option = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));
        // 输入框的默认值设置与显示
        mPhoneNumEdit.setHint("请输入您的手机号码");
        // Brings up the phone keypad for the number.
        mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // 输入框前面的图片设置
        usernameIcon.setImageResource(UIManager.getDrawable(mContext, "ic_phone_black"));
        // The trailing option icon is hidden and given an empty listener.
        option.setVisibility(View.GONE);
        option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        nextStep = view.findViewById(UIManager.getID(mContext, "next_step"));
        accountLogin = view.findViewById(UIManager.getID(mContext, "account_login"));
        guestLogin = view.findViewById(UIManager.getID(mContext, "guest_login"));

        TextView tv = view.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        // Underlining and anti-aliasing make the bottom text look like a link; it opens the same
        // registration dialog as the code-123 path.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);

        tv.setText("注册账号");
        tv.setVisibility((TextUtils.isEmpty(QcSdkInfo.getCustomerService()) ? View.GONE : View.VISIBLE));
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                showRegistDialog();
            }
        });

        // 用户协议
        View item_agreement = view.findViewById(UIManager.getID(mContext, "item_agreement"));

        // 协议控件不存在或被隐藏时，默认已同意协议
        if (item_agreement == null) {
            // With no agreement view in the layout the user is treated as having agreed, so no
            // button is blocked.
            mIsAgreement = true;
        } else {
            View parent = (View) item_agreement.getParent();
            // The parent's visibility is checked, not the item's own: a gone parent row also
            // counts as agreed.
            if (parent.getVisibility() == View.GONE) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
                // Starts unticked and lets the shared agreement view write each toggle back into
                // mIsAgreement through the callback.
                CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {

                    @Override
                    public void call(Boolean param) {
                        mIsAgreement = param;
                    }
                });
            }
        }
    }


    /**
     * Pushes a registration form whose submit passes a map with "account" and "pwd". These are
     * registered with type "1", and success leads to the same clear-then-credentials-dialog path
     * as the guest flow.
     */
    private void showRegistDialog() {

        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号",
                new Callable<Map<String, String>>() {

                    @Override
                    public void call(final Map<String, String> params) {
                        final String account = params.get("account");
                        String pwd = params.get("pwd");
                        ProgressUtil.showTip(mContext, "");
                        loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {

                            @Override
                            public void result(int code, String msg, UserInfo userInfo) {
                                if (code == 1) {
                                    if (mCallback != null) {
                                        // 登录成功！
                                        JSONObject json = new JSONObject();
                                        try {
                                            userInfo.setUser_account(account);
                                            // The typed account is stored in the user info and
                                            // published in the static LoginModel.userInfo before
                                            // the payload is built.
                                            LoginModel.userInfo = userInfo;

                                            json.put("appId", QcSdkInfo.getAppId());
                                            json.put("openId", userInfo.getOpenid());
                                            json.put("authCode", userInfo.getAuth_code());
                                            json.put("level", userInfo.getLevel());
                                            json.put("limit", userInfo.getLimit());
                                            json.put("notice", userInfo.getNotice());
                                            json.put("expire_in", userInfo.getExpire_in());
                                            json.put("msg", msg);
                                            if (userInfo.isIs_reg()) {
                                                json.put("type", "regist");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        DialogStack.getInstance().clear();
                                        accountDialog(account, pwd, json);


                                    }
                                } else {
                                    ToastUtils.show(mContext, msg);
                                }
                                // The progress tip is dismissed after either branch, and after the
                                // credentials dialog has been opened on success.
                                ProgressUtil.dismiss();
                            }
                        });
                    }
                }), mContext);
    }

    private void showUserPop() {
        // Returns at once when no popup exists, which is always the case after dismiss.
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            // Offset by the icon width so the drop-down lines up with the text field instead of
            // the row's left edge.
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the reference after the dialog closes makes showUserPop a no-op afterwards.
        mPopupWindow = null;
    }


    /**
     * Requests an SMS code for mPhoneNum with scene "login". On success it pushes a phone-and-code
     * dialog with a 60000 ms code countdown. That dialog reports either a resend request (type
     * "code") or a submitted code, which is then used for login by phone.
     */
    public void doNextStep() {

        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, "login", new LoginModel.GetCodeCallBack() {

            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    CommonScaleDialog dialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mContext,
                            "手机短信验证", "", null, true, 60000L, new Callable<Map<String, String>>() {

                            @Override
                            public void call(Map<String, String> params) {
                                LogUtil.i(params.toString());
                                if ("code".equals(params.get("type"))) {
                                    // A resend request goes through reGetCode with the same
                                    // "login" scene, which restarts the countdown on success.
                                    reGetCode("login");
                                } else {
                                    final String code = params.get("code");
                                    ProgressUtil.showTip(mContext, "");
                                    loginModel.loginByPhone(mPhoneNum, code, new LoginModel.LoginCallBack() {

                                        @Override
                                        public void result(int code, String msg, UserInfo userInfo) {
                                            // Dismissed before branching, because this call was
                                            // started with its own progress tip inside the code
                                            // dialog.
                                            ProgressUtil.dismiss();
                                            if (code == 1) {
                                                if (mCallback != null) {
                                                    // 登录成功！
                                                    JSONObject json = new JSONObject();
                                                    try {
                                                        // The phone number is kept in the user info and
                                                        // published in the static LoginModel.userInfo before
                                                        // the payload is built.
                                                        userInfo.setPhone(mPhoneNum);
                                                        LoginModel.userInfo = userInfo;

                                                        json.put("appId", QcSdkInfo.getAppId());
                                                        json.put("openId", userInfo.getOpenid());
                                                        json.put("authCode", userInfo.getAuth_code());
                                                        json.put("level", userInfo.getLevel());
                                                        json.put("limit", userInfo.getLimit());
                                                        json.put("notice", userInfo.getNotice());
                                                        json.put("expire_in", userInfo.getExpire_in());
                                                        json.put("msg", msg);
                                                        if (userInfo.isIs_reg()) {
                                                            json.put("type", "regist");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Phone login reports code 0 directly, with no
                                                    // credentials dialog, and clears the dialog stack
                                                    // only after the callback has run.
                                                    mCallback.callback(0, json);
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
                        DialogStack.getInstance().push(dialog, mContext);

                } else {
                    ToastUtils.show(mContext, msg);
                }
                // Dismisses the tip from the start of doNextStep on either outcome of the code
                // request.
                ProgressUtil.dismiss();
            }
        });
    }

    /**
     * Resends the code for the stored number. On success the factory's existing countdown is
     * stopped before a new 60000 ms one starts, so the two never run together.
     */
    public void reGetCode(String type) {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, type, new LoginModel.GetCodeCallBack() {

            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mContext, 60000L);
                } else {
                    ToastUtils.show(mContext, msg);
                }
                ProgressUtil.dismiss();
            }
        });
    }

    @Override
    public void hide() {
        // Only delegates to the parent.
        super.hide();
    }

    /**
     * 将账号信息截图保存到相册
     */
    private boolean saveAccountToCamera(String fileName, View v) {
        // Stays false when external storage is not mounted, when compression fails or when any
        // exception occurs; the caller then tells the user to remember the credentials.
        boolean isSuccess = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Saves into the camera folder of external storage, creating the folder when it does
            // not exist yet.
            String storePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            File appDir = new File(storePath, fileName + ".png");
            File dir = new File(storePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The drawing cache captures the view as currently drawn, so the saved image includes
            // the countdown label at that moment.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bmp = v.getDrawingCache();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(appDir);
                // PNG is lossless, so the quality value 90 has no effect; the result reflects
                // whether the bitmap could be written.
                isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();

                // The media scanner broadcast makes the new file appear in the gallery without
                // waiting for a rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(appDir));
                mContext.sendBroadcast(intent);

            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
    /**
     * Must be set before the channel button is tapped; otherwise a tap that passes the guards does
     * nothing beyond the log line.
     */
    public void setChannelCallBack(ICallback channelCallBack) {
        this.channelCallBack = channelCallBack;
    }

}
