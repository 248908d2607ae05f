/*
 * Decides whether the screen has a notch by choosing a probe from the device manufacturer string,
 * reads the status bar height from system dimension resources, and hides the soft keyboard. The
 * probes use reflection or a package-manager feature flag. The reflective probes answer false when
 * the class or method is missing or throws, so unknown devices fall back to no notch.
 */
package com.qc.qcloginsdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

public class PhoneUtil {

    public static String getDeviceBrand(){
        return Build.MANUFACTURER;
    }

    /**
     * 处理刘海屏
     * @param context
     * @return
     */
    public static boolean needFitNotchInScreen(Context context) {
        // The manufacturer is upper-cased and matched by substring in a fixed order; a brand that
        // matches none answers false without any probe.
        String curBrand = getDeviceBrand().trim().toUpperCase();
        if (curBrand.contains("HUAWEI")){
            return hasNotchInHuawei(context);
        }
        else if (curBrand.contains("VIVO")){
            // The value 32 is passed unchanged to the probe as its integer feature argument.
            return hasNotchInVivo(context,32);
        }
        else if (curBrand.contains("OPPO")){
            return hasNotchInOppo(context);
        }
        else if (curBrand.contains("XIAOMI")){
            return hasNotchInXiaomi(context);
        }
        return false;
    }


    /**
     * 判断华为是否有刘海屏
     * @param context
     * @return
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            // Loads a system class by name through the context's class loader and invokes its
            // no-argument hasNotchInScreen; any exception, including a missing class, leaves the
            // result false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(context);
        } catch (Exception e) {
            BaseUtil.logDebugMsg("test","hasNotchInScreen Exception");
            ret = false;
        }
        return ret;
    }

    /**
     * 判断oppo是否有刘海屏
     * @param context
     * @return
     */
    public static boolean hasNotchInOppo(Context context) {
        // Uses no reflection: the answer is whether the package manager reports this system
        // feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断vivo是否有刘海屏
     * @param context
     * @return
     */
    public static boolean hasNotchInVivo(Context context,int val) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            // Reflectively calls isFeatureSupport(int) with val; any failure yields false.
            ret = (boolean) get.invoke(context, val);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 判断小米是否有刘海屏
     * @param context
     * @return
     */
    public static boolean hasNotchInXiaomi(Context context) {
        int result = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class SystemProperties =
                    cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt",String.class, int.class);
            // Reads an integer system property through the non-public SystemProperties.getInt with
            // default 0; only the value 1 counts as a notch.
            result = (int) get.invoke(SystemProperties,"ro.miui.notch", 0);
            if (result == 1){
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取状态栏高度，小米取刘海高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = 0;
        String curBrand = getDeviceBrand().trim().toUpperCase();
        if (curBrand.contains("XIAOMI")){
            // For this one manufacturer the notch height dimension is read instead of the status
            // bar height.
            resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        }
        else {
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        }
        // getIdentifier returns 0 when the resource does not exist, so the method then returns 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 隐藏软键盘
     *
     * @param ctx
     * @param view
     */
    public static void hideSoftInput(Activity ctx, View view) {
        // Hides the keyboard for the window that owns the given view, using flag 0.
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
