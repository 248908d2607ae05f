/*
 * Times one interval at a time using a two-state flag. startTime() moves from idle (0) to running
 * (1) and records TimeUtil.unixTime(). endTime() acts only while running with a positive start; it
 * stores end minus start in stageTime and returns to idle. Two private methods persist a string
 * map to a file in the "dur" outside directory, named by the MD5 of the SmallManager uid, and read
 * it back as lifeid, dur and st. retry() reads that stored map and stops early when none can be
 * read.
 */
package com.qc.qcsmallsdk.statistics;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsDurHelper {


    /**
     * 0 means idle and 1 means timing; startTime() only moves from 0 to 1, and endTime() only from
     * 1 back to 0.
     */
    private int durState = 0;
    private long startTime;
    private int stageTime;
    private long lifeid;

    public StatisticsDurHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    public void startTime() {
        // A second start while timing is ignored, so the first recorded start time is kept.
        if (durState != 0) {
            SmallLog.show("StatisticsDurHelper", "the dur is start now");
            return;
        }

        durState = 1;
        startTime = TimeUtil.unixTime();
    }

    public void endTime() {

        // Both a positive start and the running state are required. For example, a start of 1000
        // and an end of 1060 give a stageTime of 60. The finally block then sets startTime to -1,
        // so a repeated endTime() does nothing until startTime() runs again.
        if (startTime > 0 && durState == 1) {
            long endTime = (TimeUtil.unixTime());
            try {
                stageTime = (int) (endTime - startTime);
            } catch (Exception e) {
                SmallLog.show("StatisticsDurHelper", "upload time error: " + e.toString());
                e.printStackTrace();
            } finally {
                startTime = -1;
                durState = 0;
            }
        }
    }

    /**
     * saveDurToNative
     *
     * @param json
     */
    private void saveDurToNative(Map<String, String> json) {
        try {
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), "dur");

            if (!TextUtils.isEmpty(path)) {
                String key = SmallManager.getInstance().getUid();

                // An empty uid stops the save, since the file name is derived from it.
                if (TextUtils.isEmpty(key)) {
                    SmallLog.show("StatisticsDurHelper", "save dur to native error, uid is null ");
                    return;
                }
                // The file is named by the MD5 of the uid, so getDurFromNative must hash the same
                // uid the same way to find it.
                key = HashUtils.md5(key);
                if (json != null && !TextUtils.isEmpty(key)) {
                    String data = JsonUtils.toJson(json);
                    FileUtils.saveJsonToFile(path, key, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("StatisticsDurHelper", "save dur to native error, " + e.getMessage());
        }
    }

    /**
     * getDurFromNative
     *
     * @return
     */
    private Map<String, String> getDurFromNative() {
        try {
            if (SmallManager.getInstance().getContext() == null) return null;
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), "dur");
            if (!TextUtils.isEmpty(path)) {
                String key = HashUtils.md5(SmallManager.getInstance().getUid());

                SmallLog.show("StatisticsDurHelper", "get dur key is " + SmallManager.getInstance().getUid());
                if (!TextUtils.isEmpty(key)) {
                    String temp = FileUtils.getJsonFormFile(path, key);
                    SmallLog.show("StatisticsDurHelper", "get dur data is " + temp);
                    if (TextUtils.isEmpty(temp)) {
                        return null;
                    }
                    JSONObject json = new JSONObject(temp);
                    Map<String, String> data = new HashMap<>();
                    // json.get throws when a key is absent, and the String cast throws when a
                    // value is not a string; either ends in the catch, so an incomplete or
                    // differently typed file yields null just like a missing one.
                    data.put("lifeid", (String) json.get("lifeid"));
                    data.put("dur", (String) json.get("dur"));
                    data.put("st", (String) json.get("st"));
                    return data;
                }
            }
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "get dur data error " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * retry
     */
    public void retry() {
        try {
            // A null here covers a missing context, path or file and unreadable data alike.
            Map<String, String> uploadParams = getDurFromNative();
            if (uploadParams == null) {
                SmallLog.show("StatisticsDurHelper", "retry upload dur , the uploadParams is null");
                return;
            }
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "retry upload dur error: " + e.toString());
            e.printStackTrace();
        }
    }
}
