/*
 * Implements the two ChannelInterface calls that are the same for every channel, leaving the rest
 * to subclasses.
 */
package com.qc.qcsmallsdk.channel;

import android.app.Activity;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.inter.ChannelInterface;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.small.SmallManager;

import org.json.JSONObject;

/**
 * What every channel shares: the client's configuration and the browser.
 */
public abstract class BaseChannel implements ChannelInterface {

    /**
     * Code 0 with the app id, channel (ld), project id and SDK version.
     */
    @Override
    public void getClientInfo(IQcCallback callback) {
        JSONObject info = new JSONObject();
        // A failed put is printed and skipped, so the callback still fires with whatever fields
        // were already set.
        try {
            info.put("app_id", QcSdkInfo.getAppId());
            info.put("ld", QcSdkInfo.getChannelId());
            info.put("project_id", QcSdkInfo.getProjectId());
            info.put("sdk_version", SmallManager.getInstance().getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always code 0, delivered at once on the caller's thread.
        callback.callback(0, info);
    }

    @Override
    public void gotoBrowser(Activity activity, String url) {
        BaseUtil.gotoBrowser(activity, url);
    }
}
