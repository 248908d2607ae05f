/*
 * Starts the SDK when the app process starts by running init from onCreate.
 */
package com.qc.qcsmallsdk;

import android.app.Application;

import com.qc.qcsmallsdk.utils.ApplicationUtils;

public class QcSmallApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    public void init(Application application) {
        // Must run before QcSmallApi.init, which reads the application from ApplicationUtils.
        ApplicationUtils.init(application);
        QcSmallApi.init();
    }
}
