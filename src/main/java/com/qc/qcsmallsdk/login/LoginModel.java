/*
 * Sends the SDK's account requests to the backend: phone, password, token and union login,
 * registration, real-name check, online ping, SMS code, phone binding, account fetch and password
 * reset. Each public method follows the same path. It reads the uid, app id and channel from
 * SmallManager and stops early with code 0 and a localized message if one is empty. It then fills
 * a key map with the request fields and device data from DeviceInfoManager, adds a sign computed
 * over that map, and POSTs through an HttpHelper made by the inherited builder. Anonymous
 * HttpCallBack objects turn the replies into the result interfaces at the bottom: 1 for success, 0
 * for failure, and 401 passed through by the token-based calls. The static userInfo is shared
 * state that several calls read to attach the access-token header.
 */
package com.qc.qcsmallsdk.login;

import android.os.Build;
import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.MiitHelper;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no instance fields. Each call builds its own map, header map and HttpHelper, and results
 * come back only through the callback argument, never as a return value.
 */
public class LoginModel extends BaseModel {
    /**
     * Shared logged-in user that realName, online, bindPhone and resetPwd read for the
     * access-token header, and realName also for authcode. Nothing in this class assigns it, so it
     * must be set elsewhere before those calls, or they go out without the header. Inside each
     * anonymous callback, a parameter named userInfo hides this field.
     */
    public static UserInfo userInfo;
    public static IQcCallback logoutCallback;

    public LoginModel() {
    }

    //手机登录。
    public void loginByPhone(String phone, String code, final LoginCallBack loginCallBack) {
        // Checks uid, app id and channel in that order and reports only the first empty one, with
        // code 0 and a null user; no request is sent then. These early results call loginCallBack
        // directly, with no null check, so callers must pass a non-null callback. Example: uid
        // "abc" and an empty app id give result(0, text of tips_cannot_get_appid, null).
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }
        // Phone and code go in as given, with no empty check here. The remaining keys are the
        // device and version fields that every login and regist call sends.
        Map<String, Object> data = new HashMap<>();
        data.put("phone", phone);
        data.put("code", code);
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // ld carries the same channel value checked above, so it is never null or empty when sent.
        data.put("ld", channel);
        // The timestamp is read once per request and is one of the keys in the map passed to
        // getSign.
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // When getSdkType() returns 2, the oaid key is left out altogether rather than sent empty,
        // so it is also absent from the map passed to getSign.
        if(SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // Added last because getSign receives the map as filled so far; any key put after this
        // line would be sent without having been passed to getSign.
        data.put("sign", getSign(data));
        // Same builder settings as every other request in this class. The HttpHelper is built per
        // call and not kept.
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();
        httpHelper.doPost(Constant.URL_LOGIN_PHONE, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }
            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                // super.onError runs first, so the HttpCallBack base behaviour happens before the
                // caller hears of the failure. The caller then gets code 0, the text from
                // getHttpErrorMsg, and whatever user object the reply carried.
                super.onError(userInfo, errorcode, errormsg);

                if (loginCallBack != null) {
                    loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                }
            }
        });

    }

    //账号登录
    public void loginByAccount(String account, String pwd, final LoginCallBack loginCallBack) {
        // Same checks, early results, device fields and outcome mapping as loginByPhone. Only the
        // credential keys and the endpoint differ.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("username", account);
        // The password is sent only as HashUtils.md5(pwd), and the map passed to getSign holds
        // that hashed value, never the plain text.
        data.put("pwd", HashUtils.md5(pwd));
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", channel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", getSign(data));
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();
        // Posts to URL_LOGIN. Both outcomes map to 1 or 0 exactly as in loginByPhone, with no
        // separate 401 case.
        httpHelper.doPost(Constant.URL_LOGIN, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }

            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                if (loginCallBack != null) {
                    loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                }

            }
        });


    }

    /**
     * Logs in with a token the caller already holds. The token goes in the access-token header
     * rather than the body, so it is not in the map passed to getSign. The body has no user
     * credentials, only uid, app id, channel and device fields.
     */
    public void quickLogin(String access_token, final LoginCallBack loginCallBack) {
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", channel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", getSign(data));
        Map<String, String> headers = new HashMap<>();
        // The header value comes from the argument, not from the static userInfo, and is put as
        // given, even if null or empty.
        headers.put("access-token", access_token);
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(headers).setTime(10L).build();
        httpHelper.doPost(Constant.URL_LOGIN_QUICK, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }


            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                if (loginCallBack != null) {
                    // A 401 reply is passed through as result code 401 instead of 0, so callers
                    // can tell a rejected token from other failures. Example: errorcode 401 gives
                    // result(401, getHttpErrorMsg(401, msg), user); errorcode 500 gives result(0,
                    // getHttpErrorMsg(500, msg), user).
                    if(errorcode == 401){
                        loginCallBack.result(401, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }else{
                        loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }
                }
            }
        });

    }

    /**
     * Login that forwards the caller's extra string along with the usual device fields. Unlike the
     * other logins, it may add a channel key and logs each outcome through NetworkLog under the
     * union_login tag.
     */
    public void unionLogin(String extra, final LoginCallBack loginCallBack) {
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", channel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        // extra is put without an empty check, so a null or empty value still creates the key.
        data.put("extra", extra);

        // channel is added only when SmallManager.getChannel() is non-empty, so the signed key set
        // differs between the two cases. This value is separate from the channel checked above and
        // sent as ld.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            data.put("channel", SmallManager.getInstance().getChannel());
        }
        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", getSign(data));
        // The header map stays empty but is still passed to setHeads, so union login sends no
        // access-token.
        Map<String, String> headers = new HashMap<>();

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(headers).setTime(10L).build();
        httpHelper.doPost(Constant.URL_LOGIN_UNION, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                NetworkLog.v("union_login", "login onSuccess: ");
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }


            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                NetworkLog.v("union_login", "login failed: ");
                if (loginCallBack != null) {
                    // Same 401 pass-through as quickLogin; every other error code becomes 0.
                    if(errorcode == 401){
                        loginCallBack.result(401, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }else{
                        loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }
                }
            }
        });
    }

    /**
     * Same flow as unionLogin, with two differences: the optional channel key comes from
     * getUnionChannel(), and the address is built here rather than taken from a Constant URL.
     */
    public void channelUnionLogin(String extra, final LoginCallBack loginCallBack) {
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", channel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("extra", extra);
        if (!TextUtils.isEmpty(SmallManager.getInstance().getUnionChannel())) {
            data.put("channel", SmallManager.getInstance().getUnionChannel());
        }
        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", getSign(data));
        // Only the path is fixed here, so a change to URL_HTTP_BASE moves this endpoint too.
        String url = Constant.URL_HTTP_BASE + "/v2/union";
        Map<String, String> headers = new HashMap<>();

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(headers).setTime(10L).build();
        httpHelper.doPost(url, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                NetworkLog.v("union_login", "login onSuccess: ");
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }


            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                NetworkLog.v("union_login", "login failed: ");
                if (loginCallBack != null) {
                    if(errorcode == 401){
                        loginCallBack.result(401, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }else{
                        loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }
                }
            }
        });
    }


    /**
     * Sends an id card number and name for the logged-in user. It still requires a non-empty uid,
     * app id and channel, but the body holds no channel or device fields: only uid, app id, the
     * identity fields, optional phone and code, and time.
     */
    public void realName(String id_card, String name, String phone, String code, final LoginCallBack loginCallBack) {
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("id_card", id_card);
        data.put("name", name);
        // phone and code are optional: a null or empty value leaves the key out, so it is not
        // passed to getSign either. Example: phone "" and code "1234" send code but no phone.
        if (!TextUtils.isEmpty(phone)) {
            data.put("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            data.put("code", code);
        }
        data.put("time", TimeUtil.unixTimeString());

        data.put("sign", getSign(data));

        Map<String, String> headers = new HashMap<>();
        // Both headers come from the static userInfo and are added independently. With no stored
        // user, the request goes out with no headers at all.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            headers.put("access-token", userInfo.getToken());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuth_code())) {
            headers.put("authcode", userInfo.getAuth_code());
        }
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(headers).setTime(10L).build();
        httpHelper.doPost(Constant.URL_REALNAME_AUTH, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }


            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                if (loginCallBack != null) {
                    // Same 401 pass-through as quickLogin, so a caller can react to a token the
                    // server rejects.
                    if(errorcode == 401){
                        loginCallBack.result(401, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }else{
                        loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }
                }
            }
        });
    }

    /**
     * Reports the session as online with the smallest body in the class: uid, app id and time,
     * then the sign. It still checks the channel, although the channel is not sent.
     */
    public void online(final LoginCallBack loginCallBack) {
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }


        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("time", TimeUtil.unixTimeString());
        data.put("sign", getSign(data));

        Map<String, String> headers = new HashMap<>();

        // Only the access-token header is taken from the static userInfo. If that is null or its
        // token is empty, the request is sent without the header.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            headers.put("access-token", userInfo.getToken());
        }
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(headers).setTime(10L).build();
        httpHelper.doPost(Constant.URL_ONLINE, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }


            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                if (loginCallBack != null) {
                    // A 401 keeps its own result code; all other errors become 0.
                    if(errorcode == 401){
                        loginCallBack.result(401, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }else{
                        loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                    }
                }
            }
        });
    }


    /**
     * Registers an account with the same body as loginByAccount plus reg_type, which is the type
     * argument sent as given. Success and failure map to 1 and 0, with no 401 case.
     */
    public void regist(String account, String pwd, String type, final LoginCallBack loginCallBack) {
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }


        Map<String, Object> data = new HashMap<>();
        data.put("username", account);
        // As in loginByAccount, only the MD5 hash of the password is sent and signed.
        data.put("pwd", HashUtils.md5(pwd));
        data.put("uid", uid);
        data.put("app_id", appid);
        data.put("os", DeviceInfoManager.getInstance().getOS());
        data.put("imei", DeviceInfoManager.getInstance().getIMEI());
        data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        data.put("gv", SmallManager.getInstance().getGameVersion());
        data.put("model", DeviceInfoManager.getInstance().getDeviceName());
        data.put("ld", channel);
        data.put("time", TimeUtil.unixTimeString());
        data.put("osv", Build.VERSION.RELEASE);
        data.put("sdkv", SmallManager.getInstance().getSdkVersion());
        data.put("ad_id", SmallManager.getInstance().getAdid());
        data.put("sa_gr", SmallManager.getInstance().sgVerision);
        data.put("ua", SmallManager.getInstance().getUseragent());
        data.put("reg_type", type);
        data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            data.put("oaid", MiitHelper.getInstance().getOaid());
        }
        data.put("sign", getSign(data));
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();
        httpHelper.doPost(Constant.URL_REGIST, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, int errorcode, String errormsg) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, errormsg, userInfo);
                }
            }

            @Override
            public void onError(UserInfo userInfo, int errorcode, String errormsg) {
                super.onError(userInfo, errorcode, errormsg);
                if (loginCallBack != null) {
                    loginCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), userInfo);
                }
            }
        });
    }

    //获取短信验证码
    public void getCode(String phone, String event, final GetCodeCallBack getCodeCallBack) {

        // Requests an SMS code. Only the app id is checked; uid and channel are neither required
        // nor sent. getCodeCallBack is called directly when the app id is empty, so it must be
        // non-null.
        String appid = SmallManager.getInstance().getAppId();

        if (TextUtils.isEmpty(appid)) {
            getCodeCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("app_id", appid);
        data.put("phone", phone);
        data.put("time", TimeUtil.unixTimeString());
        // event is put as given, with no empty check, and is part of the map passed to getSign.
        data.put("event", event);
        data.put("sign", getSign(data));
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();
        // The reply is typed as a list of strings, but only the message reaches the caller; the
        // list is dropped on both outcomes.
        httpHelper.doPost(Constant.URL_GET_CODE, data, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> list, int errorcode, String errormsg) {

                if (getCodeCallBack != null) {
                    getCodeCallBack.result(1, errormsg);
                }

            }

            @Override
            public void onError(List<String> list, int errorcode, String errormsg) {
                super.onError(list, errorcode, errormsg);
                if (getCodeCallBack != null) {
                    getCodeCallBack.result(0, getHttpErrorMsg(errorcode, errormsg));
                }
            }
        });


    }

    //绑定手机号
    public void bindPhone(String phone, String code, final BindPhoneCallback bindPhoneCallback) {

        // Binds a phone using an SMS code. The user is identified only by the access-token header
        // from the static userInfo, because the body holds just app id, phone, code and time.
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            bindPhoneCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }


        Map<String, String> headers = new HashMap<>();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            headers.put("access-token", userInfo.getToken());
        }

        Map<String, Object> data = new HashMap<>();
        data.put("app_id", appid);
        data.put("phone", phone);
        data.put("code", code);
        data.put("time", TimeUtil.unixTimeString());
        data.put("sign", getSign(data));

        HttpHelper httpHelper = getHttpBuilder().setHeads(headers).setRequestTime(2, false).setTime(10L).build();
        httpHelper.doPost(Constant.URL_BIND, data, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String msg) {

                if (bindPhoneCallback != null) {
                    // data, code and msg here are the reply parameters and hide the outer map and
                    // the SMS code argument. code here is the reply code, not the SMS code.
                    bindPhoneCallback.result(1, msg, data);
                }
            }

            @Override
            public void onError(UserInfo data, int code, String msg) {
                super.onError(data, code, msg);

                if (bindPhoneCallback != null) {
                    bindPhoneCallback.result(0, getHttpErrorMsg(code, msg), data);
                }

            }
        });


    }

    /**
     * Fetches account info with only app id, time and sign, and adds no header from the static
     * userInfo. The reply is typed as AccountInfo and handed over unchanged.
     */
    public void getAccount(final GetAccountCallBack getAccountCallBack) {
        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            getAccountCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("app_id", appid);
        data.put("time", TimeUtil.unixTimeString());
        data.put("sign", getSign(data));
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();
        httpHelper.doPost(Constant.URL_GET_ACCOUNT, data, new HttpCallBack<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo info, int errorcode, String errormsg) {
                if (getAccountCallBack != null) {
                    getAccountCallBack.result(1, errormsg, info);
                }

            }

            @Override
            public void onError(AccountInfo info, int errorcode, String errormsg) {
                super.onError(info, errorcode, errormsg);
                if (getAccountCallBack != null) {
                    getAccountCallBack.result(0, getHttpErrorMsg(errorcode, errormsg), info);
                }

            }
        });


    }

    /**
     * Resets a password either by phone and SMS code or by old password. Each of phone, code and
     * oldPwd is added only when non-empty, while new_pwd is always added. Both passwords are sent
     * only as MD5 hashes.
     */
    public void resetPwd(String phone, String code, String oldPwd, String newPwd, final ResetPwdCallback resetPwdCallback) {

        String appid = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appid)) {
            resetPwdCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("app_id", appid);
        if (!TextUtils.isEmpty(phone)) {
            data.put("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            data.put("code", code);
        }

        // Example: phone "", code "" and oldPwd "a1" send app_id, old_pwd, new_pwd, time and sign,
        // with no phone or code keys.
        if (!TextUtils.isEmpty(oldPwd)) {
            data.put("old_pwd", HashUtils.md5(oldPwd));
        }
        data.put("new_pwd", HashUtils.md5(newPwd));
        data.put("time", TimeUtil.unixTimeString());
        data.put("sign", getSign(data));

        Map<String, String> headers = new HashMap<>();
        // Token header from the static userInfo, left out when there is no stored user or its
        // token is empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            headers.put("access-token", userInfo.getToken());
        }
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(headers).setTime(10L).build();
        httpHelper.doPost(Constant.URL_RESET_PWD, data, new HttpCallBack<String>() {
            // data, code and msg here are the reply parameters and hide the outer map and the SMS
            // code. The reply body is a string, passed as the third result argument.
            @Override
            public void onSuccess(String data, int code, String msg) {

                if (resetPwdCallback != null) {
                    resetPwdCallback.result(1, msg, data);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);

                if (resetPwdCallback != null) {
                    resetPwdCallback.result(0, getHttpErrorMsg(code, msg), data);
                }

            }
        });


    }

    /**
     * Result for every login-type call: 1 on success, and 0 when a local check or the request
     * fails. 401 comes only from quickLogin, unionLogin, channelUnionLogin, realName and online.
     * userInfo is null when a local check fails.
     */
    public interface LoginCallBack {
        void result(int code, String msg, UserInfo userInfo);
    }

    /**
     * Only 1 or 0 with a message; the reply body is never passed on.
     */
    public interface GetCodeCallBack {
        void result(int code, String msg);
    }

    /**
     * accountInfo is null when the app id check fails; otherwise it is whatever the reply carried,
     * on success or error.
     */
    public interface GetAccountCallBack {
        void result(int code, String msg, AccountInfo accountInfo);
    }

    /**
     * 1 or 0, with a null user when the app id check fails.
     */
    public interface BindPhoneCallback {

        void result(int code, String msg, UserInfo userInfo);
    }

    public interface ResetPwdCallback {

        /**
         * The third argument is the reply string passed through unchanged, or null when the app id
         * check fails; nothing in this class checks what it contains.
         */
        void result(int code, String msg, String password);
    }
}
