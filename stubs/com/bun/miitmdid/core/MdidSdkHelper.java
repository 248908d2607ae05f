// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no package registry serves: this
// machine has no OAID provider, so the listener hears later, on the main looper, that none is
// supported.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(false, null);
            }
        });
        // A fixed 0 on any device, unlike the MSA SDK, which returns a code for the init result.
        return 0;
    }
}
