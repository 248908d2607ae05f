/*
 * Looks up resources by name through Resources.getIdentifier in the app's own package. The typed
 * getters differ only in the type they pass. getText and getAttr use the application held by
 * ApplicationUtils instead of a caller's context, and dip2px is the shared dp-to-pixel rounding.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;

/**
 * Finds resources by name in the app's package; 0 (or "" for a text) when there is none. The
 * same helper is reached as com.qc.qcsmallsdk.res.UIManager, com.qc.qcbasecompose.utils.UIManager
 * and com.qc.qcadsdk.utils.UIManager.
 */
public class UIManager {

    public static int getIdentifier(Context context, String name, String type) {
        // Guards against a null context or name, so the callers below also return 0 for a null
        // application.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getArray(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * A string's text through the stored application.
     */
    public static String getText(String name) {
        Context context = ApplicationUtils.getApplication();
        int id = getString(context, name);
        // Checking for id 0 avoids Resources.NotFoundException from getString, so a missing name
        // gives "".
        return id == 0 ? "" : context.getString(id);
    }

    public static int getAttr(String name) {
        return getIdentifier(ApplicationUtils.getApplication(), name, "attr");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
