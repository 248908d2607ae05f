/*
 * Keeps a foreground/background flag and turns app transitions into StatisticsSdk timing calls.
 * Going home ends the duration and retention timers, returning restarts only the duration timer,
 * and exit or destroy end the duration timer.
 */
package com.qc.qcsmallsdk.small;

import com.qc.qcsmallsdk.statistics.StatisticsSdk;

import java.util.HashMap;

/**
 * 统计上报控制管理者
 */
public class StatisticsController {
    /**
     * Volatile, and also read and written only through the synchronized accessors below.
     */
    private volatile boolean isBackground = false;
    //sdk类型
    protected int sdkType = 0;

    public StatisticsController() {
    }

    public void uploadGame(HashMap<String, Object> uploadParams) {

    }

    /**
     * app转入后台，留存及时长结束
     */
    public void goAppToHome() {
        StatisticsSdk.getInstance().durEnd();
        StatisticsSdk.getInstance().leaveEnd();
    }

    /**
     * app回到前台，开始时长
     */
    public void backAppFromHome() {
        StatisticsSdk.getInstance().durStart();
    }

    public synchronized void setBackground(boolean background) {
        isBackground = background;
    }

    public synchronized  boolean isBackground() {
        return isBackground;
    }

    /**
     * 退出
     */
    public void exit() {
        StatisticsSdk.getInstance().durEnd();
    }

    /**
     * activity 销毁
     */
    public void onDestroy() {
        StatisticsSdk.getInstance().durEnd();
    }
}
