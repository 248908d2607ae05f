/*
 * Obtains the OAID through MdidSdkHelper and caches it in SharedPreferences under "oaid". getData
 * reports 1 at once when a cached value exists; otherwise it starts the SDK and posts a 500 ms
 * timeout on the main thread. Whichever comes first, the SDK's OnSupport answer or the timeout,
 * sets isResult and reports exactly once: 1 for an answer, 0 for the timeout. Both paths lock this
 * instance, so they cannot both report. getOaid then returns the value or an empty string.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;

public class MiitHelper implements IIdentifierListener {

    private static volatile MiitHelper miitHelper;

    /**
     * Return value of the last InitSdk call made by getData; it is only logged.
     */
    private int code;
    private String oaid;
    private boolean isResult;
    private OnMiitCallBack onMiitCallBack;

    public static MiitHelper getInstance() {

        if (miitHelper == null) {
            synchronized (MiitHelper.class) {
                if (miitHelper == null) {
                    miitHelper = new MiitHelper();
                }
            }
        }
        return miitHelper;
    }

    public void init(Context context) {
        SmallLog.show("MiitHelper", "init");
        MdidSdkHelper.InitSdk(context, true, this);
    }

    public void getData(Context context, final OnMiitCallBack onMiitCallBack) {
        SmallLog.show("MiitHelper", "start getData");
        this.onMiitCallBack = onMiitCallBack;
        // Only the stored value is checked, and it overwrites the in-memory oaid.
        oaid = SharePreUtils.getString("oaid");
        if (!TextUtils.isEmpty(oaid)) {
            onMiitCallBack.result(1);
            return;
        }
        try {
            // Reset before each request so that an earlier answer, including one that arrived
            // after init, does not block this one.
            isResult = false;
            code = MdidSdkHelper.InitSdk(context, true, this);
            SmallLog.show("MiitHelper", "get data result is " + code);
            Handler nHandler = new Handler(Looper.getMainLooper());
            nHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (MiitHelper.this) {
                        if (!isResult) {
                            SmallLog.show("MiitHelper", "get oaid overtime");
                            isResult = true;
                            onMiitCallBack.result(0);
                        }
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void OnSupport(boolean b, IdSupplier idSupplier) {
        SmallLog.show("MiitHelper", "callback OnSupport");
        if (!isResult) {
            isResult = true;
            // An answer with b false or a null supplier still reports 1 and leaves oaid empty;
            // when oaid is already set, no callback fires.
            if (TextUtils.isEmpty(oaid)) {
                if (idSupplier != null && b) {
                    try {
                        oaid = idSupplier.getOAID();
                        SharePreUtils.putString("oaid", oaid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SmallLog.show("MiitHelper", "get oaid success" + oaid);
                // init() may bring this answer before getData() has set a callback.
                if (onMiitCallBack != null) {
                    onMiitCallBack.result(1);
                }
            }
        }
    }

    public String getOaid() {
        try {
            if (oaid != null && oaid.length() > 0) {
                return oaid;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public interface OnMiitCallBack {
        public void result(int code);
    }
}
