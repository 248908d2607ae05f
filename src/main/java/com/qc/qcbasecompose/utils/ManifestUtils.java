/*
 * Caches the app's ApplicationInfo, with its meta-data, and its PackageInfo from a Context, then
 * serves the version name and meta-data values as strings. init must run first; until then the
 * getters return the default value or an empty string.
 */
package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ManifestUtils {
    private static ApplicationInfo applicationInfo;
    private static PackageInfo packageInfo;

    public static void init(Context context) {

        Log.v("base", "[ManifestUtils] init manifest");
        try {
            // Each field is fetched only once, so later init calls keep the first results.
            if (applicationInfo==null){
                applicationInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            }
            if (packageInfo==null){
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }

        } catch (Exception e) {
            Log.e("base","[ManifestUtils] init manifest error: "+e.getMessage());
            e.printStackTrace();
        }
    }


    public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }
    /**
     * 获取APK版本
     */
    public static String getVersionName() {
        if(packageInfo==null){
            return "";
        }
        return packageInfo.versionName;
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key,  String defaultValues) {
        String value = defaultValues;

        try {
            // A missing key, a missing meta-data bundle or no earlier init all end in the default
            // value, the last two through the caught exception; an integer meta-data value of 5
            // comes back as "5".
            value = getApplicationInfo().metaData.get(key) == null ? defaultValues : String.valueOf(getApplicationInfo().metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }





}
