package com.qc.qcsmallsdk.small;

/**
 * @doc 各级版本管理者
 */
public class VersionManager {
    //os系统的版本
    public static final String osSdkVersion = "1.0.0.0";
    //sdk版本
    public static final String sdkVersion = "1.1.9.1";
    //游戏版本   ---default
    private static String gameVersion = "1.0";
    //sg版本
    public static final int sgVerision = 1;
}
