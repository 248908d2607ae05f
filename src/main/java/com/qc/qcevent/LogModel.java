/*
 * Reports game events and ad events to the log endpoints as signed POST requests. Both upload
 * methods read the user id, app id and channel, return without a request if any of them is empty,
 * and then fill a parameter map with device, version and time fields. getSign turns that map into
 * an MD5 signature over the key-sorted pairs plus the secret from SmallManager. The result is
 * added as "sign" before the map is posted with a builder from getHttpBuilder. The request
 * callbacks only log the outcome.
 */
package com.qc.qcevent;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.MiitHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class LogModel {
    /**
     * Sends one game event: type goes in as "event", and a non-empty extra map is sent as a JSON
     * string under "text".
     */
    public void uploadGame(Activity activity, String type, Map<String, Object> extra) {
        LogUtil.i("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        LogUtil.i("LogModel", "the uid is " + uid);
        // If the uid, the app id or the channel is null or empty, the call ends here without
        // sending a request.
        if (TextUtils.isEmpty(uid)) return;
        String appId = QcSdkInfo.getAppId();
        LogUtil.i("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) return;
        String junhaiChannel = QcSdkInfo.getChannelId();
        LogUtil.i("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", type);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", "1.0");
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // A null or empty extra map leaves "text" out of both the signature and the request.
        if (extra != null && extra.size() > 0) {
            Gson gson = new Gson();
            params.put("text", gson.toJson(extra));
        }
        //生成签名
        String sign = getSign(params);
        // Added only after getSign has read the map, so the signature never covers the sign key
        // itself.
        params.put("sign", sign);
        // Each upload builds a new HttpHelper from the builder set up in getHttpBuilder.
        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build();
        // Both callbacks only log the result code, so a failed upload is not reported back to the
        // caller.
        httpHelper.doPost(Constant.URL_LOG_COMMON, params, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                LogUtil.i("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                super.onError(data, code, msg);
                LogUtil.i("MainModel", "request log error " + code);
            }
        });
    }

    /**
     * Sends one ad event. It works like uploadGame but reads the app id and channel from
     * SmallManager instead of QcSdkInfo and adds code_id, platform and type. event is put in as an
     * int, and no "text" field is sent.
     */
    public void uploadAd(Activity activity, int event, int platform, String type, String code_id) {
        SmallManager.getInstance().getContext();
        LogUtil.i("LogModel", "start to get init data");
        String uid = SmallManager.getInstance().getUid();
        LogUtil.i("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) return;
        String appId = SmallManager.getInstance().getAppId();
        LogUtil.i("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) return;
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        LogUtil.i("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("ld", junhaiChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("code_id", code_id);
        params.put("platform", platform);
        params.put("type", type);
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", "1.0");
        params.put("oaid", MiitHelper.getInstance().getOaid());
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        //生成签名
        String sign = getSign(params);
        params.put("sign", sign);
        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build();
        httpHelper.doPost(Constant.URL_LOG_AD, params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                LogUtil.i("MainModel", "request log success" + code + " " + msg);
            }

            @Override
            public void onError(Object data, int code, String msg) {
                super.onError(data, code, msg);
                LogUtil.i("MainModel", "request log error " + code);
            }
        });
    }


    public HttpHelper.Builder getHttpBuilder() {
        HttpHelper.Builder builder = new HttpHelper.Builder();
        // Every upload builder carries SDK type 1.
        builder.setSdkType(1);
        return builder;
    }

    /**
     * Keys are sorted and joined as key=value pairs, so {b=2, a=1} gives "a=1&b=2". That text is
     * logged, the secret is appended, and the MD5 of the whole string is returned. Values pass
     * through String.valueOf, so a null value becomes "null". The map needs at least one key,
     * because with an empty map the trailing-& trim calls substring with a negative end.
     */
    public static String getSign(Map<String, Object> params) {

        String signSource = "";
        SortedSet<String> keys = new TreeSet<>(params.keySet());

        for (String key : keys) {
            String value = String.valueOf(params.get(key));
            signSource += key + "=" + value + "&";
        }
        signSource = signSource.substring(0, signSource.length() - 1);

        // This line is logged before the secret is appended, so the secret does not appear in it.
        SmallLog.show("BaseModel", "the sign is " + signSource);
        signSource = signSource + SmallManager.getInstance().getSecret();
        String sign = HashUtils.md5(signSource);

        return sign;
    }

    /**
     * Formats code 404 with message "Not Found" as "[404] Not Found".
     */
    public static String getHttpErrorMsg(int code, String message) {
        return "[" + code + "] " + message;
    }
}
