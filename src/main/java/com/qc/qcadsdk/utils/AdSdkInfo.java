/*
 * Reads one manifest meta-data value through ManifestUtils, initialising it with the given context
 * on every call.
 */
package com.qc.qcadsdk.utils;

import android.content.Context;

import com.qc.qcbasecompose.utils.ManifestUtils;

public class AdSdkInfo {

    /**
     * The manifest meta-data as text; "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        ManifestUtils.init(context);
        return ManifestUtils.get(key);
    }
}
