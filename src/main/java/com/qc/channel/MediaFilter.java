/*
 * Holds the reporting filter and a reader for manifest meta-data values.
 */
package com.qc.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qc.qcsmallsdk.utils.LogUtil;

public class MediaFilter {

    // Every amount is reported.
    public static boolean isReport(int money) {
        return true;
    }

    /**
     * Reads a manifest meta-data entry for this package and returns an empty string if the bundle
     * is missing or the package lookup fails; it returns the text null if the bundle lacks the
     * key.
     */
    private static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object sdksource = appInfo.metaData.get(key);
                return String.valueOf(sdksource);
            } else {
                LogUtil.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

}
