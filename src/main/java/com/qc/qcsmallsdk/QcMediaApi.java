/*
 * Declares the hooks a media reporting backend implements: setup from a Context, channel lookup,
 * user id and registration, custom events with JSON content, reward and purchase reports, and
 * foreground and background transitions. Behavior and call order are left to each implementation.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface QcMediaApi {

    /**
     * 初始化媒体对象
     */
    void init(Context context);

    /**
     * 获取渠道名字
     */
    String getChannel(Context context);

    /**
     * 设置用户唯一ID
     */
    void setUserUniqueId(Activity activity, String userUniqueId);

    /**
     * 设置用户注册事件
     */
    void onRegister(Activity activity);

    /**
     * 上报事件
     */
    void onLogEvent(Activity activity, String eventName, JSONObject content);

    /**
     * 激励广告获得奖励过程回调
     */
    void onAdReward(Activity activity);

    /**
     * 上报充值信息
     */
    void onPurchase(Activity activity, String productName, String productId, int num, String transactionId, int currencyAmount);

    /**
     * 回到前台
     */
    void onResume(Activity activity);

    /**
     * 应用切后台
     */
    void onPause(Activity activity);
}
