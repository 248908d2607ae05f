/*
 * Writes debug and verbose Logcat lines under one tag, with a bracketed name in front of each
 * message.
 */
package com.qc.qcbasecompose.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印工具类
 * 日志统一使用“QD_SMALL”标签，打印时携带类名。例如：[QcLoginModel.java] 登陆成功
 */
public class SmallLog {

    public static final String LogTag = "QD_SMALL";

    public static void show(String name,String str) {
        showLog("[" + name + "] " + str);
    }

    /**
     * Logs at debug level, unlike show, which logs at verbose level.
     */
    public static void showText(String name,String str) {
        Log.d(LogTag, "[" + name + "] " + str);
    }

    public static void show(int choose, String name,String text) {

        try {
            // The threshold is fixed at 1, so only choose values below 1, such as 0, are logged; a
            // value of 1 or more prints nothing.
            String log_level = "1";

            if (!TextUtils.isEmpty(log_level)) {
                int level = Integer.parseInt(log_level);
                if (choose < level) {
                    show(name,text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private static void showLog(String s) {
        Log.v(LogTag,s);
    }


}
