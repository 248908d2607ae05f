/*
 * Appends one value to a per-app JSON log file under the SDK's syncache directory, keyed by the
 * current time in milliseconds.
 */
package com.qc.qcsmallsdk.utils;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import org.json.JSONObject;

public class NativeDailyUtils {

    //小程序-日常数据采集：保存到本地日志文件
    public static void save(String value) {
        try {
            String appId = SmallManager.getInstance().getAppId();
            String filename = "log";//固定日志名称
            String filePath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache") + "/" + appId;
            String cache = FileUtils.getJsonFormFile(filePath, filename);
            // Once the stored text exceeds 1024 characters the file is replaced by a new object
            // holding only this entry, e.g. a 1030-character cache becomes {"<millis>":value}.
            if (TextUtils.isEmpty(cache) || cache.length() > 1024) {
                //新建
                JSONObject jsonObject = new JSONObject();
                String key = String.valueOf(System.currentTimeMillis());
                jsonObject.put(key, value);
                FileUtils.saveJsonToFile(filePath, filename, jsonObject.toString());
            } else {
                //本地存在需要添加
                JSONObject jsonObject = new JSONObject(cache);
                // Two saves in the same millisecond share a key, so the later value replaces the
                // earlier one.
                String key = String.valueOf(System.currentTimeMillis());
                jsonObject.put(key, value);
                FileUtils.saveJsonToFile(filePath, filename, jsonObject.toString());
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and the value is then not saved.
            e.printStackTrace();
        }
    }
}
