/*
 * Gathers the device facts that go with each request: OS, IMEI, model, Android ID and a device id
 * from DeviceInfoModel. init must run first because every instance reads the static application
 * context. Without it, getIMEI and getAndroidID return "" and getDeviceUUID returns "" without
 * caching anything. The singleton only caches the device id, so the other getters read the system
 * again on each call.
 */
package com.qc.qcsmallsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qc.qcbasecompose.utils.DeviceInfo;

/**
 * The device facts sent with each request. The device id is DeviceInfoModel's, kept on the SD card
 * and in the prefs, so the uid seeded from it stays the same.
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    /**
     * The application context, not the one passed in, so a stored Activity is never kept alive by
     * this static field.
     */
    private static Context context;
    private String deviceUUID;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * Masks the size bits of screenLayout, so both large and xlarge screens count as a pad.
     */
    public static boolean isPad(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getOS() {
        return new DeviceInfo().os;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or a null context throws, and the catch below turns that into
            // "", the same as a null id.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized String getDeviceUUID() {
        // Caches only a non-null id. A call made before init, or one that got null, is tried again
        // on the next call.
        if (deviceUUID == null && context != null) {
            deviceUUID = DeviceInfoModel.getInstance().getDeviceID(context);
        }
        return deviceUUID == null ? "" : deviceUUID;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidID() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
