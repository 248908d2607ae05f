/*
 * Reads SDK settings from the app's manifest meta-data into static fields and serves them through
 * static getters. Every field starts null, so init must run before the getters return anything.
 * getChannelProject calls init itself on every call and caches the channel class name after the
 * first read. The channel id comes from WalleChannelReader, with the QC_CHANNEL meta-data value as
 * its default.
 */
package com.qc.qcsmallsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.qc.qcsmallsdk.utils.LogUtil;

public class QcSdkInfo {
    /**
     * Manifest meta-data keys. LOG_LEVEL and CUSTOMER_GROUP use an LR_ prefix while the others use
     * QC_, so the manifest must use these exact spellings.
     */
    private static final String APPID = "QC_SMALL_APP_ID";
    private static final String SECRET = "QC_SMALL_SECRET";
    private static final String LOG_LEVEL = "LR_SMALL_LOG_LEVEL";
    private static final String CHANNEL_ID = "QC_CHANNEL";
    private static final String CUSTOMER_SERVICE = "QC_CUSTOMER_SERVICE";
    private static final String CUSTOMER_GROUP = "LR_CUSTOMER_GROUP";
    private static final String PROJECT_ID = "QC_PROJECT_ID";

    private static String logLevel;
    private static String channelId;
    private static String appId;
    private static String appSecret;
    private static String customerService;
    private static String customerGroup;
    private static String projectId;

    private static final String AGENT_CHANNEL_NAME ="QC_CHANNEL_CLASS";

    /**
     * Cached once it is non-null. Since getMetaData returns "" rather than null, the first call
     * always fills it, even when the key is missing.
     */
    private static String mChannelCommonProject;

    protected static String getChannelProject(Context context) {
        // Runs init on every call, which re-reads every setting and overwrites any channel id set
        // through setChannelId.
        init(context);
        if (mChannelCommonProject ==null){
            mChannelCommonProject = getMetaData(context, AGENT_CHANNEL_NAME);
        }
        return mChannelCommonProject;
    }

    public static void init(Context context){
        channelId = WalleChannelReader.getChannel(context,getMetaData(context,CHANNEL_ID));
        appId = getMetaData(context,APPID);
        appSecret = getMetaData(context,SECRET);
        logLevel = getMetaData(context,LOG_LEVEL);
        customerService = getMetaData(context,CUSTOMER_SERVICE);
        customerGroup = getMetaData(context,CUSTOMER_GROUP);
        projectId = getMetaData(context,PROJECT_ID);
    }

    /**
     * Never returns null. It returns "" when the package info cannot be read, when there is no
     * meta-data bundle, or when the key is absent. String.valueOf turns non-string values into
     * text, so an integer 123 becomes "123".
     */
    private static String getMetaData(Context context, String name) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo.metaData != null) {
            if (appInfo.metaData.get(name) != null) {
                return String.valueOf(appInfo.metaData.get(name));
            }
            return "";
        } else {
            LogUtil.w("sdkinfo metaData is null");
            return "";
        }
    }


    // Falls back to a default placement id per ad type when the meta-data entry is missing
    protected static String getAdCodeId(Context context, String placementId, String adType) {
        String adNwPlacementId=getMetaData(context, placementId);
        // The literal text "null" also counts as missing. An ad type other than the three cases
        // leaves the value unchanged, so a missing entry with adType "Banner" returns "".
        if (TextUtils.isEmpty(adNwPlacementId) || TextUtils.equals(adNwPlacementId, "null")){
            switch (adType) {
                case "RewardedVideo":
                    adNwPlacementId = "YOUR_REWARDED_VIDEO_PLACEMENT_ID";
                    break;
                case "Interstitial":
                    adNwPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
                    break;
                case "Native":
                    adNwPlacementId = "YOUR_NATIVE_PLACEMENT_ID";
                    break;
            }
        }
       return adNwPlacementId;
    }

    /**
     * Overrides the channel read by init, but only until init runs again, including the run inside
     * getChannelProject.
     */
    public static void setChannelId(String channelId1) {
        channelId = channelId1;
    }
    public static String getChannelId() {
        return channelId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getLogLevel() {
        return logLevel;
    }

    public static String getCustomerService() {
        return customerService;
    }
    public static String getCustomerGroup() {
        return customerGroup;
    }

    public static String getProjectId() {
        return projectId;
    }
}
