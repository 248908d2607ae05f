package com.qc.qcsmallsdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * Contract a channel implementation fulfils. Results go back through IQcCallback, and the host
 * forwards its activity lifecycle to the matching methods.
 */
public interface ChannelInterface {
    /**
    * 初始化SDK
    * @param activity
    * @param callback
    */
    void init(Activity activity, IQcCallback callback);

    /**
     * 账号登陆
     * @param activity
     * @param loginCallback
     * @param switchAccountCallback :渠道平台用来实现切换账号功能（切换用户）
     */
    void login(Activity activity, IQcCallback loginCallback, IQcCallback switchAccountCallback);

    /**
     * 支付
     * @param activity
     * @param productId 游戏商品ID
     * @param productPrice 商品价格分
     * @param productSubject 商品名称
     * @param productBody 商品描述
     * @param productCount 商品数量
     * @param userId 用户ID
     * @param userName 用户账号
     * @param roleId 角色ID
     * @param roleName 角色名称
     * @param roleLevel 角色等级
     * @param totalAmount 角色总充值金额
     * @param serverId 服务器ID
     * @param serverName 服务器名称
     * @param discountAmount 优惠券抵扣分
     * @param qcOrderId 支付订单号
     * @param sign 签名
     * @param callback
     */
    void buy(Activity activity, String productId, int productPrice,
             String productSubject, String productBody, int productCount,
             String userId, String userName, String roleId, String roleName,
             String roleLevel, String totalAmount, String serverId, String serverName,
             int discountAmount,
             String qcOrderId, String sign, IQcCallback callback);

    /** * 上传游戏信息
     * 当游戏调用上传游戏信息时，将游戏内的相应信息传递给SDK以方便SDK上传至渠道方。
     */
    void postEvent(Activity activity, String eventName, Map<String, Object> dataMap);
    /**
     * Overload taking the event data as a single string instead of a map.
     */
    void postEvent(Activity activity, String eventName, String eventData);

    /** * 退出游戏
     * 通过该函数退出游戏
     */
    void logout(Activity activity);
    /**
     * Unlike logout, exit reports its result through a callback.
     */
    void exit(Activity activity, IQcCallback callback);
    /**
     * Forwards the back key to the channel.
     */
    void onBackPressed(Activity activity);

    /**
     * 设置补单回调
     */
    void setOnRepairListener(Activity activity, IQcCallback callback);

    /**
     * 加载RewardVideo广告源
     */
    void loadRewardVideoAd(Activity activity, String channel, String videoId, final IQcCallback callback);
    /**
     * 展示RewardVideo广告源
     */
    void showRewardVideoAd(Activity activity, String channel, String videoId, final IQcCallback callback);

    /**
     * 加载Interstitial广告源
     */
    void loadInterstitialAd(Activity activity, String channel, String ads, final IQcCallback callback);
    /**
     * 展示Interstitial广告源
     */
    void showInterstitialAd(Activity activity, String channel, String ads, final IQcCallback callback);

    /**
     * 加载信息Native
     */
    void loadInfoNativeAd(Activity activity, String channel, String ads, int width, int height,
                          final IQcCallback callback);
    /**
     * 展示信息Native
     */
    void showInfoNativeAd(Activity activity, String channel,
                          String ads, int x, int y, int width, int height, final IQcCallback callback);
    /**
     * 关闭信息流广告
     */
    void closeInfoStreamAd(Activity activity);

    /**
     * Takes no activity and returns the client info only through the callback.
     */
    void getClientInfo(final IQcCallback callback);

    /**
     * 进入浏览器
     */
    void gotoBrowser(Activity activity, String url);


    /**
     * These hooks mirror the Activity callbacks of the same names. Call each one from the matching
     * host method.
     */
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onSaveInstanceState(Activity activity, Bundle outState);
    void onNewIntent(Activity activity, Intent intent);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    /**
     * Takes a Context instead of an Activity, so it can run before any activity exists.
     */
    void applicationCreate(Context context);
    /**
     * Receives the host's onActivityResult arguments as they are.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Receives the host's permission request results as they are.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int []grantResults);
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Receives the login response as a raw string.
     */
    void onLoginRsp(Activity activity, String data);
}
