/*
 * Merges a caller's permission list with the array read from the asset
 * config/permission_config.json, asks the system only for entries that are neither granted nor
 * already marked as asked in shared preferences, and reports through an ICallBack.
 * onRequestRunPermission stores the merged list and the callback in this shared instance.
 * onRequestPermissionsResult then marks every returned permission as asked and calls back with
 * code 1 in both outcomes. The two failure dialogs offer to ask again or to open the app's
 * settings page; choosing settings sets isShowConfig, so the next onResume reruns
 * onRequestRunPermission with the stored list and callback.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.qc.qcbasecompose.utils.AssetUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionManager {
    /**
     * Created eagerly and shared, so the stored list, callback and flag belong to whichever
     * onRequestRunPermission call ran last; onRequestPermissionsResult and onResume use that
     * call's callback.
     */
    public static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Set only when a failure dialog sends the user to the settings page, and cleared by onResume
     * before it repeats the request, so each settings visit causes one repeat.
     */
    private boolean isShowConfig = false;

    /**
     * Merged caller-plus-config list from the latest onRequestRunPermission call, kept so onResume
     * can replay it.
     */
    private List<String> requesPermissionLists = new ArrayList<>();

    /**
     * Permissions handed to the system dialog by the latest call, each at most once.
     */
    private List<String> permissionLists = new ArrayList<>();

    /**
     * Must be set by onRequestRunPermission before a result or resume arrives, because both call
     * it without a null check.
     */
    private ICallBack iCallBack;

    /**
     * Every requestPermissions call in this class uses this code, and onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    public final static int PERMISSION_REQUEST_CODE = 0xFF98;


    private String[] importPs = new String[] {
            "WRITE_CONTACTS",
            "GET_ACCOUNTS",
            "GET_ACCOUNTS",
            "ANSWER_PHONE_CALLS",
            "READ_PHONE_NUMBERS",
            "READ_PHONE_STATE",
            "READ_PHONE_STATE",
            "ACCEPT_HANDOVER",
            "USE_SIP",
            "READ_CALENDAR",
            "WRITE_CALENDAR",
            "READ_CALL_LOG",
            "WRITE_CALL_LOG",
            "PROCESS_OUTGOING_CALLS",
            "CAMERA",
            "BODY_SENSORS",
            "ACCESS_FINE_LOCATION",
            "CAR_SPEED",
            "ACCESS_COARSE_LOCATION",
            "READ_EXTERNAL_STORAGE",
            "WRITE_EXTERNAL_STORAGE",
            "RECORD_AUDIO",
            "READ_SMS",
            "RECEIVE_WAP_PUSH",
            "RECEIVE_MMS",
            "RECEIVE_SMS",
            "SEND_SMS",
            "READ_CELL_BROADCASTS",
    };

    private void showLog(String args) {
        SmallLog.show("PermissionManager", args);
    }


    /**
     * A null or empty list is replaced by a new list; a non-empty caller list is extended in place
     * with the config entries. Example: caller [CAMERA], config [CAMERA, RECORD_AUDIO] gives
     * [CAMERA, RECORD_AUDIO]; if CAMERA is granted and RECORD_AUDIO is not and was never asked,
     * the system dialog shows RECORD_AUDIO only.
     */
    public void onRequestRunPermission(Activity mActivity, List<String> requestPermission, ICallBack callBack) {
        showLog("PermissionManager onRequestRunPermission start");
        if(requestPermission == null || requestPermission.size() <= 0) {
            showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
            requestPermission = new ArrayList<>();
        }
        try {
            // A missing asset or text that is not a JSON array is printed and skipped, so the
            // request goes on with the caller's list plus any entries added before the failure.
            String sdkPermissionConfig = AssetUtils.getAssetContent(mActivity, "config/permission_config.json");
            showLog("PermissionManager , SDK Permission : " + sdkPermissionConfig);
            JSONArray permissionArray = new JSONArray(sdkPermissionConfig);
            for (int i = 0 ; i < permissionArray.length(); i++){
                // Config entries already in the list are not added twice.
                if(!requestPermission.contains(permissionArray.get(i).toString())){
                    requestPermission.add(permissionArray.get(i).toString());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        iCallBack = callBack;
        requesPermissionLists = requestPermission;
        showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + requesPermissionLists.toString());
        // Each call asks only for what is missing now.
        permissionLists.clear();
        for(String one : requestPermission) {
            // The contains check keeps a permission that appears twice in the caller's list out of
            // the system request twice.
            if (ContextCompat.checkSelfPermission(mActivity, one) != PackageManager.PERMISSION_GRANTED && !permissionLists.contains(one)) {
                String pemissionKeyName = getSharePrivateKey(one);
                int pemissionValue = SharePreUtils.getInt(pemissionKeyName);
                Log.i("PermissionManager", "onRequestRunPermission: "+one);
                Log.i("PermissionManager", "onRequestRunvalue:"+String.valueOf(pemissionValue));
                // onRequestPermissionsResult writes 1 for every permission that came back, so a
                // permission shown once before is left out here even while still denied; if all
                // missing ones are left out, the success branch below runs.
                if(pemissionValue == 0) {
                    permissionLists.add(one);
                }
            }
        }
        if(permissionLists.size() > 0) {
            // No callback fires here; the answer reaches the activity, which has to pass it to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, permissionLists.toArray(
                    new String[permissionLists.size()]), PERMISSION_REQUEST_CODE);
        } else {
            showLog("PermissionManager onRequestRunPermission Success");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", UIManager.getText(BR.string.tips_permission_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when nothing is left to ask, and the callback runs synchronously with code 1
            // and the success text.
            callBack.result(1, jsonObject);
        }
    }

    /**
     * Meant for the host activity's resume; it does nothing unless a failure dialog sent the user
     * to settings.
     */
    public void onResume(Activity mActivity) throws Exception {
        showLog("PermissionManager onResume");
        if(isShowConfig) {
            showLog("PermissionManager onResume , isShowConfig = true");

            isShowConfig = false;
            // Permissions from an earlier system dialog are marked as asked, so this rerun does
            // not show them again; when every missing one is marked, the stored callback gets code
            // 1 with the success text.
            onRequestRunPermission(mActivity, requesPermissionLists, iCallBack);
        }
    }

    public void onRequestPermissionsResult(
            Activity mActivity, int requestCode, String permissions[], int[] grantResults) {
        showLog("PermissionManager onRequestPermissionsResult start");
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Each returned permission is marked as asked, granted or not, which is what makes
                // onRequestRunPermission skip it next time.
                for(String permissionKey : permissions) {
                    String pemissionKeyName = getSharePrivateKey(permissionKey);
                    SharePreUtils.putInt(pemissionKeyName, 1);
                    SharePreUtils.getInt(pemissionKeyName);
                }

                // An empty grantResults array fires no callback at all.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // grantResults[i] is the answer for permissions[i]. Example: permissions
                    // [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] gives denied
                    // [RECORD_AUDIO] and the empty-object callback.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        }
                    }
                    if(deniedPermissions.isEmpty()){
                        showLog("PermissionManager onRequestPermissionsResult Success");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg", UIManager.getText(BR.string.tips_permission_success));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iCallBack.result(1, jsonObject);
                    } else {
                        // A denial uses the same code 1 as success, so callers can tell the two
                        // apart only by the missing "msg" key.
                        iCallBack.result(1, new JSONObject());
                    }
                }
                break;
            default:
        }
    }


    /**
     * 记录是否已申请过该权限的 key
     */
    private String getSharePrivateKey(String permissionKey) {
        // Example: "android.permission.CAMERA" gives the key "privateandroid.permission.CAMERA".
        return "private" + permissionKey;
    }

    /**
     * preference 文件名字
     */
    private String getSharePrivateName() {
        return "private_medata";
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons; retry asks only for external
     * storage write access, and the permissions argument is only logged.
     */
    public void requestStorageFail(final Activity mActivity, final List<String> permissions) {
        showLog("PermissionManager requestFail , permissions : " + permissions.toString());
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity,
                android.app.AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(false)
                .setTitle(UIManager.getText(BR.string.get_permission_fail))
                .setMessage(UIManager.getText(BR.string.get_permission_fail_tips))
                .setPositiveButton(UIManager.getText(BR.string.get_permission_regain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the shared request code, so the answer lands in
                        // onRequestPermissionsResult and the stored callback.
                        ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                PERMISSION_REQUEST_CODE);
                    }
                }).setNegativeButton(UIManager.getText(BR.string.get_permission_goto_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivity(intent);
                        // Opens this package's details page in system settings; the flag makes the
                        // next onResume repeat the stored request.
                        isShowConfig = true;
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Same dialog as requestStorageFail, except that retry asks again for exactly the given list.
     */
    public void requestFail(final Activity mActivity, final List<String> permissions) {
        showLog("PermissionManager requestFail , permissions : " + permissions.toString());
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity,
                android.app.AlertDialog.THEME_HOLO_LIGHT)
                .setCancelable(false)
                .setTitle(UIManager.getText(BR.string.get_permission_fail))
                .setMessage(UIManager.getText(BR.string.get_permission_fail_tips))
                .setPositiveButton(UIManager.getText(BR.string.get_permission_regain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(mActivity, permissions.toArray(
                                new String[permissions.size()]), PERMISSION_REQUEST_CODE);
                    }
                }).setNegativeButton(UIManager.getText(BR.string.get_permission_goto_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivity(intent);
                        isShowConfig = true;
                    }
                }).create();
        alertDialog.show();
    }


    /**
     * True only when every permission named in the config asset is granted to the application
     * context; an unreadable asset, invalid JSON or any other exception gives false, and an empty
     * config array gives true.
     */
    public boolean isRequestSdkPermission( ) {
        try {
            List<String> requestPermission =  new ArrayList<>();
            Context mActivity = SmallManager.getInstance().getApplicationContext();
            String sdkPermissionConfig = AssetUtils.getAssetContent(mActivity, "config/permission_config.json");
            showLog("PermissionManager , SDK Permission : " + sdkPermissionConfig);
            JSONArray permissionArray = new JSONArray(sdkPermissionConfig);
            for (int i = 0 ; i < permissionArray.length(); i++){
                if(!requestPermission.contains(permissionArray.get(i).toString())){
                    requestPermission.add(permissionArray.get(i).toString());
                }
            }
            for(String permission:requestPermission) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED ) {
                    return false;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
