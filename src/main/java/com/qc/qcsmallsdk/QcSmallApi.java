/*
 * A static facade that loads one channel implementation and forwards each SDK call to it. The
 * package-private init() picks the channel from QcSdkInfo's channel project name and must run
 * first, usually from the Application. init(Activity, callback) then runs the channel's own init,
 * and only a result code of 0 sets isInit, which most later calls require. Ad, login, payment and
 * exit calls check state on the caller's thread, then switch to the UI thread with runOnUiThread
 * and wrap any caller callback so the channel's code and JSON pass through. Lifecycle hooks need
 * only a loaded channel and do nothing otherwise.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.qc.qcsmallsdk.inter.ChannelInterface;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.utils.ApplicationUtils;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.UIHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instances: all state lives in the two static fields below and is shared by every caller
 * in the process.
 */
public class QcSmallApi {

    /**
     * The channel loaded by init(). It is null until then, and every public method except the
     * lifecycle hooks throws "sdk not init" while it is null.
     */
    private static ChannelInterface channelInterface = null;
    /**
     * Set to true only when the channel's init reports code 0. Nothing in this class sets it back
     * to false, so a later failed init leaves it true.
     */
    private static boolean isInit = false;

    /**
     * Must run before any other call here. It resolves the channel by its configured name, stores
     * it in channelInterface, and passes the application to the channel's applicationCreate hook.
     */
    static void init() {
        String channelName = QcSdkInfo.getChannelProject(ApplicationUtils.getApplication());
        channelInterface = ChannelManager.getInstance().loadChannelAPI(channelName);
        channelInterface.applicationCreate(ApplicationUtils.getApplication());
    }

    /**
     * 初始化
     */
    public static void init(final Activity activity, final IQcCallback iCallBack) {
        // Only the channel is checked here, not isInit, so this can be called again after an
        // earlier init has failed or succeeded.
        if (channelInterface == null) {
            throw new RuntimeException("sdk not init");
        }
        // The state check above throws on the caller's thread. The channel work runs on the UI
        // thread: at once if the caller is already on it, otherwise it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.init(activity, new IQcCallback() {
                    @Override
                    public void callback(int code, JSONObject jsonObject) {
                        // Only code 0 counts as success. Any other channel code, for example 2,
                        // reaches the caller as -1, with the channel's JSON unchanged.
                        if (code == 0) {
                            isInit =true;
                            // Adds app_id and ld to the channel's own JSON object before handing
                            // it on. If a put fails, the exception is only printed and the caller
                            // still gets code 0.
                            try {
                                jsonObject.put("app_id", QcSdkInfo.getAppId());//应用 appId
                                jsonObject.put("ld", QcSdkInfo.getChannelId());//渠道
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e("init data::" + jsonObject.toString());
                            iCallBack.callback(0, jsonObject);
                        } else {
                            iCallBack.callback(-1, jsonObject);
                        }
                    }
                });
            }
        });
    }

    /**
     * 注册补单监听
     */
    public static void setOnRepairListener(final Activity activity, final IQcCallback iCallBack) {
        // Only channelInterface is checked, so the repair listener can be registered before
        // init(Activity) has succeeded.
        if (channelInterface == null) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper forwards the channel's code and JSON to the caller unchanged, on
                // whatever thread the channel invokes it.
                channelInterface.setOnRepairListener(activity, new IQcCallback() {
                    @Override
                    public void callback(int i, JSONObject jsonObject) {
                        iCallBack.callback(i, jsonObject);
                    }
                });
            }
        });
    }

    /**
     * 加载广告
     *
     * @param adPid     广告位
     * @param extraInfo 广告的扩展信息
     */
    public static void loadRewardVideoAd(final Activity activity, final String adPid, final String extraInfo, final IQcCallback iCallBack) {
        // Unlike init and setOnRepairListener, ad calls also need isInit, so they throw until the
        // channel's init has reported code 0.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad slot id adPid is turned into the channel's ad code through getAdCodeId
                // with the "RewardedVideo" type tag. The wrapper forwards code and JSON unchanged.
                channelInterface.loadRewardVideoAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "RewardedVideo"), extraInfo,
                        new IQcCallback() {
                            @Override
                            public void callback(int  code, JSONObject jsonObject) {
                                iCallBack.callback(code,jsonObject);
                            }
                        });
            }
        });
    }

    public static void showRewardVideoAd(final Activity activity, final String adPid, final String extraInfo, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same "RewardedVideo" lookup as loadRewardVideoAd, so the show call must
                // be given the slot id used for loading.
                channelInterface.showRewardVideoAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "RewardedVideo"), extraInfo,
                        new IQcCallback() {
                            @Override
                            public void callback(int  code, JSONObject jsonObject) {
                                iCallBack.callback(code,jsonObject);
                            }
                        });
            }
        });
    }

    public static void loadInfoNativeAd(final Activity activity, final String adPid, final String extraInfo, final int uWidth, final int uHeight, final int adUnit, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw size and unit go into an AdPlaceInfo so UIHelper.dealPlaceInfo can
                // adjust them against the activity before the channel sees them.
                AdPlaceInfo placeInfo = new AdPlaceInfo()
                        .setWidth(uWidth)
                        .setHeight(uHeight)
                        .setUnit(adUnit);
                UIHelper.dealPlaceInfo(activity, placeInfo);

                // The channel gets the width and height read back after dealPlaceInfo, not the raw
                // uWidth and uHeight.
                channelInterface.loadInfoNativeAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "Native"), extraInfo,
                        placeInfo.getWidth(), placeInfo.getHeight(),
                        new IQcCallback() {
                            @Override
                            public void callback(int code, JSONObject jsonObject) {
                                iCallBack.callback( code,jsonObject);
                            }
                        });
            }
        });
    }

    public static void showInfoNativeAd(final Activity activity, final String adPid, final String extraInfo, final int uWidth, final int uHeight, final int uX, final int uY, final int adUnit, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Absolute position variant: x and y are stored with the size and unit, and all of
                // them pass through dealPlaceInfo.
                AdPlaceInfo placeInfo = new AdPlaceInfo()
                        .setWidth(uWidth)
                        .setHeight(uHeight)
                        .setX(uX)
                        .setY(uY)
                        .setUnit(adUnit);
                UIHelper.dealPlaceInfo(activity, placeInfo);
                // Ad code lookup uses the "Native" type tag, as the load call does. Position
                // reaches the channel as the x and y read after dealPlaceInfo.
                channelInterface.showInfoNativeAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "Native"), extraInfo,
                        placeInfo.getWidth(), placeInfo.getHeight(),
                        placeInfo.getX(), placeInfo.getY(),
                        new IQcCallback() {
                            @Override
                            public void callback(int code, JSONObject jsonObject) {
                                iCallBack.callback( code,jsonObject);
                            }
                        });
            }
        });
    }

    public static void showInfoNativeAd(Activity activity, String adPid, String extraInfo, int uWidth, int uHeight, String uHor, String uVer, int adUnit, final IQcCallback iCallBack) {
        // Aligned placement with no offset: it delegates to the full overload with both offsets
        // set to 0.
        showInfoNativeAd(activity, adPid, extraInfo, uWidth, uHeight, uHor, uVer, 0, 0, adUnit, iCallBack);
    }

    public static void showInfoNativeAd(final Activity activity, final String adPid, final String extraInfo, final int uWidth, final int uHeight,
                                        final String uHor, final String uVer, final int uOffsetX, final int uOffsetY,
                                        final int adUnit, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The alignment strings and offsets are stored with the size and unit. The channel
                // call below takes only width, height, x and y, so alignment and offsets reach it
                // only through what dealPlaceInfo writes into those fields.
                AdPlaceInfo placeInfo = new AdPlaceInfo()
                        .setWidth(uWidth)
                        .setHeight(uHeight)
                        .setHorizontal(uHor)
                        .setVertical(uVer)
                        .setOffsetX(uOffsetX)
                        .setOffsetY(uOffsetY)
                        .setUnit(adUnit);
                UIHelper.dealPlaceInfo(activity, placeInfo);
                channelInterface.showInfoNativeAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "Native"), extraInfo,
                        placeInfo.getWidth(), placeInfo.getHeight(),
                        placeInfo.getX(), placeInfo.getY(),
                        new IQcCallback() {
                            @Override
                            public void callback(int code, JSONObject jsonObject) {
                                iCallBack.callback( code,jsonObject);
                            }
                        });
            }
        });
    }

    public static void closeInfoStreamAd(final Activity activity) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This takes no callback, so the caller gets no signal of whether the close
                // succeeded.
                channelInterface.closeInfoStreamAd(activity);
            }
        });
    }

    public static void loadInterstitialAd(final Activity activity, final String adPid, final String extraInfo, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Interstitial ads resolve their code with the "Interstitial" type tag. The load
                // call and the show call below must use the same adPid.
                channelInterface.loadInterstitialAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "Interstitial"), extraInfo,
                        new IQcCallback() {
                            @Override
                            public void callback(int code, JSONObject jsonObject) {
                                iCallBack.callback( code,jsonObject);
                            }
                        });
            }
        });
    }

    public static void showInterstitialAd(final Activity activity, final String adPid, final String extraInfo, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelInterface.showInterstitialAd(activity,
                        QcSdkInfo.getAdCodeId(activity, adPid, "Interstitial"), extraInfo,
                        new IQcCallback() {
                            @Override
                            public void callback(int code, JSONObject jsonObject) {
                                iCallBack.callback( code,jsonObject);
                            }
                        });
            }
        });
    }

    /**
     * 退出
     */
    public static void exit(final Activity activity, final IQcCallback iCallBack) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exit goes through the channel so the channel decides the flow. Its result is
                // passed to the caller unchanged.
                channelInterface.exit(activity, new IQcCallback() {

                    @Override
                    public void callback(int code, JSONObject jsonObject) {
                        iCallBack.callback( code,jsonObject);
                    }
                });
            }
        });

    }

    public static void login(final Activity activity, final IQcCallback callback, final IQcCallback logoutCallback) {

        // This log runs before the state check, so the line is written even when the call then
        // throws.
        Log.d("LrsmallAPI","isInit :"+isInit+" channel is null"+(channelInterface!=null));
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LrsmallAPI","channelInterface.login");
                // Two wrappers are registered. The first forwards the login result to callback,
                // and the second forwards whatever the channel reports through its second slot to
                // logoutCallback, each with code and JSON unchanged.
                channelInterface.login(activity, new IQcCallback() {
                    @Override
                    public void callback(int code, JSONObject jsonObject) {
                        callback.callback(code, jsonObject);
                    }
                }, new IQcCallback() {
                    @Override
                    public void callback(int code, JSONObject jsonObject) {
                        logoutCallback.callback(code, jsonObject);
                    }
                });
            }
        });
    }

    /**
     * 登录验证需要使用
     */
    public static void onLoginRsp(final Activity activity, final String data) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is passed to the channel as given, with no parsing or checks here.
                channelInterface.onLoginRsp(activity, data);
            }
        });
    }

    /**
     * 注销
     */
    public static void logout(final Activity activity) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like closeInfoStreamAd, this gives the caller no callback, so any result must
                // come through the logout callback given to login.
                channelInterface.logout(activity);
            }
        });
    }

    /**
     * 支付
     *
     * @param out_trade_no       唯一订单号
     * @param amount             商品价格
     * @param goodsId            商品ID
     * @param goodsName          商品名称
     * @param goodsCount         商品数量
     * @param goodsdes           商品描述
     * @param roleId             游戏人物id
     * @param roleName           游戏角色名称
     * @param roleLeve           角色等级
     * @param vipLvl             vip等级
     * @param serverName         服务器名称
     * @param serverId           服务器id
     * @param partyName           公会名称（没有传空）
     * @param coinNum          角色游戏币
     * @param callbackURL          回调地址
     * @param callbackInfo 回调信息 透传信息
     */
    public static void buy(final Activity activity,
                           final String out_trade_no,
                           final int amount,
                           final String goodsId,
                           final String goodsName,
                           final int goodsCount,
                           final String goodsdes,
                           final String roleId,
                           final String roleName,
                           final String roleLeve,
                           final String vipLvl,
                           final String serverName,
                           final String serverId,
                           final String partyName,
                           final int coinNum,
                           final String callbackURL,
                           final String callbackInfo,
                           final IQcCallback iCallBack) {
        // This log is written on every call, before the state check, so it also appears for calls
        // that throw.
        Log.d("LrSmallApi","buy 来了一次");
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All order, role and server fields are forwarded in the order received. Nothing
                // is validated here, so empty strings or zero amounts reach the channel as given.
                channelInterface.buy(activity, out_trade_no, amount, goodsId, goodsName, goodsCount, goodsdes,
                        roleId, roleName, roleLeve, vipLvl, serverName, serverId, partyName, coinNum, callbackURL, callbackInfo,
                        new IQcCallback() {
                            @Override
                            public void callback(int code, JSONObject jsonObject) {
                                iCallBack.callback( code,jsonObject);
                            }
                        });
            }
        });
    }

    /**
     * 获取客户端配置信息
     */
    public static void getClientInfo(final IQcCallback iCallBack) {
        // Needs a loaded and initialised channel, like the ad calls.
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        // This call is not wrapped in runOnUiThread and takes no Activity, so the channel call
        // runs on the caller's thread.
        channelInterface.getClientInfo(new IQcCallback() {
            @Override
            public void callback(int code, JSONObject jsonObject) {
                iCallBack.callback( code,jsonObject);
            }
        });
    }

    public static void postEvent(Activity activity, String eventName) {
        // Sends an empty string as the event value, then goes through the same checks as the
        // String overload.
        postEvent(activity, eventName, "");
    }

    public static void postEvent(Activity activity, String eventName, String eventVal) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        // Runs directly on the caller's thread, without switching to the UI thread.
        channelInterface.postEvent(activity, eventName, eventVal);
    }

    public static void postEvent(Activity activity, String eventName, Map<String, Object> eventVal) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        // The map is handed to the channel as is. This overload also runs on the caller's thread.
        channelInterface.postEvent(activity, eventName, eventVal);
    }


    /**
     * 跳转到浏览器
     */
    public static void gotoBrowser(Activity activity, String downloadUrl) {
        if (channelInterface == null || !isInit) {
            throw new RuntimeException("sdk not init");
        }
        // Runs directly on the caller's thread, and downloadUrl is passed on unchanged.
        channelInterface.gotoBrowser(activity, downloadUrl);
    }

    /**
     * Lifecycle hooks need only a loaded channel, not isInit, so the channel gets lifecycle events
     * even before or without a successful init(Activity). With no channel they are dropped
     * silently instead of throwing.
     */
    public static void onCreate(Activity activity,Bundle bundle) {
        if (null != channelInterface) channelInterface.onCreate(activity,bundle);
    }

    public static void onPause(Activity activity) {
        if (null != channelInterface) channelInterface.onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (null != channelInterface) channelInterface.onResume(activity);
    }

    public static void onStop(Activity activity) {
        if (null != channelInterface) channelInterface.onStop(activity);
    }

    public static void onStart(Activity activity) {
        if (null != channelInterface) channelInterface.onStart(activity);
    }

    public static void onDestroy(Activity activity) {
        if (null != channelInterface) channelInterface.onDestroy(activity);
    }

    public static void onRestart(Activity activity) {
        if (null != channelInterface) channelInterface.onRestart(activity);
    }

    /**
     * Activity results are forwarded unchanged so the channel can handle request codes it used.
     */
    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        if (null != channelInterface) channelInterface.onActivityResult(activity,requestCode, resultCode, data);

    }

    /**
     * Permission results are forwarded as received, with no filtering by request code.
     */
    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        if (null != channelInterface) channelInterface.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);

    }

    public static void onWindowFocusChanged(Activity activity,boolean hasFocus) {
        if (null != channelInterface) channelInterface.onWindowFocusChanged(activity,hasFocus);
    }

    public static void onConfigurationChanged(Activity activity,Configuration configuration) {
        if (null != channelInterface) channelInterface.onConfigurationChanged(activity,configuration);
    }

    public static void onBackPressed(Activity activity) {
        if (null != channelInterface) channelInterface.onBackPressed(activity);
    }

    /**
     * outState is the activity's own bundle, so anything the channel writes into it is saved with
     * the activity.
     */
    public static void onSaveInstanceState(Activity activity,Bundle outState) {
        if (null != channelInterface) channelInterface.onSaveInstanceState(activity,outState);
    }

    /**
     * As with every hook here, nothing happens if init() has not loaded a channel yet.
     */
    public static void onNewIntent(Activity activity,Intent intent) {
        if (null != channelInterface) channelInterface.onNewIntent(activity,intent);
    }
}
