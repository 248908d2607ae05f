package com.qc.qcsmallsdk.sdk;

import android.app.Application;

/**
 * 此类需要在 AndroidManifest.xml 的 Application 标签里面指定
 * <application
 * ……
 * android:name=".sdk.Qd_Application">
 */
public class Qd_Application extends Application {

    /**
     * Adds nothing to Application.onCreate. QdSDK.applicationCreate has to be called separately.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
