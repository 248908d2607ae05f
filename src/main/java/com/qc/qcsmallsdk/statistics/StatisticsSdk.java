/*
 * A lazily created singleton. It forwards the start and end of play sessions to
 * StatisticsLeaveHelper and of foreground stays to StatisticsDurHelper, works out the time away
 * from the server's time, and passes a result on to an optional listener. getLeaveTime moves the
 * stored v1 data to v2 once, before its first read.
 */
package com.qc.qcsmallsdk.statistics;

import android.text.TextUtils;

import com.qc.qcsmallsdk.utils.AESUtils;

/**
 * Play statistics: the offline time between sessions (StatisticsLeaveHelper counts the minutes
 * played since the stored start) and the duration of each stay in the foreground.
 */
public class StatisticsSdk {
    private static StatisticsSdk instance;
    private final StatisticsLeaveHelper leaveHelper = new StatisticsLeaveHelper();
    /**
     * The duration helper is seeded with the time this singleton was created.
     */
    private final StatisticsDurHelper durHelper = new StatisticsDurHelper(System.currentTimeMillis());
    private OnOfflineListener onOfflineListener;
    /**
     * Ensures the move from v1 storage runs at most once per instance.
     */
    private boolean moved;

    public static synchronized StatisticsSdk getInstance() {
        if (instance == null) {
            instance = new StatisticsSdk();
        }
        return instance;
    }

    /**
     * Seconds the player was away: the server time, plain or as the server encodes it, less the
     * stored start and the minutes played since. The server time becomes the new start.
     */
    public long getLeaveTime(String serverTime) {
        long now = parseTime(serverTime);
        // An empty time, one whose decoded text is empty, or a value not above 0 returns 0 and
        // leaves the stored start untouched.
        if (now <= 0) {
            return 0;
        }
        if (!moved) {
            moved = true;
            leaveHelper.moveV1DataToV2();
        }
        long leave = 0;
        long start = parseTime(leaveHelper.getOldStartTime());
        // With no stored start, as on the first run, the time away stays 0.
        if (start > 0) {
            // For example, with INTERVAL at 60000 ms, a start of 1000, a server time of 5000 and 3
            // play counts give 5000 - 1000 - 180 = 3820 seconds; a negative result is clamped to
            // 0.
            leave = Math.max(0, now - start - leaveHelper.getPlayTimes() * (StatisticsLeaveHelper.INTERVAL / 1000L));
        }
        // Runs whether or not a start was found, so the current server time becomes the next
        // start.
        leaveHelper.getOfflineTimeEnd(String.valueOf(now));
        return leave;
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A plain number is used as it is; only text that fails to parse is tried as
            // AES-encoded.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            // An empty result from decode means no usable time and becomes 0.
            String plain = AESUtils.decode(time);
            return TextUtils.isEmpty(plain) ? 0 : Long.parseLong(plain.trim());
        }
    }

    public void leaveStart() {
        leaveHelper.startPlayTimes();
    }

    public void leaveEnd() {
        leaveHelper.end();
    }

    public void durStart() {
        durHelper.startTime();
    }

    public void durEnd() {
        durHelper.endTime();
    }

    public OnOfflineListener getOnOfflineListener() {
        return onOfflineListener;
    }

    public void setOnOfflineListener(OnOfflineListener onOfflineListener) {
        this.onOfflineListener = onOfflineListener;
    }

    public void callbackTimeFromComeback(long time) {
        // With no listener set, the result is dropped.
        if (onOfflineListener != null) {
            onOfflineListener.result(time);
        }
    }

    public interface OnOfflineListener {
        void result(long time);
    }
}
