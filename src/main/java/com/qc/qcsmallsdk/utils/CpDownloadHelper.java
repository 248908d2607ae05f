/*
 * A singleton that checks for the url in the params map, starts MainModel's download and turns
 * each DownloadListener event into a result on the game's callback. Every event is posted to a
 * Handler on the main Looper, so the callback runs on the main thread whichever thread the
 * listener fires on, and results arrive in the order they were posted. Each result carries a new
 * JSONObject holding the dl_type and one value.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qc.qcbasecompose.network.DownloadListener;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.MainModel;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's own download of the file at params' url: DL_START with max_size, DL_ING with
 * progress, then DL_FINISH with the file's path in url, or DL_ERROR with msg; each on the main
 * thread, with the game's dl_type handed back.
 */
public class CpDownloadHelper {
    private static CpDownloadHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CpDownloadHelper getInstance() {
        if (instance == null) {
            instance = new CpDownloadHelper();
        }
        return instance;
    }

    public void easyDownload(Activity activity, HashMap<String, Object> params, final ICallBack callBack) {
        // The dl_type is handed back exactly as given, or null when it is absent.
        final Object type = params == null ? null : params.get(Constant.DL_TYPE);
        // A null map or a missing url becomes ""; any other object is turned into text with
        // String.valueOf.
        String url = params == null || params.get(Constant.URL) == null ? "" : String.valueOf(params.get(Constant.URL));
        if (TextUtils.isEmpty(url)) {
            // This early error goes through the same posted path, so it too arrives later, on the
            // main thread.
            post(callBack, Constant.DL_ERROR, type, Constant.MESSAGE, UIManager.getText(BR.string.tips_cannot_find_filepath));
            return;
        }
        new MainModel().easyDownload(url, new DownloadListener() {
            @Override
            public void start(long totalSize) {
                post(callBack, Constant.DL_START, type, Constant.DL_MAX_SIZE, totalSize);
            }

            @Override
            public void loading(int percent) {
                post(callBack, Constant.DL_ING, type, Constant.DL_PROGRESS, percent);
            }

            @Override
            public void complete(String filePath) {
                post(callBack, Constant.DL_FINISH, type, Constant.URL, filePath);
            }

            @Override
            public void fail(int resultCode, String cause) {
                post(callBack, Constant.DL_ERROR, type, Constant.MESSAGE, cause);
            }

            @Override
            public void loadfail(String cause) {
                // A load failure is reported like fail(), with DL_ERROR passed as the result code,
                // which fail() does not read.
                fail(Constant.DL_ERROR, cause);
            }
        });
    }

    private void post(final ICallBack callBack, final int code, final Object type, final String key, final Object value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a missing dl_type is
                    // simply left out.
                    data.put(Constant.DL_TYPE, type);
                    data.put(key, value);
                } catch (Exception e) {
                    // A failed put is printed, and the callback still runs with whatever was set.
                    e.printStackTrace();
                }
                // callBack is first used here, on the main thread, so it must not be null.
                callBack.result(code, data);
            }
        });
    }
}
