/*
 * Submits a name and ID-card number for real-name verification. It first requires the SDK's uid
 * and app id, then signs the request parameters and posts them. Every outcome is reduced to a code
 * of 1 for success or 0 for failure, plus a message and any returned entity.
 */
package com.qc.qcsmallsdk.verifyname;

import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交实名认证接口
 */

public class VerifyNameModel extends BaseModel {

    private void showLog(String info) {
        SmallLog.show("VerifyNameModel", info);
    }

    public interface OnVerifyNameCallBack {
        void onResult(int result, String message, VerifyNameEnitity verifyNameEnitity);
    }

    public void verifyName(String realName, String idCard, final OnVerifyNameCallBack onVerifyNameCallBack) {
        String uuid = SmallManager.getInstance().getUid();
        showLog("verifyname request the uid is " + uuid);
        // A missing uid or app id fails immediately and synchronously, before any network call,
        // with a null entity.
        if (TextUtils.isEmpty(uuid)) {
            onVerifyNameCallBack.onResult(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onVerifyNameCallBack.onResult(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uuid);
        param.put("app_id", appId);
        param.put("time", TimeUtil.unixTimeString());
        param.put("name", realName);
        param.put("id_card", idCard);
        // The sign is computed over the five fields before it is added, so it does not cover
        // itself.
        String sign = getSign(param);
        param.put("sign", sign);

        HttpHelper http = getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L).build();
        // The cast holds because param was built as a HashMap.
        http.doPost(Constant.URL_REAL_NAME, (HashMap) param, new HttpCallBack<VerifyNameEnitity>() {
            @Override
            public void onSuccess(VerifyNameEnitity data, int code, String message) {
                showLog("request init result success " + code);
                if (onVerifyNameCallBack != null) {
                    // The server's own code is logged but replaced by 1 here.
                    onVerifyNameCallBack.onResult(1, message, data);
                }
            }

            @Override
            public void onError(VerifyNameEnitity data, int code, String message) {
                super.onError(data, code, message);
                showLog("request init result error " + code);
                if (onVerifyNameCallBack != null) {
                    // getHttpErrorMsg turns the HTTP code and message into the message passed on.
                    onVerifyNameCallBack.onResult(0, getHttpErrorMsg(code, message), data);
                }
            }
        });
    }

}
