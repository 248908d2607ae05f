/*
 * Keeps a per-app game save both on local storage and on a server, always stored as a JSON
 * envelope {"SYCVERSION":2,"content":...} whose content is the RC4-encoded save, keyed with
 * SmallManager's secret. Saves go to a file named after the app's package, under the SD-card
 * syncache folder in a subfolder per app id. A forced upload also sends the envelope through
 * MainModel and, on success, sets a perCacheState flag of 1 in a separate "userinfo" file.
 * getGameData reads that flag to choose the order: server first (deleting the server copy) then
 * local, or local first then server. It chains the steps with ActionBus, and any step that
 * delivers no data calls next() to hand over.
 */
package com.qc.qcsmallsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.MainModel;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.ActionBus;
import com.qc.qcsmallsdk.utils.RC4;
import com.qc.qcsmallsdk.utils.UIManager;

import org.json.JSONObject;

/**
 * Process-wide singleton; all file access goes through the same appId-based paths built from
 * SmallManager state.
 */
public class PerCacheManager {

    /**
     * state is 1 for success and 0 for failure; gameData carries decoded save text on reads and is
     * null on saves.
     */
    public interface EditDataCallBack {
        void result(int state, String message, String gameData);
    }

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile PerCacheManager perCacheManager;

    /**
     * Set only by init, after a non-empty app id has been seen.
     */
    private boolean isInit = false;

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists.
     */
    public static PerCacheManager getInstance() {
        if (perCacheManager == null) {
            synchronized (PerCacheManager.class) {
                if (perCacheManager == null) {
                    perCacheManager = new PerCacheManager();
                }
            }
        }
        return perCacheManager;
    }

    /**
     * Returns early while SmallManager has no app id, so a later call can still succeed once the
     * id is set.
     */
    public void init() {
        if (TextUtils.isEmpty(SmallManager.getInstance().getAppId()) || isInit) {
            return;
        }

        isInit = true;
    }

    private void startSynchro() {
        SmallLog.show("PerCacheManager", "start loop");
    }

    /**
     * 上传本地数据到服务
     */
    private void uploadDataToServer() {
        // The stored text is already the encoded envelope, so it is sent as is, with an empty app
        // id and a null sign.
        String data = getNativeData();
        SmallLog.show("PerCacheManager", "get native data is " + data);
        if (!TextUtils.isEmpty(data)) {
            MainModel mainModel = new MainModel();
            mainModel.saveDataTosService("", null, data, new MainModel.SaveCallBack() {
                @Override
                public void result(int state, String data) {
                    SmallLog.show("PerCacheManager", "upload native data result " + state + data);
                }
            });
        }
    }

    /**
     * 保存游戏数据到本地
     */
    public synchronized void saveGameData(String gameData, EditDataCallBack editDataCallBack) {
        SmallLog.show("PerCacheManager", "will save data to Native " + gameData);
        // Yields null for empty input or when encoding or JSON building throws, which routes that
        // case into the error branch below.
        String data = assembleV2Data(gameData);

        if (!TextUtils.isEmpty(data)) {
            // saveNativeCache swallows its own errors, so the success callback below fires even if
            // the file write failed.
            saveNativeCache(data);

            if (editDataCallBack != null) {
                editDataCallBack.result(1, UIManager.getText(BR.string.tips_save_data_success), null);
            }
        } else {
            SmallLog.show("PerCacheManager", "will save data to Native error, data is null");
            if (editDataCallBack != null) {
                editDataCallBack.result(0, UIManager.getText(BR.string.tips_save_data_error_data_null), null);
            }
        }
    }

    /**
     * 强制上传游戏数据到服务, 同时保存到本地
     */
    public synchronized void forceUpGameData(String mAppId, String mSign, String gameData, final EditDataCallBack editDataCallBack) {
        // Same envelope as saveGameData; the local copy is written before the upload so the save
        // survives a failed request.
        String data = assembleV2Data(gameData);
        if (!TextUtils.isEmpty(data)) {
            // 保存到手机缓存
            saveNativeCache(data);
            MainModel mainModel = new MainModel();
            mainModel.saveDataTosService(mAppId, mSign, data, new MainModel.SaveCallBack() {
                @Override
                public void result(int state, String data) {
                    // 上传成功后将本地数据的持久化状态更新一下
                    SmallLog.show("PerCacheManager", "upload data result " + state + data);
                    // Marking perCacheState as 1 makes the next getGameData ask the server first,
                    // since the server now holds the newest save.
                    if (state == 1) {
                        updateNativePcState(1);
                        if (editDataCallBack != null)
                            editDataCallBack.result(1, "上传持久化数据成功", null);
                    } else if (editDataCallBack != null) {
                        // A failed upload reports the same data-null tip as an empty save, so
                        // callers cannot tell the two apart by message.
                        editDataCallBack.result(0, UIManager.getText(BR.string.tips_save_data_error_data_null), null);
                    }
                }
            });
        } else {
            SmallLog.show("PerCacheManager", "will save data to Native error, data is null");
            if (editDataCallBack != null) {
                editDataCallBack.result(0, UIManager.getText(BR.string.tips_save_data_error_data_null), null);

            }
        }
    }

    /**
     * 获取服务数据
     */
    public void getDataFromService(String mAppId, String mSign, final EditDataCallBack editDataCallBack) {
        MainModel mainModel = new MainModel();
        // Passes true for the delete flag, but unlike getServiceData it leaves the local
        // perCacheState untouched.
        mainModel.getDataFromService(mAppId, mSign, true, new MainModel.PutCallBack() {
            @Override
            public void result(int state, String msg, String data) {
                SmallLog.show("PerCacheManager", "get game data from http " + state + data);
                if (state == 1 && !TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // Only envelopes are decoded; plain JSON, or a parse or decode exception,
                        // falls through to pass the server's raw state, msg and data on.
                        if (json.has("SYCVERSION")) {
                            // V2版本处理
                            String content = String.valueOf(json.get("content"));
                            data = RC4.decode_RC4(content, SmallManager.getInstance().getSecret());

                            Context context = SmallManager.getInstance().getContext();
                            editDataCallBack.result(1, context.getResources().getString(UIManager.getString(context, BR.string.tips_get_data_success)), data);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when state is not 1 or data is empty, forwarding the server's
                // result unchanged.
                editDataCallBack.result(state, msg, data);
            }
        });
    }

    /**
     * 根据是否持久化过数据, 决定先请求服务数据还是先请求本地数据
     */
    public synchronized void getGameData(final EditDataCallBack editDataCallBack) {
        // Every result is reported through the callback, so with no callback there is nothing to
        // do and no request is made.
        if (editDataCallBack == null) {
            return;
        }
        // 先读取本地持久化状态标识
        int perCacheState = getNativePcState();
        // Only an exact 1 picks server first; 0, a missing or unreadable userinfo file, or any
        // other value takes the local-first branch.
        if (perCacheState == 1) {
            // 持久化过数据 -> 先请求服务数据 -> 后请求本地数据
            ActionBus.build()
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            // isDelete true: the server copy is consumed and the flag is reset to
                            // 0 afterwards, whatever the outcome.
                            getServiceData(editDataCallBack, actionBus, true);
                        }
                    })
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            requestNative(editDataCallBack, actionBus);
                        }
                    })
                    .addFinish(new ActionBus.OnActionFinish() {
                        @Override
                        public void onFinish() {
                            // Runs once every step has called next() without delivering data,
                            // reporting failure with code 0 and an empty string.
                            editDataCallBack.result(0, "获取持久化数据失败", "");
                        }
                    })
                    .start();
        } else {
            // 未持久化过数据 -> 先请求本地数据 -> 后请求服务数据
            ActionBus.build()
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            requestNative(editDataCallBack, actionBus);
                        }
                    })
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            // isDelete false: the server copy is kept and the local flag is left
                            // as it is.
                            getServiceData(editDataCallBack, actionBus, false);
                        }
                    })
                    .addFinish(new ActionBus.OnActionFinish() {
                        @Override
                        public void onFinish() {
                            editDataCallBack.result(0, "获取持久化数据失败", "");
                        }
                    })
                    .start();
        }
    }

    /**
     * 请求本地数据
     */
    private void requestNative(EditDataCallBack editDataCallBack, ActionBus actionBus) {
        // Reads the raw envelope from the package-named file; null or empty means no local save.
        String data = getNativeData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // Non-envelope JSON or any parse or decode exception is treated as having no local
                // data, so control moves on to the next step.
                if (json.has("SYCVERSION")) {
                    // V2版本处理
                    String content = String.valueOf(json.get("content"));
                    data = RC4.decode_RC4(content, SmallManager.getInstance().getSecret());
                    SmallLog.show("PerCacheManager", "get game data success, native data " + data);

                    Context context = SmallManager.getInstance().getContext();
                    editDataCallBack.result(1, context.getResources().getString(UIManager.getString(context, BR.string.tips_get_data_success)), data);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null actionBus means a standalone call; no next step is triggered.
        if (actionBus != null) {
            actionBus.next();
        }
    }

    /**
     * 获取服务数据
     * @param isDelete 请求完成后是否删除存储服务中的数据
     */
    private void getServiceData(final EditDataCallBack editDataCallBack, final ActionBus actionBus, final boolean isDelete) {
        MainModel mainModel = new MainModel();
        // Uses an empty app id and a null sign, unlike getDataFromService, which takes them from
        // the caller.
        mainModel.getDataFromService("", null, isDelete, new MainModel.PutCallBack() {
            @Override
            public void result(int state, String msg, String data) {
                SmallLog.show("PerCacheManager", "get game data from http " + state + data);
                if (state == 1 && !TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.has("SYCVERSION")) {
                            // V2版本处理
                            String content = String.valueOf(json.get("content"));
                            data = RC4.decode_RC4(content, SmallManager.getInstance().getSecret());

                            Context context = SmallManager.getInstance().getContext();
                            editDataCallBack.result(1, context.getResources().getString(UIManager.getString(context, BR.string.tips_get_data_success)), data);
                            // 已经拉取到服务端数据,那么本地持久化状态置为0
                            if (isDelete) {
                                updateNativePcState(0);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 从服务器上拉取数据失败,也把本地持久化状态置为0
                if (isDelete) {
                    updateNativePcState(0);
                }

                if (actionBus != null) {
                    actionBus.next();
                }
            }
        });
    }

    /**
     * 获取本地数据持久化状态
     */
    private int getNativePcState() {
        // 0 is returned whenever the context, path or file is missing, or any parsing step throws.
        int perCacheState = 0;
        try {
            if (SmallManager.getInstance().getContext() == null) {
                return perCacheState;
            }

            String appId = SmallManager.getInstance().getAppId();

            // Flag path is <SD path>/syncache/<appId>/userinfo, kept apart from the save file,
            // which is named after the package.
            String rootPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");
            String fileName = "userinfo";
            if (TextUtils.isEmpty(rootPath)) {
                return perCacheState;
            }

            rootPath = rootPath + "/" + appId;

            String cacheStr = FileUtils.getJsonFormFile(rootPath, fileName);

            SmallLog.show("PerCacheManager", "get cache from native " + cacheStr);

            // A null or malformed file makes this throw; the outer catch then returns the default
            // 0.
            JSONObject json = new JSONObject(cacheStr);
            try {
                // A missing "content" gives null and a NullPointerException, caught here, so the
                // result stays 0.
                JSONObject content = (JSONObject) json.opt("content");
                perCacheState = content.optInt("perCacheState");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return perCacheState;
    }

    /**
     * 更新持久化状态
     */
    private void updateNativePcState(int nativePcState) {
        // Read-modify-write: existing keys in "content" are kept and only perCacheState is
        // replaced.
        try {
            if (SmallManager.getInstance().getContext() == null) {
                return;
            }

            String appId = SmallManager.getInstance().getAppId();

            String rootPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");
            String fileName = "userinfo";
            if (TextUtils.isEmpty(rootPath)) {
                return;
            }

            rootPath = rootPath + "/" + appId;

            String cacheStr = FileUtils.getJsonFormFile(rootPath, fileName);

            if (!TextUtils.isEmpty(cacheStr)) {
                SmallLog.show("PerCacheManager", "get cache from native " + cacheStr);

                JSONObject json = new JSONObject(cacheStr);
                JSONObject content = null;
                try {
                    content = (JSONObject) json.opt("content");
                    // If the file exists but has no "content" object, this throws, the inner catch
                    // swallows it and nothing is written.
                    content.put("perCacheState", nativePcState);
                    json.put("content", content);
                    FileUtils.saveJsonToFile(rootPath, fileName, json.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                // With no file or an empty one, a fresh {"content":{"perCacheState":n}} document
                // is written.
                try {
                    JSONObject content = new JSONObject();
                    content.put("perCacheState", nativePcState);

                    JSONObject cache = new JSONObject();
                    cache.put("content", content);
                    FileUtils.saveJsonToFile(rootPath, fileName, cache.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地数据
     */
    private String getNativeData() {
        // Returns null when the context, SD path or package name is unavailable, or on any
        // exception.
        String data = null;
        try {
            SmallLog.show("PerCacheManager", "will get cache from native ");
            if (SmallManager.getInstance().getContext() == null) {
                return null;
            }

            String appId = SmallManager.getInstance().getAppId();

            String rootPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");
            String fileName = "";
            if (SmallManager.getInstance().getContext() != null) {
                // The package name is the file name, so each host app keeps its own save inside
                // the appId folder.
                fileName = SmallManager.getInstance().getContext().getApplicationContext().getPackageName();
            }
            if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(fileName)) {
                return null;
            }

            rootPath = rootPath + "/" + appId;

            String cacheStr = FileUtils.getJsonFormFile(rootPath, fileName);

            SmallLog.show("PerCacheManager", "get cache from native " + cacheStr);

            // Returned as stored, still the encoded envelope; callers must decode the content
            // themselves.
            data = cacheStr;

        } catch (Exception e) {
            SmallLog.show("PerCacheManager", "get daily cache data error " + e.getMessage());
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 组装v2数据
     */
    private String assembleV2Data(String data) {
        // For input "abc" the result is {"SYCVERSION":2,"content":E}, where E is "abc" RC4-encoded
        // with SmallManager's secret; empty input returns null.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject info_list = new JSONObject();
                String encoded =  RC4.encode_RC4(data, SmallManager.getInstance().getSecret());

                info_list.put("SYCVERSION", 2);
                info_list.put("content", encoded);

                return info_list.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存到本地持久化文件
     */
    private void saveNativeCache(String gameData) {
        // Overwrites the whole package-named file, so only the latest save is kept locally;
        // failures are only logged.
        try {
            SmallLog.show("PerCacheManager", "will save cache to native " + gameData);
            if (SmallManager.getInstance().getContext() == null) {
                return;
            }

            String appId = SmallManager.getInstance().getAppId();

            String rootPath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");
            String fileName = "";
            if (SmallManager.getInstance().getContext() != null) {
                fileName = SmallManager.getInstance().getContext().getApplicationContext().getPackageName();
            }
            if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(fileName)) {
                return;
            }

            rootPath = rootPath + "/" + appId;

            FileUtils.saveJsonToFile(rootPath, fileName, gameData);

        } catch (Exception e) {
            SmallLog.show("PerCacheManager", "save daily cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }


}
