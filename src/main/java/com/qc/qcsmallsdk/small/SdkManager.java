/*
 * Bootstraps the SDK when the application is created. It stores the context in SmallManager,
 * passes it to ManifestUtils.init, then starts ADID setup.
 */
package com.qc.qcsmallsdk.small;

import android.content.Context;

import com.qc.qcbasecompose.utils.ManifestUtils;
import com.qc.qcbasecompose.utils.SmallLog;

public class SdkManager {
    public static void AppCreate(Context context) {
        SmallLog.show("SdkManager", "app create");
        SmallManager.getInstance().setApplicationContext(context);
        ManifestUtils.init(context);
        SmallManager.getInstance().initADID(context);
    }
}
