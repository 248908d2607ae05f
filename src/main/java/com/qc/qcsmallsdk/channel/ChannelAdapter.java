/*
 * Forwards every QDChannelApI call (init, the Activity lifecycle hooks, activity and permission
 * results, and the version query) to the channel implementation that ChannelSdkManager holds. Each
 * method checks ChannelSdkManager.isChannel() on every call, so ChannelSdkManager.init() must have
 * found a channel first or nothing is forwarded. Without a channel, lifecycle calls do nothing,
 * init answers StatusCode.STATUS_CHANNEL_ERROR with null data, and getVersion returns null. The
 * adapter is a lazily created singleton that also keeps the last init code the channel reported.
 */
package com.qc.qcsmallsdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDCallBack;
import com.qc.qcloginsdk.QDChannelApI;
import com.qc.qcsmallsdk.config.StatusCode;

import org.json.JSONObject;

public class ChannelAdapter implements QDChannelApI {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile ChannelAdapter channelAdapter;

    /**
     * Last code the channel's init callback delivered; stays at the int default 0 until that
     * callback runs.
     */
    private int initResult;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one.
     */
    public static ChannelAdapter getInstance(){
        if (channelAdapter == null) {
            synchronized (ChannelAdapter.class) {
                if (channelAdapter == null) {
                    channelAdapter = new ChannelAdapter();
                }
            }
        }
        return channelAdapter;
    }

    /**
     * 初始化渠道SDK
     */
    @Override
    public void init(final QDCallBack qdCallBack) {
        // Checked on each call, not cached, because the manager's channel flag can change when its
        // init() runs later.
        if (ChannelSdkManager.getInstance().isChannel()) {
            // The caller's callback is wrapped so the code is logged and stored before the caller
            // sees it.
            ChannelSdkManager.getInstance().getQdChannelApI().init(new QDCallBack() {
                @Override
                public void cannelResult(int code, JSONObject data) {
                    SmallLog.show("ChannelAdapter","channel init result: " + code);
                    // The channel may report null data, so it is only logged when present.
                    if (data != null) {
                        SmallLog.show("ChannelAdapter","channel init result data: " + data.toString());
                    }
                    // Stored before forwarding, so the value is already set when the caller's
                    // callback runs.
                    initResult = code;
                    qdCallBack.cannelResult(code,data);
                }
            });
        } else {
            // No channel: the caller is answered at once, on the calling thread, with -2 and null
            // data.
            qdCallBack.cannelResult(StatusCode.STATUS_CHANNEL_ERROR, null);
        }
    }

    /**
     * Like every lifecycle hook below, this forwards only when a channel exists and otherwise
     * silently drops the call.
     */
    @Override
    public void onCreate(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onNewIntent(activity,intent);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onWindowFocusChanged(activity,hasFocus);
        }
    }

    /**
     * Arguments pass through unchanged; the request codes are not filtered here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (ChannelSdkManager.getInstance().isChannel()){
            ChannelSdkManager.getInstance().getQdChannelApI().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }
    /**
     * Callers must handle null, which is returned whenever no channel was found.
     */
    @Override
    public String getVersion() {

        if (ChannelSdkManager.getInstance().isChannel()){
            return ChannelSdkManager.getInstance().getQdChannelApI().getVersion();
        }else{
            return null;
        }
    }

}
