/*
 * Gives the ad SDK one static entry point. Every call is forwarded unchanged to a single
 * LogicTopon instance held for the life of the class, so all callers share its state. The two
 * make*JsonObj helpers build the data passed to AdCallback. Null placement, unit and extra values
 * become empty strings, so those keys are always present.
 */
package com.qc.qcadsdk.api;

import android.app.Activity;

import com.qc.qcadsdk.adinterface.base.AdCallback;
import com.qc.qcadsdk.adinterface.base.ILibAdInterface;
import com.qc.qcadsdk.topon.LogicTopon;

import org.json.JSONObject;

/**
 * The ad facade: every call goes to the TopOn network (LogicTopon), and each event's data carries
 * the keys the channel's ad log reads.
 */
public class QcAdApi {
    /**
     * Created when the class loads and never replaced, so init and every later load or show act on
     * the same object.
     */
    private static final ILibAdInterface adInterface = new LogicTopon();

    public static void init(Activity activity) {
        // The Activity is passed where the interface's init asks only for a Context.
        adInterface.init(activity);
    }

    public static void loadRewardVideoAd(Activity activity, String codeId, String extra, AdCallback callback) {
        adInterface.loadRewardVideoAd(activity, codeId, extra, callback);
    }

    public static void showRewardVideoAd(Activity activity, String codeId, String extra, AdCallback callback) {
        adInterface.showRewardVideoAd(activity, codeId, extra, callback);
    }

    public static void loadInterstitialAd(Activity activity, String codeId, String extra, AdCallback callback) {
        adInterface.loadInterstitialAd(activity, codeId, extra, callback);
    }

    public static void showInterstitialAd(Activity activity, String codeId, String extra, AdCallback callback) {
        adInterface.showInterstitialAd(activity, codeId, extra, callback);
    }

    public static void loadInfoStreamAd(Activity activity, String codeId, String extra, int width, int height, AdCallback callback) {
        adInterface.loadInfoStreamAd(activity, codeId, extra, width, height, callback);
    }

    public static void showInfoStreamAd(Activity activity, String codeId, String extra, int width, int height, int x, int y, AdCallback callback) {
        adInterface.showInfoStreamAd(activity, codeId, extra, width, height, x, y, callback);
    }

    public static void closeInfoStreamAd(Activity activity) {
        adInterface.closeInfoStreamAd(activity);
    }

    public static void onPause(Activity activity) {
        adInterface.onPause(activity);
    }

    public static void onResume(Activity activity) {
        adInterface.onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        // Maps onto the interface's onDestory.
        adInterface.onDestory(activity);
    }

    /**
     * JSONObject.put with a null codeId or type removes that key instead of storing null, so only
     * those two can be missing. For example, ("c1", null, "u1", "reward", 1, null) gives code_id
     * c1, placement_id "", unit_id u1, type reward, platform 1 and extra "". The keys here are
     * literals and the values are strings or an int, so put does not throw in practice.
     */
    public static JSONObject makeResultJsonObj(String codeId, String placementId, String unitId, String type, int platform, String extra) {
        JSONObject result = new JSONObject();
        try {
            result.put("code_id", codeId);
            result.put("placement_id", placementId == null ? "" : placementId);
            result.put("unit_id", unitId == null ? "" : unitId);
            result.put("type", type);
            result.put("platform", platform);
            result.put("extra", extra == null ? "" : extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject makeErrorJsonObj(String codeId, String placementId, String unitId, String type, int platform, String extra, String errMsg) {
        // Error data is the result data plus msg, which is "" when errMsg is null.
        JSONObject result = makeResultJsonObj(codeId, placementId, unitId, type, platform, extra);
        try {
            result.put("msg", errMsg == null ? "" : errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
