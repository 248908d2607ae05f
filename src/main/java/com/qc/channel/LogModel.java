/*
 * Builds signed analytics reports and posts them to fixed logging endpoints. The reports cover
 * tracking events, game events with device details, server and role selection, push registration
 * and ad events. Each upload method reads uid, app id and channel from the SmallManager singleton
 * and returns silently if any of them is empty. It then fills a parameter map, signs it, and posts
 * it through an HttpHelper made from BaseModel's builder. The server-role upload also stores the
 * role fields back on SmallManager, and every response is only logged, never returned to the
 * caller.
 */
package com.qc.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.push.QcPushUtils;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.MiitHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

// 所有日志发布都写在这里
public class LogModel extends BaseModel {

    /**
     * Sends the smallest report, holding the identity fields, the OS and the event name; it is
     * signed with BaseModel.getSign, not with the getSign declared in this class.
     */
    public void uploadTracking(Context activity, String event) {
        SmallManager.getInstance().getContext();
        //todo 判断数据有效性
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is "+uid);
        // Each of the three identity checks returns before anything is sent, so a report made
        // before uid, app id and channel are known is dropped, not queued.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is "+appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is "+junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("event", event);
        // The sign is computed after every other key is put, so it covers all of them; a key added
        // after this line would go out unsigned.
        params.put("sign", BaseModel.getSign(params));

        // Every upload builds its own HttpHelper with the same request and time settings; the
        // uploads that send a token differ only by adding setHeads.
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setTime(10).build();
        // The callbacks only log the status code, and onError runs the HttpCallBack parent
        // handling before it logs.
        httpHelper.doPost(Constant.URL_LOG_TRACKING, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String message) {
                SmallLog.show("tracking", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String message) {
                super.onError(data, code, message);
                SmallLog.show("tracking", "request log error " + code);
            }
        });
    }

    /**
     * Game-event report that adds device, OS, SDK and user-agent details and a time stamp to the
     * identity fields; extra may be null or empty, and only then is the text key left out.
     */
    public void uploadGame(Context activity, String event, Map<String, Object> extra) {
        SmallManager.getInstance().getContext();
        //todo 判断数据有效性
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is "+uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is "+appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is "+junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        // Device fields are read from DeviceInfoManager and MiitHelper at call time, so whatever
        // those getters return at that moment is what gets sent and signed.
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (extra != null && extra.size() > 0) {
            // The extra map is serialized to one JSON string, so {"level":5} becomes the text
            // value, and its inner keys are signed only as part of that string.
            String extraStr = new Gson().toJson(extra);
            params.put("text", extraStr);
        }
        // The unqualified getSign here resolves to the static getSign declared below in this
        // class, which hides BaseModel's.
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setTime(10).build();
        httpHelper.doPost(Constant.URL_LOG_COMMON, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String message) {
                SmallLog.show("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String message) {
                super.onError(data, code, message);
                SmallLog.show("MainModel", "request log error " + code);

            }
        });
    }

    /**
     * Server and role report; extra must not be null, because its toString is logged before any
     * check, and the role keys are read from it by name.
     */
    public void uploadServer(Context activity, String event, Map<String, Object> extra) {
        SmallLog.show("LogModel", "uploadServer =" + extra.toString());
        SmallManager.getInstance().getContext();
        //todo 判断数据有效性
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is "+uid);

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is "+appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }

        // 游戏角色信息 ，需要保存起来
        String server_id = String.valueOf(extra.get("server_id"));
        String role_id = String.valueOf(extra.get("role_id"));
        String role_name = String.valueOf(extra.get("role_name"));
        String role_level = String.valueOf(extra.get("role_level"));
        // String.valueOf turns a missing key into the text "null", and that text is what
        // SmallManager stores; these setters run once the identity checks pass, whether or not the
        // post later succeeds.
        SmallManager.getInstance().setServerId(server_id);
        SmallManager.getInstance().setRoleId(role_id);
        SmallManager.getInstance().setRoleName(role_name);
        SmallManager.getInstance().setRoleLevel(role_level);

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("time", TimeUtil.unixTimeString());
        // Unlike the stored copies, these values go in as they are, so a missing key puts null,
        // which getSign signs as the text null.
        params.put("server_id", extra.get("server_id"));
        params.put("server_name", extra.get("server_name"));
        params.put("role_id", extra.get("role_id"));
        params.put("role_name", extra.get("role_name"));
        params.put("event", event);
        // The whole extra map is also sent as JSON under extra, so the server and role fields
        // appear twice in the request.
        if (extra.size() > 0) {
            String extraStr = new Gson().toJson(extra);
            params.put("extra", extraStr);
        }
        params.put("sign", BaseModel.getSign(params));
        Map<String, String> header = new HashMap<>();
        // The access-token header is added only when a logged-in user with a non-empty token
        // exists; otherwise an empty header map is passed.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setHeads(header).setTime(10).build();
        httpHelper.doPost(Constant.URL_LOG_SERVER_ROLE, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String message) {
                SmallLog.show("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String message) {
                super.onError(data, code, message);
                SmallLog.show("MainModel", "request log error " + code);

            }
        });
    }

    /**
     * Reports the push registration id and the push channel for the current user, after the same
     * three identity checks.
     */
    public void uploadPush(Activity activity) {
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is "+uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is "+appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is "+junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("time", TimeUtil.unixTimeString());
        String regId = QcPushUtils.getRegisterId(activity);
        // With no registration id nothing is sent, even though the identity checks passed and the
        // map is partly filled.
        if(TextUtils.isEmpty(regId)){
            return ;
        }
        params.put("reg_id", QcPushUtils.getRegisterId(activity));
        params.put("channel", QcPushUtils.getChannel());
        params.put("sign", BaseModel.getSign(params));

        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setHeads(header).setTime(10).build();
        httpHelper.doPost(Constant.URL_LOG_PUSH_REG, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String message) {
                SmallLog.show("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String message) {
                super.onError(data, code, message);
                SmallLog.show("MainModel", "request log error " + code);

            }
        });
    }

    /**
     * Ad-event report: event and platform are ints boxed into the map, and getSign turns them into
     * text, so platform 3 signs as platform=3; a null codeId, placementId or unitId signs as null.
     */
    public void uploadAd(Context activity, int event, int platform, String type, String codeId, String placementId, String unitId) {
        SmallManager.getInstance().getContext();
        //todo 判断数据有效性
        SmallLog.show("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("LogModel", "the uid is "+uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("LogModel", "the appId is "+appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("LogModel", "the junhaiChannel is "+junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }


        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("code_id", codeId);
        params.put("placement_id", placementId);
        params.put("unit_id", unitId);
        params.put("platform", platform);
        params.put("type", type);
        params.put("time", TimeUtil.unixTimeString());
        // event goes in here as an int, while the other uploads take a String event.
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setTime(10).build();
        httpHelper.doPost(Constant.URL_LOG_AD, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String message) {
                // Same logging-only callback as the other uploads, except that success also logs
                // the server message.
                SmallLog.show("MainModel", "request log success" + code + " " + message);
            }

            @Override
            public void onError(InitEntity data, int code, String message) {
                super.onError(data, code, message);
                SmallLog.show("MainModel", "request log error " + code);

            }
        });
    }

    /**
     * Builds the signature by sorting keys in natural String order, joining them as key=value with
     * &, and taking the MD5 of that string with the SmallManager secret appended. For {uid=7,
     * app_id=a1} the joined string is app_id=a1&uid=7, and the hash is taken over that string
     * followed by the secret.
     */
    public static String getSign(Map<String, Object> map) {

        String string = "";
        SortedSet<String> keys = new TreeSet<String>(map.keySet());
        for (String key : keys) {
            // String.valueOf makes a null value sign as the text null instead of throwing.
            String value = String.valueOf(map.get(key));

            string += key + "=" + value + "&";
        }

        // Drops the trailing &; the map needs at least one entry, because an empty map leaves an
        // empty string and substring(0, -1) throws.
        string = string.substring(0, string.length() - 1);

        SmallLog.show("BaseModel", "the sign is " + string);
        // The secret is appended to the joined string and never put in the map, so it is hashed
        // but never sent as a parameter.
        return HashUtils.md5(string + SmallManager.getInstance().getSecret());
    }
}
