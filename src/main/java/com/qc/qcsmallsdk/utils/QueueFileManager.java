/*
 * Keeps a string-to-string map in memory, mirrors it as JSON to a file on external storage, and
 * runs two one-second timers on the main looper. Once an app id is set, init loads the file into
 * the map and starts both timers. add and delete change the map and bump a change counter; the
 * save timer writes the whole map every few ticks when that counter is nonzero. The upload timer
 * calls upload roughly every five minutes. The runnables lock the static instance while add,
 * delete and upload lock their receiver, so they exclude each other only for the object returned
 * by getInstance.
 */
package com.qc.qcsmallsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;

public class QueueFileManager {

    /**
     * Volatile because getNativeCache swaps in a new map that the timer runnables must see.
     */
    private volatile HashMap<String, String> cacheDailys = new HashMap<>();
    private static volatile QueueFileManager queueFileManager;
    private Handler handler;
    private Runnable runnable;
    /**
     * Ticks since the last save check. Trace: ticks 1 to 3 raise it to 3, tick 4 checks and resets
     * it, then ticks 7, 10 and so on check, so the first check comes after about four seconds and
     * then every three.
     */
    private int timer = 0;

    /**
     * Number of add or delete calls since the last save; zero means the file already matches the
     * map.
     */
    private int beforeSaveTimes = 0;

    private Handler uploadHandler;
    private Runnable uploadRunnable;
    /**
     * Seconds left until the next upload call, counted down once per upload tick.
     */
    private volatile int uploadTimer = 5*60;

    /**
     * Time of the latest add, in the unit TimeUtil.unixTime returns; upload compares the gap with
     * 2*60.
     */
    private long addTime = 0;
    /**
     * Set only after setup succeeds with a non-empty app id, so calling init before the app id is
     * known does nothing and can be repeated.
     */
    private boolean isInit = false;

    /**
     * Double-checked lazy creation; the volatile field makes the finished instance visible to
     * other threads.
     */
    public static QueueFileManager getInstance() {
        if (queueFileManager == null) {
            synchronized (QueueFileManager.class) {
                if (queueFileManager == null) {
                    queueFileManager = new QueueFileManager();
                }
            }
        }
        return queueFileManager;
    }

    public QueueFileManager() {

    }

    public void init() {
        SmallLog.show("QueueFileManager", "QueueFileManager init");
        if (!TextUtils.isEmpty(SmallManager.getInstance().getAppId()) && !isInit) {
            // The file is loaded before the timers start, so later saves write the loaded entries
            // together with new ones.
            getNativeCache();
            loop();
            startUpload();
            isInit = true;
        }
    }

    public synchronized void add(String key, String value) {
        SmallLog.show("QueueFileManager", "will add data to cache " + key);
        if (TextUtils.isEmpty(key)) {
            SmallLog.show("QueueFileManager", "add data to cache error, key is null");
            return;
        }
        startAction();
        cacheDailys.put(key, value);
        addTime = TimeUtil.unixTime();
         // Counting the change lets the save timer persist it at its next check.
         endAction();
    }

    public synchronized void delete(String key) {
        SmallLog.show("QueueFileManager", "will delete data to cache " + key);
        startAction();
        cacheDailys.remove(key);
         endAction();
    }

    /**
     * Returns early when the map is empty or the last add is too recent. Example: addTime 1000 and
     * now 1100 gives a gap of 100, which is at most 120, so nothing happens.
     */
    public synchronized void upload() {
        SmallLog.show("QueueFileManager", "will upload cache to http");
        if (cacheDailys != null && cacheDailys.size() != 0) {
            long nowTime = TimeUtil.unixTime();
            if (nowTime - addTime <= 2*60) {
                SmallLog.show("QueueFileManager", "upload error, is add less than 2");
                return;
            }

            HashMap<String, String> temporary = new HashMap<>();
            for (String key : cacheDailys.keySet()) {
                temporary.put(key, cacheDailys.get(key));
            }
        } else {
            SmallLog.show("QueueFileManager", "cache list is not data");
        }

    }

    private void loop() {
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (queueFileManager) {
                    // The save runs only when beforeSaveTimes shows changes, so idle ticks do not
                    // rewrite the file.
                    if (timer >= 3) {
                        if (beforeSaveTimes > 0) {
                            synDataToNative();
                        }
                        timer = 0;
                    }

                    timer++;
                }

                if (handler != null) {
                    // Reposts itself every second, and nothing in this class removes it.
                    handler.postDelayed(this, 1000);
                }
            }
        };

        if (handler != null) {
            handler.postDelayed(runnable, 1000);
        }
    }

    private void startUpload() {
        uploadHandler = new Handler(Looper.getMainLooper());
        uploadRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (queueFileManager) {
                    // Trace: starting at 300 and decrementing after each tick, the value reaches 0
                    // at the end of tick 300, so tick 301 calls upload and resets it, and later
                    // calls come every 300 ticks.
                    if (uploadTimer <= 0) {
                        upload();
                        uploadTimer = 5*60;
                    }

                    if (uploadHandler != null) {
                        uploadHandler.postDelayed(this, 1000);
                    }

                    uploadTimer --;
                }

            }
        };

        if (uploadHandler != null) {
            uploadHandler.postDelayed(uploadRunnable, 1000);
        }
    }

    private void startAction() {
    }

    private void endAction() {
        beforeSaveTimes++;
    }

    private void synDataToNative() {
        SmallLog.show("QueueFileManager", "will save cache to native");
        // Cleared before serialising, so a failed serialisation or write is not retried until
        // another add or delete marks the map changed.
        beforeSaveTimes = 0;
        String cacheStr = "";
        synchronized (queueFileManager) {
            try {
                Gson gson = new Gson();
                cacheStr = gson.toJson(cacheDailys);
            } catch (Exception e) {
                SmallLog.show("QueueFileManager", "save cache to native error " + e.getMessage());
                e.printStackTrace();
            }
        }

        // cacheStr stays empty when Gson threw, and nothing is written then.
        if (!TextUtils.isEmpty(cacheStr)) {
            saveNativeCache(cacheStr);
        }
    }

    private void saveNativeCache(String data) {
        try {
            SmallLog.show("QueueFileManager", "will save daily cache to native " + data);
            if (SmallManager.getInstance().getApplicationContext() == null) {
                return;
            }
            String appId = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/daily");
            String packgeName = SmallManager.getInstance().getApplicationContext().getPackageName();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(packgeName)) {
                return;
            }

            // One folder per app id under the daily directory, with the package name passed to
            // FileUtils as the file name.
            path = path + "/" + appId;
            FileUtils.saveJsonToFile(path, packgeName, data);
        } catch (Exception e) {
            SmallLog.show("QueueFileManager", "save daily cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void getNativeCache() {
        try {
            SmallLog.show("QueueFileManager", "will git daily cache from native ");
            if (SmallManager.getInstance().getApplicationContext() == null) {
                return;
            }
            String appId = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/daily");
            String packgeName = SmallManager.getInstance().getApplicationContext().getPackageName();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(packgeName)) {
                return;
            }

            path = path + "/" + appId;
            // Same folder and name as saveNativeCache, so loading reads what the last save wrote.
            String jsonCache = FileUtils.getJsonFormFile(path, packgeName);
            SmallLog.show("QueueFileManager", "git daily cache from native " + jsonCache);
            if (!TextUtils.isEmpty(jsonCache)) {
                Gson gson = new Gson();
                // Replaces the whole map; an empty or unreadable file leaves the current map
                // unchanged.
                cacheDailys = gson.fromJson(jsonCache, HashMap.class);
            }
        } catch (Exception e) {
            SmallLog.show("QueueFileManager", "get daily cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }
}
