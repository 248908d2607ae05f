/*
 * Adapts the game's channel interface to several SDKs: QdSDK for startup, permissions, payment,
 * order repair, exit and lifecycle forwarding; INAPI for login; QcAdApi for ads; and an optional
 * QcMediaApi for reporting. Startup runs in two stages: init shows a one-time guide on first
 * launch, then initGame requests permissions, initializes QdSDK, may show an update dialog and a
 * notice, and only then starts ads and media and reports success to the caller. mediaApi is
 * created lazily and shared by init, ads, login, payment and events, and every use checks it for
 * null. The three dialogs are built once, reused, and dismissed in onDestroy. onRepairListener is
 * stored by setOnRepairListener and read when QdSDK reports repaired orders.
 */
package com.qc.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qc.push.QcPushUtils;
import com.qc.qcadsdk.adinterface.base.AdCallback;
import com.qc.qcadsdk.api.QcAdApi;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.Callable;
import com.qc.qcloginsdk.dialog.GuideDialog;
import com.qc.qcloginsdk.dialog.NoticeDialog;
import com.qc.qcloginsdk.dialog.UpdateDialog;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcMediaApi;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.channel.BaseChannel;
import com.qc.qcsmallsdk.config.StatusCode;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.SysTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi extends BaseChannel {

    /**
     * Created by getMediaApi through MediaFactory and may stay null, so every caller checks it
     * before use.
     */
    private QcMediaApi mediaApi;
    private NoticeDialog noticeDialog;
    private UpdateDialog updateDialog;
    private GuideDialog guideDialog;
    /**
     * Makes rewarded-video clicks log at most once per showing: set on the first click, cleared on
     * close or on result -1.
     */
    private boolean isClicked = false;
    /**
     * Overwritten by each successful init response and read only when the user taps download, so
     * the click opens the most recently received address.
     */
    private String downloadUrl = "";
    /**
     * Receives each repaired order as code 0 with a JSON object; null until setOnRepairListener
     * runs, and repairs that arrive earlier are not forwarded to it.
     */
    private IQcCallback onRepairListener;

    /**
     * Resolves mediaApi early so the channel id is set before anything else reads QcSdkInfo.
     */
    @Override
    public void applicationCreate(Context activity) {
        mediaApi = getMediaApi(activity);
        if (mediaApi != null) {
            String channelID = mediaApi.getChannel(activity);
            // An empty channel id from the media SDK is ignored, which keeps whatever id QcSdkInfo
            // already holds.
            if (!(TextUtils.isEmpty(channelID))) {
                QcSdkInfo.setChannelId(channelID);
            }
        }
        // Probes for the optional push module by name; if it is absent, ClassNotFoundException is
        // thrown before QcPushUtils.init is reached, so startup continues without push.
        try {
            Class.forName("com.qc.push.QcPushUtils");
            // Class is available
            QcPushUtils.init(activity);
        } catch (ClassNotFoundException e) {
            // Class is not available
            ;
        }
    }

    @Override
    public void init(final Activity activity, final IQcCallback iCallBack) {
        // SharePreUtils has to be initialized before the firstInit flag can be read.
        SharePreUtils.init(activity);
        // 查看是否首次启动
        if (!SharePreUtils.getBoolean("firstInit")) {
            if (guideDialog == null)
                guideDialog = new GuideDialog(activity);
            // The flag is written only inside the guide's callback, so a user who leaves without
            // completing the guide sees it again on the next launch.
            guideDialog.show(map -> {
                SharePreUtils.putBoolean("firstInit", true);
                initGame(activity, iCallBack);
            });
            // Returns here so that initGame runs only once, from the guide's callback, and not a
            // second time right away.
            return;
        }
        initGame(activity, iCallBack);
    }

    private void initGame(final Activity activity, final IQcCallback iCallBack) {
        //聚合sdk在init前调用
        QdSDK.getInstance().applicationCreate(activity.getApplicationContext());
        // The repair listener is registered before the permission request and init, so it is
        // already in place when QdSDK reports repaired orders.
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {

            @Override
            public void onRepair(int result, String msg, List<RepairOrderEntity> lrsRepairOrderEntityList) {
                // 2 means the repair succeeded and the list holds the orders; 1 is only logged;
                // any other value is ignored.
                if (result == 2) {
                    // 成功，列表取值
                    Log.v("MainActivity", "补单成功");
                    // For each repaired order: forward it to onRepairListener, report a purchase
                    // to media if MediaFilter allows the amount, then call sendProduct. For
                    // example, getMoney "600" gives money 600 in both the JSON object and
                    // sendProduct.
                    for (int i = 0; i < lrsRepairOrderEntityList.size(); i++) {
                        String oid = lrsRepairOrderEntityList.get(i).getOId();
                        String cpOid = lrsRepairOrderEntityList.get(i).getCpOId();
                        String pid = lrsRepairOrderEntityList.get(i).getProductId();
                        int money = 0;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The amount is parsed before any key is put, so non-numeric money
                            // leaves money at 0 and the JSON object empty. The listener and
                            // sendProduct are still called, with 0.
                            money = Integer.parseInt(lrsRepairOrderEntityList.get(i).getMoney());
                            jsonObject.put("pay_oid", oid);
                            jsonObject.put("pay_cp_oid", cpOid);
                            jsonObject.put("pay_pid", pid);
                            jsonObject.put("money", money);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onRepairListener != null) {
                            onRepairListener.callback(0, jsonObject);
                        }
                        if (mediaApi != null && MediaFilter.isReport(money)) {
                            mediaApi.onPurchase(activity, "", pid, 1, "", money);
                        }
                        QdSDK.getInstance().sendProduct(activity, oid, money);
                    }
                } else if (result == 1) {
                    Log.v("MainActivity", "补单失败 " + msg);

                }
            }
        });
        // An empty list is passed, so QdSDK decides which permissions to request.
        List<String> requestList = new ArrayList<>();
        QdSDK.getInstance().onRequestRunPermission(activity, requestList, new ICallBack() {
            @Override
            public void result(int i, JSONObject data) {
                //申请到权限后，允许下一步动作
                if (i == 1) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("gameVersion", SysTools.getCurVersion(activity));//游戏版本号
                    //进行一些初始化的动作。
                    QdSDK.getInstance().init(activity, hashMap, new ICallBack() {
                        @Override
                        public void result(int i, JSONObject jsonObject) {
                            // Success path. res is filled only with uid and msg from the response,
                            // and is delivered after the update and notice handling.
                            if (i == 1) {
                                JSONObject res = new JSONObject();
                                String notice = "";
                                String upVersion = "";
                                String upContent = "";
                                if (jsonObject != null) {
                                    LogUtil.e(jsonObject.toString());
                                    String msg = null;
                                    try {
                                        // getString and getInt throw if a key is missing. is_pad
                                        // and app_id are read only to require that they exist. If
                                        // any of these four keys is absent, the catch skips
                                        // everything below, so notice and update stay empty and
                                        // res stays empty.
                                        msg = jsonObject.getString("msg");
                                        String uid = jsonObject.getString("uid");
                                        jsonObject.getInt("is_pad");
                                        jsonObject.getString("app_id");
                                        notice = jsonObject.optString("notice", "");//公告无，公告有，建议弹框。
                                        upVersion = jsonObject.optString("upVersion", "");//更新版本号
                                        downloadUrl = jsonObject.optString("upDownloadUrl", "");//更新包下载地址
                                        upContent = jsonObject.optString("upContent", "");//更新内容
                                        res.put("uid", uid);
                                        res.put("msg", msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The update check compares the installed version code with the
                                // numeric upVersion. For example, installed 5 and upVersion "6"
                                // shows the dialog; "5" does not.
                                if (!TextUtils.isEmpty(upVersion)) {
                                    //更新检测覆盖包。
                                    int curVersionCode = SysTools.getVersionCode(activity);
                                    if (curVersionCode < Integer.parseInt(upVersion)) {
                                        // The dialog is built once with the first url and content
                                        // it receives; later inits reuse that instance with its
                                        // original text.
                                        if (updateDialog == null) {
                                            updateDialog = new UpdateDialog(downloadUrl, upContent, activity);
                                        }
                                        // Whatever the user picks, the process ends with
                                        // System.exit(0). Choosing "download" first opens
                                        // downloadUrl in a viewer; FLAG_ACTIVITY_NEW_TASK lets it
                                        // start as a separate task.
                                        updateDialog.show(new Callable() {
                                            @Override
                                            public void call(Object map) {
                                                if (map.equals("download")) {
                                                    Uri uri = Uri.parse(downloadUrl);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    activity.startActivity(intent);
                                                }
                                                System.exit(0);
                                            }
                                        });
                                    }
                                }
                                // With a notice, ads and media start and the caller hears success
                                // only once the notice is dismissed. Without one, the same steps
                                // run at once. Both branches must be kept in step when either
                                // changes.
                                if (!TextUtils.isEmpty(notice)) {
                                    if (noticeDialog == null) {
                                        noticeDialog = new NoticeDialog(activity);
                                    }
                                    noticeDialog.show(notice, new Callable() {
                                        @Override
                                        public void call(Object map) {
                                            QcAdApi.init(activity);
                                            if (mediaApi != null) {
                                                mediaApi.init(activity);
                                                // The media user id comes from SmallManager, not
                                                // from the uid in this init response.
                                                mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                            }
                                            if (iCallBack != null) {
                                                iCallBack.callback(0, res);
                                            }

                                        }
                                    });
                                } else {
                                    QcAdApi.init(activity);
                                    if (mediaApi != null) {
                                        mediaApi.init(activity);
                                        mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                    }

                                    if (iCallBack != null) {
                                        iCallBack.callback(0, res);
                                    }
                                }

                            } else {
                                // Init failure reports -1 with a JSON object holding msg. res
                                // stays null when the response is null or has no msg, because it
                                // is created only after getString succeeds.
                                if (iCallBack != null) {
                                    JSONObject res = null;
                                    if (jsonObject != null) {
                                        String msg = null;
                                        try {
                                            msg = jsonObject.getString("msg");
                                            res = new JSONObject();
                                            res.put("msg", msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    iCallBack.callback(-1, res);
                                }
                            }
                        }
                    });
                } else if (i == 0) {
                    if (iCallBack != null) {
                        iCallBack.callback(-1, null);
                    }
                    Log.v("MainActivity", "申请权限失败");
                }

            }
        });

    }

    /**
     * Every ad result is logged through dealAdLog and then passed on unchanged. iCallBack is not
     * null-checked here, so callers must supply one.
     */
    @Override
    public void loadRewardVideoAd(Activity activity, String scene, String extra, final IQcCallback iCallBack) {
        QcAdApi.loadRewardVideoAd(activity, scene, extra, new AdCallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                dealAdLog(activity, resultCode, info);
                iCallBack.callback(resultCode, info);
            }
        });
    }

    @Override
    public void showRewardVideoAd(Activity activity, String scene, String extra, final IQcCallback iCallBack) {
        QcAdApi.showRewardVideoAd(activity, scene, extra, new AdCallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                // Close and -1 only reset the click guard and are not logged. A click is logged
                // only while isClicked is false. Every other code goes to dealAdLog.
                if (resultCode == StatusCode.STATUS_AD_CLOSE) {
                    isClicked = false;
                } else if (resultCode == -1) {
                    isClicked = false;
                } else if (resultCode == StatusCode.STATUS_AD_CLICK) {
                    if (!isClicked) {
                        dealAdLog(activity, resultCode, info);
                        isClicked = true;
                    }
                } else {
                    dealAdLog(activity, resultCode, info);
                }
                // Checked apart from the branches above, so the media reward event fires on each
                // reward result whatever the click state is.
                if (resultCode == StatusCode.STATUS_AD_VIDEO_REWARD && mediaApi != null) {
                    mediaApi.onAdReward(activity);
                }
                iCallBack.callback(resultCode, info);
            }
        });
    }

    /**
     * Same pattern as the rewarded load: log through dealAdLog, then forward the result unchanged
     * to a callback that must not be null.
     */
    @Override
    public void loadInfoNativeAd(Activity activity, String scene, String extra, int width, int height, final IQcCallback iCallBack) {
        QcAdApi.loadInfoStreamAd(activity, scene, extra, width, height, new AdCallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                dealAdLog(activity, resultCode, info);
                iCallBack.callback(resultCode, info);
            }
        });
    }

    /**
     * The width, height and x, y position go straight to QcAdApi. Results are logged through
     * dealAdLog, which records a native ad's show result as upload kind 2.
     */
    @Override
    public void showInfoNativeAd(Activity activity, String scene, String extra, int width, int height, int x, int y, final IQcCallback iCallBack) {
        QcAdApi.showInfoStreamAd(activity, scene, extra, width, height, x, y, new AdCallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                dealAdLog(activity, resultCode, info);
                iCallBack.callback(resultCode, info);
            }
        });
    }

    @Override
    public void closeInfoStreamAd(Activity activity) {
        QcAdApi.closeInfoStreamAd(activity);
    }

    /**
     * For interstitials, dealAdLog turns the close result into upload kind 2, and the result is
     * forwarded unchanged.
     */
    @Override
    public void loadInterstitialAd(Activity activity, String scene, String extra, final IQcCallback iCallBack) {
        QcAdApi.loadInterstitialAd(activity, scene, extra, new AdCallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                dealAdLog(activity, resultCode, info);
                iCallBack.callback(resultCode, info);
            }
        });
    }

    @Override
    public void showInterstitialAd(Activity activity, String scene, String extra, final IQcCallback iCallBack) {
        QcAdApi.showInterstitialAd(activity, scene, extra, new AdCallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                dealAdLog(activity, resultCode, info);
                iCallBack.callback(resultCode, info);
            }
        });
    }

    /**
     * Records the showLoginDialog tracking event before the login UI is requested. The second
     * ICallback passes logout results on to logoutCallback, which must not be null.
     */
    @Override
    public void login(final Activity activity, final IQcCallback iCallback, IQcCallback logoutCallback) {
        new LogModel().uploadTracking(activity, "showLoginDialog");
        Log.d("LrsmallAPI", "INAPI.getInstance().login");
        INAPI.getInstance().login(activity, new ICallback() {
            @Override
            public void callback(final int resultCode, final JSONObject info) {
                // Only resultCode 0 counts as success; any other code reaches the caller as -1
                // with null. Missing fields fall back to no notice, an expire_in of 600 seconds,
                // and no login type.
                if (resultCode == 0) {
                    String notice = info != null ? info.optString("notice", "") : "";
                    final long expire_in = info != null ? info.optLong("expire_in", 600) : 600;
                    String loginType = info != null ? info.optString("type", "") : "";
                    // A login type of "regist" marks a new account, and only then is the media
                    // register event sent.
                    if (loginType.equals("regist") && mediaApi != null) {
                        mediaApi.onRegister(activity);
                    }
                    JSONObject data = new JSONObject();
                    try {
                        // The keys are put in order, so if openId is present but authCode is
                        // missing, data holds only openId and is still delivered.
                        if (info != null) {
                            data.put("openId", info.getString("openId"));
                            data.put("authCode", info.getString("authCode"));
                            data.put("appId", info.getString("appId"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no notice the credentials go out at once. Otherwise they are held until
                    // the notice closes, and dropped if the user took longer than expire_in
                    // seconds.
                    if (TextUtils.isEmpty(notice)) {
                        iCallback.callback(resultCode, data);
                    } else {
                        long noticeTime = System.currentTimeMillis() / 1000;
                        if (noticeDialog == null) {
                            noticeDialog = new NoticeDialog(activity);
                        }
                        noticeDialog.show(notice, new Callable() {
                            @Override
                            public void call(Object map) {
                                // Times are in whole seconds. For example, noticeTime 1000,
                                // expire_in 600 and a close at 1700 gives 700 > 600, so the caller
                                // gets -1 with null instead of stale credentials.
                                long nowTime = System.currentTimeMillis() / 1000;
                                if (nowTime - noticeTime > expire_in) {
                                    iCallback.callback(-1, null);
                                } else {
                                    iCallback.callback(resultCode, data);
                                }
                            }
                        });
                    }
                } else {
                    iCallback.callback(-1, null);
                }
            }
        }, new ICallback() {
            @Override
            public void callback(int resultCode, JSONObject info) {
                logoutCallback.callback(resultCode, info);
            }
        });
    }

    /**
     * Passes the game server's login response to INAPI, then uploads push data through LogModel
     * only when the push module is present.
     */
    @Override
    public void onLoginRsp(Activity activity, String res) {
        INAPI.getInstance().onLoginRsp(activity, res);
        try {
            Class.forName("com.qc.push.QcPushUtils");
            // Class is available
            LogModel model = new LogModel();
            model.uploadPush(activity);
        } catch (ClassNotFoundException e) {
            // Class is not available
            ;
        }
    }

    @Override
    public void logout(Activity mActivity) {
        INAPI.getInstance().logout(mActivity);
    }

    /**
     * Stores the callback for the repair listener set in initGame; a second call replaces the
     * first.
     */
    @Override
    public void setOnRepairListener(final Activity activity, final IQcCallback iCallBack) {
        onRepairListener = iCallBack;
    }

    /**
     * Turns ad results into LogModel uploads: click as kind 3, video start as kind 4, ad start as
     * kind 1. Kind 2 goes to reward on rewarded video, close on interstitial, and show on native.
     * A missing key in info throws JSONException, which is caught and skips any upload not yet
     * made.
     */
    private void dealAdLog(Activity activity, int resultCode, JSONObject info) {
        try {
            switch (resultCode) {
                case StatusCode.STATUS_AD_CLICK:
                    new LogModel().uploadAd(activity, 3, info.getInt("platform"), info.getString("type"), info.getString("code_id"), info.getString("placement_id"), info.getString("unit_id"));
                    break;
                case StatusCode.STATUS_AD_VIDEO_START:
                    new LogModel().uploadAd(activity, 4, info.getInt("platform"), info.getString("type"), info.getString("code_id"), info.getString("placement_id"), info.getString("unit_id"));
                    break;
                case StatusCode.STATUS_AD_START:
                    new LogModel().uploadAd(activity, 1, info.getInt("platform"), info.getString("type"), info.getString("code_id"), info.getString("placement_id"), info.getString("unit_id"));
                    break;
                default:
                    break;
            }
            // Evaluated after the switch and independently of it, using the ad type together with
            // the code; the codes matched here do not overlap the switch cases.
            if (info.getString("type").equals(StatusCode.TYPE_REWARDVIDEO) && resultCode == StatusCode.STATUS_AD_VIDEO_REWARD) {
                new LogModel().uploadAd(activity, 2, info.getInt("platform"), info.getString("type"), info.getString("code_id"), info.getString("placement_id"), info.getString("unit_id"));
            } else if (info.getString("type").equals(StatusCode.TYPE_INTERSTITIAL) && resultCode == StatusCode.STATUS_AD_CLOSE) {
                new LogModel().uploadAd(activity, 2, info.getInt("platform"), info.getString("type"), info.getString("code_id"), info.getString("placement_id"), info.getString("unit_id"));
            } else if (info.getString("type").equals(StatusCode.TYPE_NATIVE) && resultCode == StatusCode.STATUS_AD_SHOW) {
                new LogModel().uploadAd(activity, 2, info.getInt("platform"), info.getString("type"), info.getString("code_id"), info.getString("placement_id"), info.getString("unit_id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the game's order fields onto PayOrderInfo. The amount is price as text, for example 600
     * becomes "600". The product count is always "1" whatever count is passed, and balance,
     * unionName and count are not sent.
     */
    @Override
    public void buy(final Activity activity, String cpOrderNo, final int price, final String productID, final String productName, int count, String roleDesc, String roleID, String roleName, String roleLevel, String vipLevel, String serverName, String serverID, String unionName, int balance, String notifyUrl, String extend, final IQcCallback iCallBack) {
        Log.d("ChannelApi", "buy 来了一次");
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCpOrderID(cpOrderNo);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setProductID(productID);
        payOrderInfo.setAmount(price + "");
        payOrderInfo.setRoleID(roleID);
        payOrderInfo.setRoleName(roleName);
        payOrderInfo.setServerID(serverID);
        payOrderInfo.setServerName(serverName);
        payOrderInfo.setProductCount("1");
        payOrderInfo.setDesc(roleDesc);
        payOrderInfo.setNotifyUrl(notifyUrl);
        payOrderInfo.setExtend(extend);
        // Both levels share one try: if roleLevel is not numeric, vipLevel is not set either, and
        // the order still goes ahead.
        try {
            payOrderInfo.setRoleLevel(Integer.parseInt(roleLevel));
            payOrderInfo.setVipLevel(Integer.parseInt(vipLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        QdSDK.getInstance().buy(activity, payOrderInfo, new ICallBack() {
            @Override
            public void result(int i, JSONObject data) {
                // QdSDK result codes map as follows: 2 is paid, 1 failed with a toast of msg, 4
                // cancelled, 8 unknown and reported as -1, 10 finished. Any other code gives no
                // callback.
                if (i == 2) {
                    Log.v("MainActivity", "bn buy 支付成功");
                    Log.v("MainActivity", " QdSDK.getInstance().buy 支付成功");
                    String orderNo = data.optString("pay_oid");
                    data.optString("pay_cp_oid");
                    String pid = data.optString("pay_pid");
                    String money = data.optString("money");
                    // Acts only when pay_oid is present. Then the caller gets code 0 with the raw
                    // data first, media reporting follows, and sendProduct comes last. If pay_oid
                    // is empty, the caller receives no callback at all.
                    if(!TextUtils.isEmpty(orderNo)){
                        // money is read from the same response and must be numeric text here, for
                        // example "600" becomes 600 for both media reporting and sendProduct.
                        int moneyInt = Integer.parseInt(money);
                        if (iCallBack != null) {
                            iCallBack.callback(0, data);
                        }
                        //上报融媒
                        if (mediaApi != null) {
                            if (MediaFilter.isReport(moneyInt)) {
                                mediaApi.onPurchase(activity, productName, pid, 1, "", moneyInt);
                            }
                        }
                        QdSDK.getInstance().sendProduct(activity, orderNo, moneyInt);
                    }

                } else if (i == 1) {
                    String msg = data.optString("msg");
                    Log.d("MainActivity", "bn buy 支付失败");
                    ToastUtils.show(activity, msg);
                    if (iCallBack != null) {
                        iCallBack.callback(-1, null);
                    }
                } else if (i == 4) {
                    Log.d("MainActivity", "bn buy 支付取消" + data);
                    if (iCallBack != null) {
                        iCallBack.callback(StatusCode.STATUS_PAY_CANCEL, null);
                    }
                } else if (i == 8) {
                    Log.d("MainActivity", "bn buy 支付未知");
                    Log.v("MainActivity", "支付未知" + data);
                    if (iCallBack != null) {
                        iCallBack.callback(-1, null);
                    }
                } else if (i == 10) {
                    Log.v("MainActivity", "支付完成" + data);
                    if (iCallBack != null) {
                        iCallBack.callback(StatusCode.STATUS_PAY_FINISH, null);
                    }
                }
            }
        });
    }

    /**
     * Wraps a single value under the key "value"; an empty eventValue yields an empty map, and the
     * event is still posted.
     */
    @Override
    public void postEvent(Activity activity, String eventName, String eventValue) {
        Map<String, Object> map = new HashMap<>();
        if (!(TextUtils.isEmpty(eventValue))) {
            map.put("value", eventValue);
        }
        postEvent(activity, eventName, map);
    }

    /**
     * Every event is uploaded through uploadGame and forwarded to media. Role and server events
     * are also sent through uploadServer, and the login and real-name funnel events through
     * uploadTracking. Names outside these lists get only the game upload and the media event.
     */
    @Override
    public void postEvent(Activity activity, String eventName, Map<String, Object> map) {
        LogModel logModel = new LogModel();
        logModel.uploadGame(activity, eventName, map);
        switch (eventName) {
            case "enterServer": //玩家进入游戏
            case "createRole": //玩家创建游戏中的角色
            case "roleLogin": //玩家登录游戏角色
            case "roleInfo": // 角色信息
                logModel.uploadServer(activity, eventName, map);
                break;
            case "showLoginDialog": // 弹出登录框
            case "clickRegistBtn": // 点击注册按钮
            case "showRealnameDialog": // 弹出实名框
            case "realnameFinish": // 实名完成
                logModel.uploadTracking(activity, eventName);
                break;
        }
        if (mediaApi != null) {
            mediaApi.onLogEvent(activity, eventName, new JSONObject(map));
        }
    }

    /**
     * Only result 1 counts as confirmed exit and reports 0; any other result is reported as
     * STATUS_EXIT_CANCEL.
     */
    @Override
    public void exit(final Activity activity, final IQcCallback iCallBack) {
        QdSDK.getInstance().exit(activity, new ICallBack() {
            @Override
            public void result(int i, JSONObject jsonObject) {
                if (i == 1) {
                    if (iCallBack != null) {
                        iCallBack.callback(0, null);
                    }
                } else {
                    if (iCallBack != null) {
                        iCallBack.callback(StatusCode.STATUS_EXIT_CANCEL, null);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        QdSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestart(Activity activity) {
        QdSDK.getInstance().onRestart(activity);
    }

    /**
     * Pauses QdSDK, login, ads and media, in that order; the media SDK is skipped when mediaApi is
     * null.
     */
    @Override
    public void onPause(Activity activity) {
        QdSDK.getInstance().onPause(activity);
        INAPI.getInstance().onPause(activity);
        QcAdApi.onPause(activity);
        if (mediaApi != null) {
            mediaApi.onPause(activity);
        }
    }

    /**
     * Resumes the same SDKs, but ads come before login here, the reverse of onPause.
     */
    @Override
    public void onResume(Activity activity) {
        QdSDK.getInstance().onResume(activity);
        QcAdApi.onResume(activity);
        INAPI.getInstance().onResume(activity);
        if (mediaApi != null) {
            mediaApi.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        QdSDK.getInstance().onStop(activity);
    }

    /**
     * Dismisses any dialogs that exist so they do not outlive the activity; the dialog fields keep
     * their instances afterwards.
     */
    @Override
    public void onDestroy(Activity activity) {
        QdSDK.getInstance().onDestroy(activity);
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
        INAPI.getInstance().onDestory(activity);
        QcAdApi.onDestroy(activity);
    }

    @Override
    public void onStart(Activity activity) {
        QdSDK.getInstance().onStart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QdSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        QdSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        QdSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed(Activity activity) {


    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        QdSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Creates the media API on first use and reuses it afterwards. If the factory returns null,
     * each later call tries again.
     */
    public QcMediaApi getMediaApi(Context context) {
        if (mediaApi == null) {
            mediaApi = MediaFactory.createMediaApi();
        }
        return mediaApi;
    }

    /**
     * ProgressUtil must be driven from the UI thread: on the main thread the tip is shown
     * directly, otherwise the call is posted through runOnUiThread.
     */
    private void showProgress(final Activity activity, final String message) {
        if (isMainThread()) {
            ProgressUtil.showTip(activity, message);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.showTip(activity, message);
                }
            });
        }

    }

    /**
     * Same thread rule as showProgress, for hiding the tip.
     */
    private void disMissProgress(final Activity activity) {
        if (isMainThread()) {
            ProgressUtil.dismiss();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.dismiss();
                }
            });

        }
    }

    /**
     * True only when the calling thread is the thread that owns the main Looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
