/*
 * Shows short toasts using a context stored by init and keeps a list so that each show cancels the
 * previous tracked toast, leaving only the newest visible.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qc.qcbasecompose.utils.SmallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：只保留最新一个的Toast，防止连续点击产生的多吐司
 */

public class ToastUtils {
    /**
     * After any tracked show it holds exactly one toast, the one just shown; it is created by
     * init, so a tracked show needs init to have run first.
     */
    private static List<Toast> toastList;
    private static Context mContext;

    public static void init(Context context) {
        SmallLog.show("init", "init toast");
        mContext = context;
        if (toastList == null) {
            toastList = new ArrayList<>();
        }
    }

    public static void show(String string) {
        // Calls made before init are dropped without showing anything.
        if (mContext == null){
            return;
        }
        SmallLog.show("ToastUtils", "toast show string->" + string);
        Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
        toastList.add(toast);
        if (toastList.size() > 1) {
            Toast toast0 = toastList.get(0);
            toastList.remove(0);
            toast0.cancel();
        }
        toast.show();
    }

    public static void show(Toast toast) {
        SmallLog.show("ToastUtils", "toast show");

        toastList.add(toast);
        if (toastList.size() > 1) {
            Toast toast0 = toastList.get(0);
            toastList.remove(0);
            toast0.cancel();
        }

        toast.show();
    }

    public static void show(String msg,int length) {
        // This toast is not added to the list, so later shows do not cancel it.
        Toast.makeText(mContext,msg,length).show();
    }

    public static void showMix(String strMain,String strContent) {
        // Example: ("Failed", "timeout") shows "Failed,timeout", while an empty or null strContent
        // shows only strMain.
        if (!TextUtils.isEmpty(strContent)) {
            ToastUtils.show(strMain + "," + strContent);
        } else {
            ToastUtils.show(strMain);
        }
    }
}
