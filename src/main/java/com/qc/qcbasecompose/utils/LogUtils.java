package com.qc.qcbasecompose.utils;

import android.util.Log;

/**
 * @Description:   输出日志
 */
public class LogUtils {


    /**
     * 输出(verbose)日志
     *
     * @param name String 类名称
     * @param str  String 日志内容
     */
    public static void v(String name, String str) {
        // Every line goes out at verbose level under one tag, with the name in brackets.
        Log.v("KYLIN", "[" + name + "] " + str);
    }

}
