/*
 * Caches the init configuration per user. saveInitData hands the entity to SmallManager, then
 * writes it as JSON into the userinfo file under the MD5 of the current uid, and getInitCacheData
 * reads it back with the same key. judgeInitData falls back to that cache when no fresh entity is
 * supplied. Both paths depend on SmallManager already holding a context and a uid, and they log
 * exceptions instead of throwing.
 */
package com.qc.qcsmallsdk.small;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.small.entity.InitEntity;

public class DataManager {

    /**
     * A non-null argument is returned untouched. For null, the result is the cached copy stamped
     * with the current time, or null when no cache can be read.
     */
    public static InitEntity judgeInitData(InitEntity data) {
        if (data == null) {
            SmallLog.show("DataManager", "inter judge init data");
            InitEntity mInitCacheEntity = getInitCacheData();
            if (mInitCacheEntity == null) {
                return null;
            }
            // getInitCacheData does not copy the time field, so the fallback gets the current time
            // here.
            mInitCacheEntity.setTime(TimeUtil.unixTimeString());
            return mInitCacheEntity;
        } else {
            return data;
        }
    }

    /**
     * Returns null for any of these: no context, empty path, empty uid, empty key, missing or
     * empty file, or unparsable JSON.
     */
    public static InitEntity getInitCacheData() {
        try {
            if (SmallManager.getInstance().getContext() != null) {
                SmallLog.show("DataManager", "get init cache");
                String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), Constant.FILENAME_USERINFO);
                if (!TextUtils.isEmpty(path)) {
                    String uid = SmallManager.getInstance().getUid();
                    if (TextUtils.isEmpty(uid)) {
                        SmallLog.show("SmallController", "get init cache error, uid is null");
                        return null;
                    }
                    // The key must match the one saveInitDataToCache derives. An entry saved under
                    // one uid is read back only under that uid.
                    String key = HashUtils.md5(uid);
                    if (!TextUtils.isEmpty(key)) {
                        String jsonStr = FileUtils.getJsonFormFile(path, key);
                        if (TextUtils.isEmpty(jsonStr)) {
                            return null;
                        }
                        InitEntity cache = null;
                        // This inner catch turns bad JSON into a null cache, which ends in the
                        // final return null rather than in the outer log.
                        try {
                            Gson gson = new Gson();
                            cache = gson.fromJson(jsonStr, InitEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cache != null) {
                            // Only these eleven fields are carried over into a fresh entity.
                            // Everything else, including time, keeps its default.
                            InitEntity result = new InitEntity();
                            result.setAdcsj_appid(cache.getAdcsj_appid());
                            result.setAdgdt_appid(cache.getAdgdt_appid());
                            result.setQqshare_appid(cache.getQqshare_appid());
                            result.setQqshare_appkey(cache.getQqshare_appkey());
                            result.setWxshare_appid(cache.getWxshare_appid());
                            result.setWxshare_appkey(cache.getWxshare_appkey());
                            result.setAdfb_appid(cache.getAdfb_appid());
                            result.setAdgg_appid(cache.getAdgg_appid());
                            result.setFb_share_link(cache.getFb_share_link());
                            result.setReal_name(cache.getReal_name());
                            result.setCon_mode(cache.getCon_mode());
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SmallLog.show("SmallController", "get init cache data error " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument is ignored. The in-memory copy is set before the disk write, so a failed
     * write still leaves SmallManager updated.
     */
    public static void saveInitData(InitEntity data) {
        if (data != null) {
            SmallLog.show("DataManager", "save init data");
            SmallManager.getInstance().setInitEntity(data);
            saveInitDataToCache(data);
        }
    }

    private static void saveInitDataToCache(InitEntity data) {
        try {
            SmallLog.show("DataManager", "will save init data to native ");
            if (SmallManager.getInstance().getContext() != null) {
                String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), Constant.FILENAME_USERINFO);
                if (!TextUtils.isEmpty(path)) {
                    String key = HashUtils.md5(SmallManager.getInstance().getUid());
                    SmallLog.show("DataManager", "will save init data to native " + key);
                    if (!TextUtils.isEmpty(key)) {
                        // The whole entity is serialized, including fields the read path later
                        // drops.
                        String jsonStr = JsonUtils.toJson(data);
                        FileUtils.saveJsonToFile(path, key, jsonStr);
                    }
                }
            }
        } catch (Exception e) {
            SmallLog.show("DataManager", "save init cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }
}
