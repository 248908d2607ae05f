/*
 * Counts play time in whole intervals and keeps the count, along with a start-time string, in one
 * JSON file shared by every method here. startPlayTimes() loads the stored count. A main-looper
 * Handler then runs a task every INTERVAL ms that, while state is 1, adds one, writes the count
 * and reschedules itself; end() sets state to 0 and clears the handler. The file sits in the
 * syncache directory under Constant.FILENAME_BASE, in a subdirectory named by the app id, as
 * "userinfo" shaped {"content": {"offlinetime": ..., "offlinecount": ...}}. moveV1DataToV2 copies
 * older SharedPreferences values into that file, and getOfflineTimeEnd stores a new time and
 * zeroes the count.
 */
package com.qc.qcsmallsdk.statistics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

/**
 * 离线时长统计
 */
public class StatisticsLeaveHelper {
    /**
     * Created fresh by each startCountDown and set to null by end(), so it is non-null only while
     * a count has been started and not yet ended.
     */
    private Handler handler;
    /**
     * 0 means stopped and 1 means counting; the runnable checks this before each tick, so a tick
     * that still fires after end() neither counts nor reschedules.
     */
    private int state = 0;
    /**
     * In-memory copy of the count; it is seeded from the file on start and written back after
     * every increment, so the file matches it after each tick.
     */
    private int playTimes = 0;
    /**
     * With 60_000 ms, five full minutes of counting add 5; the first tick comes one interval after
     * start, so stopping after 59 seconds adds nothing.
     */
    public static final int INTERVAL = 60_000;//单位ms 一分钟细分一次
    public static final int SAVE_VERSION = 2;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The order is increment, save, then reschedule, so the count is persisted before the
            // next tick is queued; any time after the last tick is not counted when end() runs.
            if (state == 1) {
                playTimes++;
                savePlayTimes();
                handler.postDelayed(runnable, INTERVAL);
            }
        }
    };

    private void showLog(String log) {
        SmallLog.show("StatisticsLeaveHelper", log);
    }

    /**
     * Writes the given time string to offlinetime as it is, with no format check.
     */
    public void updateStartTime(String time) {
        saveLeaveTime(time);
    }

    public void startPlayTimes() {
        // A second start while counting is refused, which keeps a second handler chain from
        // posting the same runnable and doubling the rate.
        if (state != 0) {
            showLog("can not repeat start");
            return;
        }

        state = 1;
        // Loading the stored count first makes counting resume from the file's value; running
        // moveV1DataToV2 before this lets a migrated count be that starting value.
        playTimes = getPlayTimes();
        startCountDown();
    }

    private void startCountDown() {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, INTERVAL);
    }

    public void end() {
        showLog("end time");
        state = 0;

        try {
            if (handler != null) {
                // removeCallbacks drops the pending tick, and removeCallbacksAndMessages(null)
                // clears anything else queued on this handler; the count written at the last tick
                // stays in the file.
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLeaveTime(String time) {
        updateNativeStartTime(time);
    }

    private void savePlayTimes() {
        updateNativeCount(playTimes);
    }

    /**
     * 离线次数
     *
     * @return
     */
    public int getPlayTimes() {
        return getNativeTimes();
    }

    /**
     * 存储写到本地文件
     *
     * @param time
     */
    private void updateNativeStartTime(String time) {
        try {

            // A null context ends the call before any file work, so nothing is saved.
            if (SmallManager.getInstance().getContext() == null) return;

            String appid = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/" + "syncache");
            String filePath = "userinfo";

            if (TextUtils.isEmpty(path)) {
                return;
            }

            // Each app id gets its own subdirectory, so counts and times for different apps do not
            // mix.
            path = path + "/" + appid;

            // This is a read-modify-write: the whole file is read, one key inside content is
            // replaced, and the whole file is written back, which keeps offlinecount intact when
            // only offlinetime changes.
            String temp = FileUtils.getJsonFormFile(path, filePath);
            if (!TextUtils.isEmpty(temp)) {
                SmallLog.show("PerCacheManager", "get cache from native " + temp);
                org.json.JSONObject json = new org.json.JSONObject(temp);

                try {
                    // If the file has no content object, opt returns null and the put below
                    // throws; the inner catch swallows it and the file is left unchanged.
                    org.json.JSONObject object = (org.json.JSONObject) json.opt("content");
                    object.put("offlinetime", time);
                    json.put("content", object);
                    showLog("save time to native");
                    FileUtils.saveJsonToFile(path, filePath, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // With no existing file data, a new object holding only offlinetime is written, so
                // offlinecount is absent until the first count is saved.
                try {
                    org.json.JSONObject content = new org.json.JSONObject();
                    content.put("offlinetime", time);

                    org.json.JSONObject object = new org.json.JSONObject();
                    object.put("content", content);
                    showLog("save time to native");
                    FileUtils.saveJsonToFile(path, filePath, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same location, read-modify-write and failure behaviour as updateNativeStartTime,
     * but for the int offlinecount key; it is called on each tick from the main-looper runnable.
     */
    private void updateNativeCount(int times) {
        try {

            if (SmallManager.getInstance().getContext() == null) return;

            String appid = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/" + "syncache");
            String filePath = "userinfo";

            if (TextUtils.isEmpty(path)) {
                return;
            }

            path = path + "/" + appid;

            String temp = FileUtils.getJsonFormFile(path, filePath);
            if (!TextUtils.isEmpty(temp)) {
                SmallLog.show("PerCacheManager", "get cache from native " + temp);
                org.json.JSONObject json = new org.json.JSONObject(temp);

                try {
                    org.json.JSONObject object = (org.json.JSONObject) json.opt("content");
                    object.put("offlinecount", times);
                    json.put("content", object);
                    showLog("save count to native");
                    FileUtils.saveJsonToFile(path, filePath, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    org.json.JSONObject content = new org.json.JSONObject();
                    content.put("offlinecount", times);

                    org.json.JSONObject object = new org.json.JSONObject();
                    object.put("content", content);
                    showLog("save count to native");
                    FileUtils.saveJsonToFile(path, filePath, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getNativeTimes() {
        int result = 0;
        try {

            if (SmallManager.getInstance().getContext() == null) return 0;

            String appid = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/" + "syncache");
            String filePath = "userinfo";

            if (TextUtils.isEmpty(path)) {
                return 0;
            }

            path = path + "/" + appid;

            String temp = FileUtils.getJsonFormFile(path, filePath);
            if (!TextUtils.isEmpty(temp)) {
                org.json.JSONObject json = new org.json.JSONObject(temp);
                org.json.JSONObject object = (org.json.JSONObject) json.opt("content");
                // optInt gives 0 when offlinecount is missing, and a missing content object throws
                // into the catch, so every failure path returns 0, as an empty file does.
                result = object.optInt("offlinecount");
                showLog("get native count");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getOldStartTime() {
        String result = null;
        try {

            if (SmallManager.getInstance().getContext() == null) return null;

            String appid = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/" + "syncache");
            String filePath = "userinfo";

            if (TextUtils.isEmpty(path)) {
                return null;
            }

            path = path + "/" + appid;

            String temp = FileUtils.getJsonFormFile(path, filePath);
            if (!TextUtils.isEmpty(temp)) {
                org.json.JSONObject json = new org.json.JSONObject(temp);

                org.json.JSONObject object = (org.json.JSONObject) json.opt("content");
                // optString gives "" when offlinetime is missing, whereas a missing context, path
                // or file, or a read error, leaves result null, so callers can tell the two apart.
                result = object.optString("offlinetime");
                showLog("get old time from native");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 从sp中获取离线次数  废弃
     *
     * @return
     */
    private int getSpTimes() {
        int result = 0;

        try {
            String temp = SharePreUtils.getString("play_times");
            if (!TextUtils.isEmpty(temp)) {
                // A non-numeric stored value makes parseInt throw, and the catch keeps result at
                // 0.
                result = Integer.parseInt(temp);
            }
            showLog("get times from sp " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将原来sp数据迁移到本地文件
     */
    public void moveV1DataToV2() {


        // The leave_time and play_times keys are migrated one after the other; each step rereads
        // the file, so the count step sees the time written by the first.
        String st = SharePreUtils.getString("leave_time");
        if (!TextUtils.isEmpty(st)) {
            try {

                if (SmallManager.getInstance().getContext() != null) {

                    String appid = SmallManager.getInstance().getAppId();
                    String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/" + "syncache");
                    String filePath = "userinfo";

                    if (!TextUtils.isEmpty(path)) {

                        path = path + "/" + appid;
                        String temp = FileUtils.getJsonFormFile(path, filePath);

                        if (!TextUtils.isEmpty(temp)) {
                            org.json.JSONObject json = new org.json.JSONObject(temp);

                            try {
                                org.json.JSONObject object = (org.json.JSONObject) json.opt("content");
                                // Existing file values win: offlinetime is only added when absent,
                                // so a time already in the file is never overwritten.
                                if (!object.has("offlinetime")) {
                                    object.put("offlinetime", st);
                                    json.put("content", object);
                                    showLog("move v1 time to v2");
                                    FileUtils.saveJsonToFile(path, filePath, json.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                org.json.JSONObject content = new org.json.JSONObject();
                                content.put("offlinetime", st);

                                org.json.JSONObject object = new org.json.JSONObject();
                                object.put("content", content);
                                showLog("move v1 time to v2");
                                FileUtils.saveJsonToFile(path, filePath, object.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removal runs after the try whether or not the write succeeded, so the preference is
            // used for migration at most once.
            SharePreUtils.remove("leave_time");
        }

        String strPlay = SharePreUtils.getString("play_times");
        if (!TextUtils.isEmpty(strPlay)) {
            try {
                // A non-numeric play_times throws here, skips the file write and still reaches the
                // removal below.
                int times  = Integer.parseInt(strPlay);

                if (SmallManager.getInstance().getContext() != null) {
                    String appid = SmallManager.getInstance().getAppId();
                    String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/" + "syncache");
                    String filePath = "userinfo";

                    if (!TextUtils.isEmpty(path)) {

                        path = path + "/" + appid;
                        String temp = FileUtils.getJsonFormFile(path, filePath);

                        if (!TextUtils.isEmpty(temp)) {
                            org.json.JSONObject json = new org.json.JSONObject(temp);

                            try {
                                org.json.JSONObject object = (org.json.JSONObject) json.opt("content");
                                // As with the time, an existing offlinecount is kept, and the
                                // preference value only fills a gap.
                                if (!object.has("offlinecount")) {
                                    object.put("offlinecount", times);
                                    json.put("content", object);
                                    showLog("move v1 count to v2");
                                    FileUtils.saveJsonToFile(path, filePath, json.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                org.json.JSONObject content = new org.json.JSONObject();
                                content.put("offlinecount", times);

                                org.json.JSONObject object = new org.json.JSONObject();
                                object.put("content", content);
                                showLog("move v1 count to v2");
                                FileUtils.saveJsonToFile(path, filePath, object.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            SharePreUtils.remove("play_times");
        }

    }

    /**
     * 获取离线时长后，清除原来离线次数
     */
    public void getOfflineTimeEnd(String time) {
        // This makes two separate read-modify-write passes: for example,
        // {"content":{"offlinetime":"A","offlinecount":7}} with time "B" becomes
        // {"content":{"offlinetime":"B","offlinecount":0}}.
        showLog("clean native data");
        saveLeaveTime(time);
        updateNativeCount(0);
    }
}
