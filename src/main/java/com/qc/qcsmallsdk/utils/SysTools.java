/*
 * Reads the app's own PackageInfo through PackageManager and hands back version name, version code
 * or package name. Fallbacks of "" and 0 replace any lookup failure.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own package facts.
 */
public class SysTools {

    public static String getCurVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the lookup failed or the manifest has no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for a failed lookup, so callers cannot tell it apart from a real code of 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections. Any exception, such as a name not found, becomes
            // null for the getters above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
