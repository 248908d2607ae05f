/*
 * Static helpers for the host app: two checks of whether this app is in the foreground, boolean
 * switches read from manifest values with a default, lookup of the content ViewGroup of the
 * activity SmallManager holds, and a builder for {"msg": ...} JSON. Each helper catches its own
 * exceptions and returns false, null or a partly filled object instead of throwing.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qc.qcbasecompose.utils.ManifestUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.List;

import org.json.JSONObject;

public class SdkUtils {
    /**
     * True only if a running process has exactly this package name as its process name and
     * foreground importance; a process whose name adds a suffix to the package name does not
     * match, and a missing service, a null list or any exception gives false.
     */
    public static boolean isAppOnForeground(Activity mActivity) {
        try {
            ActivityManager activityManager = (ActivityManager) mActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = mActivity.getApplicationContext().getPackageName();

            /**
             * 获取Android设备中所有正在运行的App
             */
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager != null ? activityManager.getRunningAppProcesses() : null;
            if (appProcesses == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Looks only at the single task returned by getRunningTasks(1) and is true when its top
     * activity belongs to this package; an empty list or any exception gives false.
     */
    public static boolean isAppOnTopTask(Activity mActivity) {
        try {
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                ComponentName componentName = runningTaskInfo.get(0).topActivity;
                if (componentName.getPackageName().equals(mActivity.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean getAllSwitch() {
        return true;
    }

    /**
     * Examples: manifest value "true" gives true, "yes" gives false through parseBoolean, and a
     * missing or empty value gives defaultValue. If an exception is thrown, the result is false
     * whatever the default.
     */
    public static boolean functionSwitch(String key, boolean defaultValue) {
        boolean isSwitch = false;
        try {
            String manifestResult = ManifestUtils.get(key);
            SmallLog.show("SdkUtils", "get manifest result " + manifestResult);
            if (TextUtils.isEmpty(manifestResult)) {
                isSwitch = defaultValue;
            } else {
                isSwitch = Boolean.parseBoolean(manifestResult);
            }
        } catch (Exception e) {
            SmallLog.show("SdkUtils", "function swich  error " + e.getMessage());
            e.printStackTrace();
        }

        SmallLog.show("SdkUtils", "function swich " + key + " result " + isSwitch);
        return isSwitch;
    }

    public static ViewGroup getMainContentView() {
        ViewGroup contentView = null;
        try {
            // The cast throws if SmallManager's context is not an Activity; that is caught and
            // logged, and the fallback below runs.
            contentView = ((Activity) SmallManager.getInstance().getContext()).findViewById(android.R.id.content);
        } catch (Exception e) {
            SmallLog.show("SdkUtils", "get content view get android.R.id.content error " + e.getMessage());
            e.printStackTrace();
        }

        // The fallback takes the decor view's first child and chooses by its child count: the
        // first child when there are 2, the second when there are 3; any other count leaves the
        // result null.
        if (contentView == null) {
            try {
                ViewGroup group = (ViewGroup) ((Activity) SmallManager.getInstance().getContext()).getWindow().getDecorView();
                if (group != null && group.getChildCount() > 0) {
                    group = (ViewGroup) group.getChildAt(0);
                    if (group != null) {
                        if (group.getChildCount() == 2) {
                            contentView = (ViewGroup) group.getChildAt(0);
                        } else if (group.getChildCount() == 3) {
                            contentView = (ViewGroup) group.getChildAt(1);
                        }
                    }
                }
            } catch (Exception e) {
                SmallLog.show("SdkUtils", "get content view get DecorView error " + e.getMessage());
                e.printStackTrace();
            }
        }

        return contentView;
    }

    public static JSONObject jsonMsg (String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Under Android's JSONObject rules, a null msg leaves the object without the key.
            jsonObject.put("msg",msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
