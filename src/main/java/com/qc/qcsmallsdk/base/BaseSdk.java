/*
 * Declares the contract an SDK implementation fulfils: init with a parameter map and a callback,
 * exit, and runtime permission requests. The nested Lifecycle interface mirrors Activity
 * callbacks, so the host forwards each event together with its activity.
 */
package com.qc.qcsmallsdk.base;

import android.app.Activity;
import android.content.Intent;

import com.qc.qcsmallsdk.small.ICallBack;

import java.util.HashMap;
import java.util.List;

/**
 * SDK标准接口
 */
public interface BaseSdk {
    /**
     * 方法传承
     */
    interface Lifecycle {
        void onCreate(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onRestart(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Returns nothing; the outcome of initialisation is reported through iCallBack.
     */
    void init(Activity activity, HashMap<String,Object> data,ICallBack iCallBack);

    void exit(Activity activity, final ICallBack showHi);

    /**
     * The requested permission names are passed as a list, and the outcome goes to callBack.
     */
    void onRequestRunPermission(final Activity activity, List<String> permission, ICallBack callBack);
}
