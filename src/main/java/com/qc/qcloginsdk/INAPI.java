/*
 * Runs the SDK login flow, real-name checks and play-time limits on top of LoginModel, UserDao and
 * DialogStack. login and channelLogin refuse re-entry, then either show a pre-login notice or try
 * a quick login with the stored token, falling back to a login dialog pushed on DialogStack.
 * Successful results pass through checkRealName, which may show a real-name or notice dialog
 * before callback reports to the caller. Later, onLoginRsp stores the token, saves the user and
 * starts a once-per-second countdown in sendHeartbeat that draws remaining time on the window and
 * opens showLimitDialog at zero. State shared across these paths is the static
 * LoginModel.userInfo, the isLogining and isLimit flags, and the Handler that holds pending
 * countdown ticks.
 */
package com.qc.qcloginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.BindIdCardDialog;
import com.qc.qcloginsdk.dialog.Callable;
import com.qc.qcloginsdk.dialog.ChannelLoginIndexDialog;
import com.qc.qcloginsdk.dialog.CommonScaleDialog;
import com.qc.qcloginsdk.dialog.CustomAlertDialog;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.LoginIndexDialog;
import com.qc.qcloginsdk.dialog.PreLoginTipDialog;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.widget.FloatViewManager;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point reached through getInstance, so the flags, the handler and the float
 * view are shared by every caller.
 */
public class INAPI {
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    public static INAPI instance;

    /**
     * Created only when QcSdkInfo reports a non-empty customer-service value; otherwise it stays
     * null, which is why every use checks for null first.
     */
    private FloatViewManager floatViewManager;
    /**
     * Set by the non-pre login paths and invoked by logout with code 0 and null data.
     */
    public ICallback mLogoutCallback;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs INAPI; it holds
     * only countdown ticks, and removeCallbacksAndMessages(null) in onPause, logout and the online
     * response cancels all of them at once.
     */
    private final Handler handler = new Handler();
    private CountDownTimer mTimer;

    /**
     * Set true when login or channelLogin starts; cleared only in callback() or through
     * setLogining, so while it is true any further login request is ignored.
     */
    private boolean isLogining = false;

    public static INAPI getInstance() {
        if (instance == null) {
            instance = new INAPI();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login(final Activity activity, final ICallback callback, final ICallback logoutCallback) {
        // Blocks a second login while a dialog or quick-login request from the first is still
        // pending.
        if (isLogining) {
            Log.d("LrsmallAPI", "INAPI.getInstance().login 正在登录中...");
            return;
        }
        isLogining = true;
        // Built once with the first activity that logs in; later logins reuse it even from another
        // activity.
        if (floatViewManager == null && !TextUtils.isEmpty(QcSdkInfo.getCustomerService())) {
            floatViewManager = new FloatViewManager(activity);
        }
        // Any non-empty value of the LR_LOGIN_PRE manifest meta-data entry selects the pre-login
        // notice path; an absent key or unreadable package info gives "" and so the normal path.
        boolean isPre = !TextUtils.isEmpty(getMetaData(activity, "LR_LOGIN_PRE"));//是否预实名
        login(activity, isPre, callback, logoutCallback);
    }


    /**
     * Set by showLimitDialog so that only one limit dialog is shown; cleared by that dialog's
     * logout button or after a successful real-name submission, which then calls onResume to
     * restart the countdown.
     */
    private boolean isLimit = false;

    /**
     * 登录
     */
    private void login(final Activity activity, boolean isPre, final ICallback callback, final ICallback logoutCallback) {
        if (!isPre) {// 非预实名
            QcSmallApi.postEvent(activity, "2");

            // A null result means no stored user, which leads straight to the login dialog instead
            // of a quick login.
            UserInfo userInfo = UserDao.getInstance(activity).getCurUser();

            // Built before the quick login so the same dialog can be pushed either when there is
            // no stored user or when the stored token is rejected with 401.
            LoginIndexDialog loginIndexDialog = new LoginIndexDialog(activity);
            loginIndexDialog.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject jsonObject) {
                    // Code 0 from the dialog means a successful login whose JSON still needs the
                    // real-name check; any other code is reported at once through callback(),
                    // which also clears isLogining.
                    if (code == 0) {
                        checkRealName(activity, jsonObject, callback);
                    } else {
                        INAPI.this.callback(activity, callback, code, jsonObject);
                    }
                }
            });

            if (userInfo != null) {
                LoginModel loginModel = new LoginModel();
                // Quick login reuses the saved token; its result decides between finishing the
                // login, showing the dialog, or reporting failure.
                loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo user) {
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            // Code 1 is success: fields are copied onto the stored record so its
                            // openid is kept, and the token is blanked because onLoginRsp writes
                            // the new one.
                            if (code == 1) {
                                userInfo.setToken("");//清空旧token，登录回调时重新设置
                                userInfo.setAuth_code(user.getAuth_code());
                                userInfo.setLevel(user.getLevel());
                                userInfo.setLimit(user.getLimit());
                                userInfo.setPhone(user.getPhone());
                                userInfo.setUser_account(user.getUser_account());
                                // Publishing the merged record here is what onLoginRsp, the
                                // heartbeat and the bind-card flow later read.
                                LoginModel.userInfo = userInfo;
                                try {
                                    // The keys level, limit and msg built here are the ones
                                    // checkRealName and callback() read to choose dialogs or a
                                    // logout.
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", user.getOpenid());
                                    jsonObject.put("authCode", user.getAuth_code());
                                    jsonObject.put("level", user.getLevel());
                                    jsonObject.put("limit", user.getLimit());
                                    jsonObject.put("notice", user.getNotice());
                                    jsonObject.put("expire_in", user.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    if (user.isIs_reg()) {
                                        jsonObject.put("type", "regist");
                                    }
                                    checkRealName(activity, jsonObject, callback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (code == 401) {
                                DialogStack.getInstance().push(loginIndexDialog, activity);
                            } else {
                                callback(activity, callback, -1, jsonObject);
                            }
                        }
                    }
                });
            } else {//没有登录过
                DialogStack.getInstance().push(loginIndexDialog, activity);
            }
            //设置channel 退出登录监听
            LoginModel.logoutCallback = new IQcCallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    logoutCallback.callback(code, data);
                }
            };
            mLogoutCallback = logoutCallback;
        } else {
            // The notice dialog re-enters this method with isPre false once confirmed, so the
            // normal flow runs after it; isLogining stays true meanwhile.
            showPreDialog(activity, callback, logoutCallback);
        }
    }

    /**
     * 登录
     */
    public void channelLogin(final Activity activity, final ICallback callback, final ICallback logoutCallback, final ICallback channelLoginCallBack) {
        // Same re-entry guard as login; a blocked call returns without logging.
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (floatViewManager == null && !TextUtils.isEmpty(QcSdkInfo.getCustomerService())) {
            floatViewManager = new FloatViewManager(activity);
        }
        boolean isPre = !TextUtils.isEmpty(getMetaData(activity, "LR_LOGIN_PRE"));//是否预实名
        channel_login(activity, isPre, callback, logoutCallback, channelLoginCallBack);
    }
    /**
     * 登录
     */
    private void channel_login(final Activity activity, boolean isPre, final ICallback callback, final ICallback logoutCallback, final ICallback channelLoginCallBack) {
        // Same flow as login but with ChannelLoginIndexDialog, which also exposes a channel entry
        // whose handler is set below.
        if (!isPre) {// 非预实名
            QcSmallApi.postEvent(activity, "2");

            UserInfo userInfo = UserDao.getInstance(activity).getCurUser();

            ChannelLoginIndexDialog channelLoginIndexDialog = new ChannelLoginIndexDialog(activity);
            channelLoginIndexDialog.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject jsonObject) {
                    if (code == 0) {
                        checkRealName(activity, jsonObject, callback);
                    } else {
                        INAPI.this.callback(activity, callback, code, jsonObject);
                    }
                }
            });
            // Whatever code and JSON the dialog passes, the caller's channel callback receives
            // code 0 and null data.
            channelLoginIndexDialog.setChannelCallBack(new ICallback() {
                @Override
                public void callback(int code, JSONObject jsonObject) {
                    if (channelLoginCallBack != null){
                        Log.d("INAPI", "channelLoginCallBack");
                    }
                    channelLoginCallBack.callback(0, null);
                }
            });

            // Quick-login handling matches login: 1 finishes through checkRealName, 401 shows the
            // channel dialog, anything else reports -1.
            if (userInfo != null) {
                LoginModel loginModel = new LoginModel();
                loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo user) {
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            if (code == 1) {
                                userInfo.setToken("");//清空旧token，登录回调时重新设置
                                userInfo.setAuth_code(user.getAuth_code());
                                userInfo.setLevel(user.getLevel());
                                userInfo.setLimit(user.getLimit());
                                userInfo.setPhone(user.getPhone());
                                userInfo.setUser_account(user.getUser_account());
                                LoginModel.userInfo = userInfo;
                                try {
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", user.getOpenid());
                                    jsonObject.put("authCode", user.getAuth_code());
                                    jsonObject.put("level", user.getLevel());
                                    jsonObject.put("limit", user.getLimit());
                                    jsonObject.put("notice", user.getNotice());
                                    jsonObject.put("expire_in", user.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    if (user.isIs_reg()) {
                                        jsonObject.put("type", "regist");
                                    }
                                    checkRealName(activity, jsonObject, callback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (code == 401) {
                                DialogStack.getInstance().push(channelLoginIndexDialog, activity);
                            } else {
                                callback(activity, callback, -1, jsonObject);
                            }
                        }
                    }
                });
            } else {//没有登录过
                DialogStack.getInstance().push(channelLoginIndexDialog, activity);
            }
            //设置channel 退出登录监听
            LoginModel.logoutCallback = new IQcCallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    logoutCallback.callback(code, data);
                }
            };
            mLogoutCallback = logoutCallback;
        } else {
            showPreDialog(activity, callback, logoutCallback);
        }
    }

    /**
     * Sends the given JSON, serialized to a string, to channelUnionLogin; on code 1 it builds the
     * same result JSON as the quick login and runs the real-name check, otherwise it reports -1
     * with null data straight to the caller without going through callback().
     */
    public void channel_union_api(final Activity activity, JSONObject jsonObject, ICallback callback){
        LoginModel loginModel = new LoginModel();
        loginModel.channelUnionLogin(jsonObject.toString(), new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String msg, UserInfo data) {
                if (code == 1){
                    Log.d("INAPI", "channel_union_api 登录成功");
                    JSONObject newJsonObject = new JSONObject();
                    try {
                        // Stored before the JSON is built so the bind-card flow and onLoginRsp
                        // find the user even if a put throws.
                        LoginModel.userInfo = data;
                        newJsonObject.put("appId", QcSdkInfo.getAppId());
                        newJsonObject.put("openId", data.getOpenid());
                        newJsonObject.put("authCode", data.getAuth_code());
                        newJsonObject.put("level", data.getLevel());
                        newJsonObject.put("limit", data.getLimit());
                        newJsonObject.put("notice", data.getNotice());
                        newJsonObject.put("expire_in", data.getExpire_in());
                        newJsonObject.put("msg", msg);
                        if (data.isIs_reg()) {
                            newJsonObject.put("type", "regist");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    checkRealName(activity, newJsonObject, callback);
                }else{
                    if (callback != null){
                        callback.callback(-1, null);
                    }
                }
            }
        });
    }

    /**
     * 预登录提示
     */
    private void showPreDialog(final Activity activity, final ICallback callback, final ICallback logoutCallback) {
        // The confirm action restarts login with isPre false; the text only informs and records
        // nothing.
        PreLoginTipDialog customAlertDialog = new PreLoginTipDialog(activity);

        customAlertDialog.show("实名限制\n" +
                "如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》，对您有以下限制：\n" +
                "游戏登陆\n" +
                "1、每日22时至次日8时，不能登陆游戏。\n" +
                "2、法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。\n" +
                "游戏充值\n" +
                "1、未满8周岁的用户不得提供游戏充值服务。\n" +
                "2、8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                "3、16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。", new Callable() {
            @Override
            public void call(Object param) {
                login(activity, false, callback, logoutCallback);
            }
        });
    }

    /**
     * 实名判断
     */
    public void checkRealName(final Activity activity, final JSONObject jsonObject, final ICallback callback) {
        // A missing level is treated as "A". Level B opens a non-cancelable prompt whose only
        // button leads to the ID-card dialog; C, D and E show msg if present before reporting
        // success; any other level reports success at once. Example: {"level":"C","msg":""} skips
        // the dialog and calls callback with code 0.
        String level = jsonObject.optString("level", "A");
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        switch (level) {
            case "B":
                customAlertDialog.setTitle("实名认证");
                customAlertDialog.setCancelable(false);
                customAlertDialog.setMessage(jsonObject.optString("msg"));
                customAlertDialog.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showBindCardDialog(activity, jsonObject, callback);
                    }
                });
                // For level B nothing is reported to the caller until the bind-card flow succeeds.
                customAlertDialog.create().show();
                QcSmallApi.postEvent(activity, "showRealnameDialog");
                break;
            case "C":
            case "D":
            case "E": {
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    customAlertDialog.setTitle("提示");
                    customAlertDialog.setCancelable(false);
                    customAlertDialog.setMessage(jsonObject.optString("msg"));
                    customAlertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback(activity, callback, 0, jsonObject);
                        }
                    });
                    customAlertDialog.create().show();
                } else {
                    callback(activity, callback, 0, jsonObject);
                }
                break;
            }
            default:
                callback(activity, callback, 0, jsonObject);
                break;
        }

    }

    /**
     * 登录回调
     */
    private void callback(Activity activity, ICallback callback, int code, JSONObject jsonObject) {
        // Cleared first so a new login can start even when this result ends in a logout.
        isLogining = false;
        if (jsonObject != null) {
            String level = jsonObject.optString("level", "A");
            // A limited level with no time left logs out instead of reporting. Example: level "B",
            // limit 0 logs out; level "A", limit 0 is reported; a missing limit reads as -1 and is
            // reported.
            if (!level.equals("A") && !level.equals("F") && jsonObject.optLong("limit", -1) == 0) {
                logout(activity);
                return;
            }
        }
        QcSmallApi.postEvent(activity, "3");
        // The caller's callback must be non-null here; code 0 means success, other codes come from
        // the dialog or -1 from a failed quick login.
        callback.callback(code, jsonObject);
    }

    /**
     * 绑卡弹窗
     */
    private void showBindCardDialog(final Activity activity, final JSONObject jsonObject, final ICallback callback) {

        // The dialog reports user actions through a map whose "action" entry is "submit" or
        // "code"; other values are ignored.
        CommonScaleDialog bindIdCardDialog = BindIdCardDialog.getInstance().createBindIdCardDialog(activity, "实名认证", "",
                true, new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> param) {

                        LoginModel loginModel = new LoginModel();

                        // String.valueOf turns a missing entry into "null", which matches no case,
                        // so nothing happens.
                        String action = String.valueOf(param.get("action"));
                        switch (action) {
                            case "submit":
                                ProgressUtil.showTip(activity, "");
                                // Missing form fields are sent as the text "null" for the same
                                // reason.
                                loginModel.realName(String.valueOf(param.get("idCard")),
                                        String.valueOf(param.get("realName")),
                                        String.valueOf(param.get("phoneNum")),
                                        String.valueOf(param.get("code")), new LoginModel.LoginCallBack() {
                                            @Override
                                            public void result(int code, String msg, UserInfo data) {
                                                // On success the server's level, limit and
                                                // registration flag are written onto
                                                // LoginModel.userInfo, which must already be set by
                                                // an earlier login step.
                                                if (code == 1) {
                                                    QcSmallApi.postEvent(activity, "realnameFinish");
                                                    LoginModel.userInfo.setLevel(data.getLevel());
                                                    LoginModel.userInfo.setLimit(data.getLimit());
                                                    LoginModel.userInfo.setIs_reg(data.isIs_reg());
                                                    try {
                                                        // The caller's JSON is updated in place so
                                                        // callback() sees the new level and limit when
                                                        // deciding whether to log out.
                                                        jsonObject.put("limit", data.getLimit());
                                                        jsonObject.put("level", data.getLevel());
                                                        if (data.isIs_reg()) {
                                                            jsonObject.put("type", "regist");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Levels A and F carry no time limit, so the
                                                    // countdown overlay is removed.
                                                    if (data.getLevel().equals("A") || data.getLevel().equals("F")) {
                                                        removeTime(activity);
                                                    }
                                                    // Pops the bind-card dialog before any follow-up
                                                    // message is shown.
                                                    DialogStack.getInstance().pop(activity);
                                                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        customAlertDialog.setMessage(msg);
                                                        customAlertDialog.setCancelable(false);
                                                        customAlertDialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                // If the limit dialog had been shown, the flag is
                                                                // reset and onResume restarts the countdown with the
                                                                // new limit.
                                                                if (isLimit) {
                                                                    isLimit = false;
                                                                    onResume(activity);
                                                                }
                                                                // The callback is null when this dialog was opened
                                                                // from showLimitDialog, in which case only the local
                                                                // state changes.
                                                                if (callback != null) {
                                                                    callback(activity, callback, 0, jsonObject);
                                                                }
                                                            }
                                                        });
                                                        customAlertDialog.create().show();
                                                    } else {
                                                        if (isLimit) {
                                                            isLimit = false;
                                                            onResume(activity);
                                                        }
                                                        if (callback != null) {
                                                            callback(activity, callback, 0, jsonObject);
                                                        }
                                                    }
                                                } else {
                                                    // On failure the bind-card dialog stays open so the
                                                    // user can correct the form.
                                                    ToastUtils.show(activity, msg);
                                                }
                                                ProgressUtil.dismiss();
                                            }
                                        });
                                break;
                            case "code":
                                ProgressUtil.showTip(activity, "");
                                // Requests an SMS code for the "realname" purpose; on success any
                                // running button countdown is stopped before a new one starts.
                                loginModel.getCode(String.valueOf(param.get("phoneNum")), "realname", new LoginModel.GetCodeCallBack() {
                                    @Override
                                    public void result(int code, String msg) {
                                        if (code == 1) {
                                            BindIdCardDialog.getInstance().stopTimer();
                                            BindIdCardDialog.getInstance().setCodeBtnCountDown(activity);
                                            ProgressUtil.dismiss();
                                        } else {
                                            ToastUtils.show(activity, msg);
                                            ProgressUtil.dismiss();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
        DialogStack.getInstance().push(bindIdCardDialog, activity);
    }

    /**
     * 登录回调
     */
    public void onLoginRsp(Activity activity, String token) {
        // Expects LoginModel.userInfo to have been set by the login flow; if it is missing the
        // session is ended through logout.
        Log.d("INAPI", "onLoginRsp 登录回调，保存登录信息");

        if (LoginModel.userInfo == null) {
            logout(activity);
            return;
        }

        Log.d("INAPI", "onLoginRsp 登录回调，获取到userInfo");

        // Stores the new token, replacing the empty one set during quick login, which onResume and
        // sendHeartbeat require before doing anything.
        LoginModel.userInfo.setToken(token);
        String level = LoginModel.userInfo.getLevel();
        // Only limited levels start a countdown: a positive limit starts the heartbeat with an
        // immediate online report, -1 means no limit, any other value opens the limit dialog.
        // Example: limit 5400 shows 01:30:00 and counts down.
        if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
            if (LoginModel.userInfo.getLimit() > 0) {
                sendHeartbeat(activity, true);
            } else if (LoginModel.userInfo.getLimit() != -1){
                showLimitDialog(activity, "");
            }
        }
        //显示欢迎信息
        String name = LoginModel.userInfo.getUser_account();
        // Falls back to the phone number when the account name is empty.
        if (TextUtils.isEmpty(name)) {
            name = LoginModel.userInfo.getPhone();
        }
        new WelcomeBar(activity, UIManager.getStyle(activity, "CustomDialog")).show(name);

        //保存登录信息
        if (UserDao.getInstance(activity).findUserAccount(LoginModel.userInfo.getOpenid())) {
            UserDao.getInstance(activity).update(LoginModel.userInfo);
        } else {
            UserDao.getInstance(activity).add(LoginModel.userInfo);
        }
        //缓存当前登录的user
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid("cur");
        userInfo.setToken(LoginModel.userInfo.getOpenid());
        UserDao.getInstance(activity).update(userInfo);
        if (floatViewManager != null) {
            floatViewManager.show();
        }

        QcSmallApi.postEvent(activity, "4");
    }

    /**
     * Does nothing until onLoginRsp has stored a token, so it is harmless before login; otherwise
     * it repeats onLoginRsp's limit check to restart the countdown that onPause stopped.
     */
    public void onResume(Activity activity) {
        if (LoginModel.userInfo == null || TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            return;
        }
        if (floatViewManager != null) {
            floatViewManager.show();
        }

        String level = LoginModel.userInfo.getLevel();
        if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
            if (LoginModel.userInfo.getLimit() > 0) {
                sendHeartbeat(activity, true);
            } else if (LoginModel.userInfo.getLimit() != -1) {
                showLimitDialog(activity, "");
            }
        }
    }

    public void onPause(Activity activity) {
        if (floatViewManager != null) {
            floatViewManager.hide();
        }
        // Stops the countdown while paused, so play time is not consumed in the background; the
        // decremented limit in userInfo is kept.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases the floating view, which is created only once and not rebuilt afterwards.
     */
    public void onDestory(Activity activity) {
        if (floatViewManager != null) {
            floatViewManager.release();
        }
    }

    /**
     * 发送心跳
     * @param reportOnline 是否同时向服务器上报在线状态
     */
    private void sendHeartbeat(final Activity activity, boolean reportOnline) {
        // Stops the chain once the user has logged out or has no token yet.
        if (LoginModel.userInfo == null || TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            return;
        }
        // The value shown is the one before decrementing; the next tick runs 1000 ms later and
        // reports online when the remaining count is a multiple of 120. Example: limit 241 shows
        // 00:04:01, becomes 240, and the next tick reports because 240 % 120 == 0.
        if (LoginModel.userInfo.getLimit() > 0) {
            updateTime(activity, LoginModel.userInfo.getLimit());
            LoginModel.userInfo.setLimit(LoginModel.userInfo.getLimit() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LoginModel.userInfo != null) {
                        sendHeartbeat(activity, LoginModel.userInfo.getLimit() % 120 == 0);
                    }
                }
            }, 1000);
            if (reportOnline) {
                LoginModel loginModel = new LoginModel();
                loginModel.online(new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, final UserInfo data) {
                        // A success without user data carries no limit, so the local countdown
                        // goes on.
                        if (code == 1 && data == null) {
                            return;
                        }
                        // Any other response cancels the pending local tick so the server's answer
                        // replaces the local count.
                        handler.removeCallbacksAndMessages(null);
                        // A successful response with a positive limit restarts the countdown from
                        // the server value; failures, and successes with a limit of zero or less,
                        // open the limit dialog with the server's message.
                        if (code == 1 && data.getLimit() > 0) {
                            if (LoginModel.userInfo != null) {
                                updateTime(activity, data.getLimit());
                                LoginModel.userInfo.setLimit(data.getLimit() - 1);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendHeartbeat(activity, false);
                                    }
                                }, 1000);
                            }
                        } else {
                            showLimitDialog(activity, msg);
                        }
                    }
                });
            }
        } else {
            // Here the limit is zero or negative: -1 hides the overlay inside updateTime, 0 opens
            // the limit dialog.
            updateTime(activity, LoginModel.userInfo.getLimit());
            if (LoginModel.userInfo.getLimit() == 0) {
                showLimitDialog(activity, "");
            }
        }
    }


    /**
     * The overlay is found by its "time" tag on the decor view, the same tag updateTime sets.
     */
    private void removeTime(Activity activity) {
        ViewGroup moveViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        TextView viewByTag = moveViewGroup.findViewWithTag("time");
        if (viewByTag != null) {
            moveViewGroup.removeView(viewByTag);
        }
    }

    /**
     * Creates the countdown TextView once, full-size and end-aligned with 50 dp top and right
     * padding, then reuses it by its tag on later ticks.
     */
    private void updateTime(Activity activity, long time) {
        ViewGroup moveViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        TextView viewByTag = moveViewGroup.findViewWithTag("time");
        if (viewByTag == null) {
            viewByTag = new TextView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewByTag.setLayoutParams(layoutParams);
            viewByTag.setPadding(0, UIManager.dip2px(activity, 50), UIManager.dip2px(activity, 50), 0);
            viewByTag.setGravity(Gravity.END);
            viewByTag.setTag("time");
            viewByTag.setTextColor(Color.WHITE);
            viewByTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            moveViewGroup.addView(viewByTag);
        }
        viewByTag.setText("剩余使用时长" + transfom(time));
        // -1 means no limit, so the overlay is hidden rather than showing a time.
        if (time == -1L) {
            viewByTag.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a count of seconds as zero-padded HH:MM:SS with no cap on hours. Example: 3725 gives
     * hh 1, mm 2, ss 5, so "01:02:05".
     */
    public static String transfom(final long time) {
        long hh = time / 3600L;
        long mm = time % 3600L / 60L;
        long ss = time % 3600L % 60L;
        return (hh < 10L ? ("0" + hh) : Long.valueOf(hh)) + ":" + (mm < 10L ? ("0" + mm) : Long.valueOf(mm)) + ":" + (ss < 10L ? ("0" + ss) : Long.valueOf(ss));

    }


    /**
     * 限制弹窗
     */
    private void showLimitDialog(final Activity activity, String msg) {
        // Keeps a second limit dialog from stacking on the first while the countdown or an online
        // report fires again.
        if (isLimit) {
            return;
        }
        isLimit = true;
        // Clears any login or bind-card dialogs so this dialog is the only one left.
        DialogStack.getInstance().clear();
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        // Reads LoginModel.userInfo, so a user must be logged in. Level B means the trial ended
        // and real-name binding is offered; any other level gets the daily-limit message.
        if (LoginModel.userInfo.getLevel().equals("B")) {
            customAlertDialog.setTitle("实名认证");
            customAlertDialog.setMessage(TextUtils.isEmpty(msg) ? "试玩时间已结束，请进行实名认证" : msg);
            customAlertDialog.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("limit", LoginModel.userInfo.getLimit());
                        jsonObject.put("level", LoginModel.userInfo.getLevel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Passes a null callback, so a successful binding only updates state and
                    // resumes the countdown instead of reporting a login result.
                    showBindCardDialog(activity, jsonObject, null);
                }
            });
        } else {
            customAlertDialog.setTitle("温馨提示");
            customAlertDialog.setMessage(TextUtils.isEmpty(msg) ? "今日游戏时长已耗尽，次日刷新，请好好休息" : msg);
        }
        customAlertDialog.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Logs out first, then clears the flag so a later session can show the dialog
                // again.
                logout(activity);
                isLimit = false;
            }
        });
        // Not cancelable, so the user must choose one of the buttons.
        customAlertDialog.setCancelable(false);
        customAlertDialog.create().show();
    }

    /**
     * 退出登录
     */
    public void logout(Activity activity) {
        // Tears down in order: pending ticks, countdown overlay, float view, the "cur" pointer,
        // the saved record, the in-memory user, and finally the caller's logout callback.
        handler.removeCallbacksAndMessages(null);
        removeTime(activity);
        if (floatViewManager != null) {
            floatViewManager.hide();
        }

        //退出当前登录的user
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid("cur");
        userInfo.setToken("");
        UserDao.getInstance(activity).update(userInfo);
        if (LoginModel.userInfo != null) {
            // Deletes the user's saved record by openid, so the next login has no stored token for
            // this user.
            UserDao.getInstance(activity).delete(LoginModel.userInfo.getOpenid());
            LogUtil.i("logout");
            LoginModel.userInfo = null;
        }
        if (mLogoutCallback != null) {
            // Called whenever a logout callback was registered, even if no user was logged in.
            mLogoutCallback.callback(0, null);
        }
    }

    //退出当前登录的user
    public void switchAccount(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenid("cur");
        userInfo.setToken("");
        UserDao.getInstance(activity).update(userInfo);
        LoginModel.userInfo = null;
    }


    /**
     * Returns "" when the package info cannot be read, when there is no meta-data bundle, or when
     * the key is absent; other values go through String.valueOf, so android:value="true" gives
     * "true".
     */
    private static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo.metaData != null) {
            Object value = appInfo.metaData.get(key);
            if (value != null) {
                return String.valueOf(appInfo.metaData.get(key));
            } else {
                return "";
            }

        } else {
            LogUtil.w("sdkinfo metaData is null");
            return "";
        }
    }

    /**
     * Lets outside code reset the re-entry guard when a login ends without reaching callback().
     */
    public void setLogining(boolean logining) {
        isLogining = logining;
    }
}
