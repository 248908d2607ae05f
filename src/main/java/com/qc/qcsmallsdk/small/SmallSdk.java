/*
 * Acts as the single public entry point a game calls. Most methods log, check the master switch
 * where it applies, and forward to one SmallController, which is built when the lazily created
 * singleton is constructed. init or bn_tap_init should run first: it stores the activity context
 * and game parameters in SmallManager, reads the master switch into allSdkSwitch, and only then
 * lets the controller load its data. Until init runs, allSdkSwitch keeps its default of true. Many
 * later calls re-invoke sdkInit with the application context before forwarding, and the lifecycle
 * methods pass Activity events on to the controller.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.utils.CpDownloadHelper;
import com.qc.qcsmallsdk.utils.SdkUtils;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk对外入口
 */
public class SmallSdk {
    /**
     * Set only inside getInstance; volatile so that, with the double-checked locking there, other
     * threads see a fully constructed instance rather than a partly built one.
     */
    private volatile static SmallSdk smallSdk = null;
    /**
     * The one controller that every forwarding method uses; it is created in the constructor and
     * never reassigned anywhere in this class.
     */
    private SmallController mSmallController;

    /**
     * Master switch cached from SdkUtils.getAllSwitch() during init. It starts as true, so calls
     * made before init are not blocked. When it is false, most feature methods answer with result
     * code 0 instead of forwarding.
     */
    private boolean allSdkSwitch = true;

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SmallSdk getInstance() {
        if (smallSdk == null) {
            synchronized (SmallSdk.class) {
                if (smallSdk == null) {
                    smallSdk = new SmallSdk();
                }
            }
        }
        return smallSdk;
    }

    /**
     * Builds the controller and has it set up its SDK type before getInstance returns, so every
     * public method finds a prepared controller.
     */
    private SmallSdk() {
        if (mSmallController == null) {
            mSmallController = new SmallController();
        }
        mSmallController.initSdkType();
    }

    /**
     * sdk初始化
     *
     * @param activity        当前上下文
     * @param iCallBack       ICallBack监听回调sdk数据
     * @param gameInitInfoMap 游戏必要数据
     */

    public void init(Activity activity, HashMap<String, Object> gameInitInfoMap, final ICallBack iCallBack) {
        // The context is stored before the null-callback check, so even a call without a callback
        // records the activity. The switch and appId checks come after sdkInit and setGameParams,
        // because the appId is read from SmallManager after the game map has been stored there.
        SmallLog.show("SmallSdk", "sdk init");
        SmallManager.getInstance().setContext(activity);
        // Without a callback there is no way to report the outcome, so the rest of initialization
        // is skipped entirely.
        if (iCallBack == null) return;
        if (mSmallController != null) {
            mSmallController.sdkInit(activity);
            SmallManager.getInstance().setGameParams(gameInitInfoMap);
            //判断总开关
            allSdkSwitch = SdkUtils.getAllSwitch();
            // The switch is refreshed on every init. A false value ends initialization with code 0
            // and the prohibition text, and it stays in force for every later gated call until
            // another init reads it again.
            if (!allSdkSwitch) {
                SmallLog.show("SmallSdk", "close all function");
                iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
                return;
            }
            //判断gameid
            String appid = SmallManager.getInstance().getAppId();
            // A null or empty appId stops init with code 0, so initData is reached only when an
            // appId is present.
            if (TextUtils.isEmpty(appid)) {
                SmallLog.show("SmallSdk", "init error, appId is null");
                iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_appid_null)));
                return;
            }
            // Reached only after both checks pass; the controller reports the final init result
            // through the same callback.
            mSmallController.initData(iCallBack);
        } else {
            // Fallback reply built by hand because there is no controller to format the message; 0
            // is the failure code this class uses throughout.
            JSONObject json = new JSONObject();
            try {
                json.put("msg", "初始化失败，未知错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            iCallBack.result(0, json);
        }
    }

    /**
     * Same step sequence as init, including the switch and appId checks, except that the final
     * hand-off goes to the controller's bn_tap_initData instead of initData.
     */
    public void bn_tap_init(Activity activity, HashMap<String, Object> gameInitInfoMap, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk init");
        SmallManager.getInstance().setContext(activity);
        if (iCallBack == null) return;
        if (mSmallController != null) {
            mSmallController.sdkInit(activity);
            SmallManager.getInstance().setGameParams(gameInitInfoMap);
            //判断总开关
            allSdkSwitch = SdkUtils.getAllSwitch();
            if (!allSdkSwitch) {
                SmallLog.show("SmallSdk", "close all function");
                iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
                return;
            }
            //判断gameid
            String appid = SmallManager.getInstance().getAppId();
            if (TextUtils.isEmpty(appid)) {
                SmallLog.show("SmallSdk", "init error, appId is null");
                iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_appid_null)));
                return;
            }
            mSmallController.bn_tap_initData(iCallBack);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", "初始化失败，未知错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            iCallBack.result(0, json);
        }
    }

    /**
     * Not gated by the master switch; sdkInit runs first so the controller holds this activity
     * before it handles the permission list.
     */
    public void onRequestRunPermission(Activity activity, List<String> perms, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk onRequestRunPermission");
        if (mSmallController != null) {
            mSmallController.sdkInit(activity);
            mSmallController.onRequestRunPermission(activity, perms, iCallBack);
        }
    }

    /**
     * 广告加载
     *
     * @param adid      广告id
     * @param adConfig  广告必要数据
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void loadingAd(String adid, HashMap<String, Object> adConfig, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk loading Ad");
        // Gates on the switch cached by the most recent init; when it is off, the reply is code 0
        // with the prohibition text and nothing is loaded.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "show AD error, do not open switch");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        // An empty ad id is rejected here, before the controller is reached, so the controller
        // receives only non-empty ids.
        if (TextUtils.isEmpty(adid)) {
            SmallLog.show("SmallSdk", "loading AD error, adpos_id is null");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_adid_cannot_null)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.loadingAd(adid, adConfig, iCallBack);
        } else {
            SmallLog.show("SmallSdk", "controller is null");
            iCallBack.result(0, mSmallController.setMsgToData("未知错误，请稍后重试"));
        }
    }

    /**
     * 广告展示
     *
     * @param adid      广告id
     * @param adConfig  广告必要数据
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void showAd(String adid, HashMap<String, Object> adConfig, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk show Ad");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "show AD error, do not open switch");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        // Same empty-id rejection as loadingAd; after it, the request goes to the controller's
        // showAd only when a controller exists.
        if (TextUtils.isEmpty(adid)) {
            SmallLog.show("SmallSdk", "show AD error, adpos_id is null");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_adid_cannot_null)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.showAd(adid, adConfig, iCallBack);
        }
    }

    /**
     * 分享
     *
     * @param extra     附加参数
     * @param iCallBack ICallBack监听回调sdk数据
     */
    synchronized public void share(String extra, final ICallBack iCallBack) {
        // The method is synchronized on the singleton, so concurrent share calls reach the
        // controller one at a time.
        SmallLog.show("SmallSdk", "sdk share");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.share(extra, iCallBack);
        }
    }

    /**
     * 游戏退出
     *
     * @param activity  当前上下文
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void exit(Activity activity, final ICallBack iCallBack) {

        SmallLog.show("SmallSdk", "sdk exit");
        // Exit is forwarded whatever the master switch says, so a game can still leave through the
        // controller when features are disabled.
        if (mSmallController != null) {
            mSmallController.exit(activity, iCallBack);
        }
    }

    /**
     * 震动
     *
     * @param time     震动时长
     * @param strength 震动强度
     */
    public void shake(int time, String strength) {
        SmallLog.show("SmallSdk", "sdk shake");
        // When switched off, the vibration request is dropped without any report, because this
        // method has no callback.
        if (!allSdkSwitch) {
            return;
        }
        if (mSmallController != null) {
            // shake receives no activity, so the application context held by SmallManager is used
            // for sdkInit instead.
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.shake(time, strength);
        }
    }


    /**
     * 网络状态类型获取
     *
     * @param activity  当前上下文
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void sdkNetworkState(Activity activity, ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk get network state");
        // Gated like the other feature calls: with the switch off, the reply is code 0 and the
        // prohibition text, and the network state is never queried.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.sdkNetworkState(activity, iCallBack);
        }
    }

    /**
     * 获取服务器时间
     *
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void sdkGetServiceTime(final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk get service time");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.getServiceTime(iCallBack);
        }
    }

    /**
     * 平台反馈下线推送后游戏操作
     *
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void setOnOfflineListener(final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk get setOnOfflineListener time");
        // When the switch is off, the offline listener is never registered and the game gets code
        // 0 at once instead of waiting for a push.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.setOnOfflineListener(iCallBack);
        }
    }

    /**
     * 设置回到桌面的监听
     */
    public void setOnSelectHomeListener(final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk setOnSelectHomeListener");
        // Unlike the offline listener, this registration is not gated by the master switch, so the
        // home listener is set even when features are disabled.
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.setOnSelectHomeListener(iCallBack);
        }
    }

    /**
     * 游戏数据上报
     *
     * @param uploadParams 上报参数
     */
    public void uploadGame(HashMap<String, Object> uploadParams) {
        SmallLog.show("SmallSdk", "sdk uploadGame");
        // The null check guards only the log line; a null map is still forwarded to the controller
        // below.
        if (uploadParams != null)
            SmallLog.show("SmallSdk", "sdk uploadGame " + uploadParams.toString());
        // Upload is not gated by the master switch.
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.uploadGame(uploadParams);
        }
    }

    /**
     * 打开外部的app
     * @param activity 上下文
     * @param url      要打开的链接
     */
    public void openOutsideApp(Activity activity,String url){
        // Goes through neither the controller nor the switch. Any failure, such as a null URL or
        // no app able to handle ACTION_VIEW, is caught and only printed, so the caller gets no
        // signal.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 文件下载，交由CpDownloadHelper处理
     * @param activity 上下文
     * @param params   下载配置参数
     * @param callBack 下载回调
     */
    public void easyDownload(Activity activity, HashMap<String, Object> params, final ICallBack callBack) {
        SmallLog.show("SmallSdk", "sdk easyDownload");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            callBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        // The controller check and sdkInit still run first, but the download itself is handed to
        // CpDownloadHelper, which reports through the caller's callback.
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            CpDownloadHelper.getInstance().easyDownload(activity, params, callBack);
        }
    }

    /**
     * 游戏数据保存
     *
     * @param data  游戏数据
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void saveGameData(String data, final ICallBack iCallBack) {
        // Saving, loading, forced upload and server fetch of game data all follow this pattern:
        // switch gate with a code 0 reply, then sdkInit with the application context, then forward
        // to the controller.
        SmallLog.show("SmallSdk", "sdk saveGameData");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.saveGameData(data, iCallBack);
        }
    }

    /**
     * 游戏数据获取
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void getGameData(final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk getGameData");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.getGameData(iCallBack);
        }
    }

    /**
     * 强制上传游戏数据到服务器
     *
     * @param eAppId    应用id
     * @param uid       用户id
     * @param data      游戏数据
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void forceUpGameData(String eAppId, String uid, String data, ICallBack iCallBack) {
        // eAppId, uid and data are passed through to the controller without any checks in this
        // method.
        SmallLog.show("SmallSdk", "sdk forceUpGameData");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.forceUpGameData(eAppId, uid, data, iCallBack);
        }
    }

    /**
     * 获取服务器上的游戏数据
     *
     * @param eAppId    应用id
     * @param uid       用户id
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void getSerivceGameData(String eAppId, String uid, ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk getSerivceGameData");
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.getSerivceGameData(eAppId, uid, iCallBack);
        }
    }

    /**
     * 获取商品信息
     */
    public void getProductList(Activity activity, ProductCallBack callBack) {
        SmallLog.show("SmallSdk", "sdk getProductList start");

    }

    /**
     * 购买商品
     */
    public void buy(Activity activity, PayOrderInfo payOrderInfo, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk buy start");
        // When the switch is off, the purchase is refused with code 0 and the prohibition text
        // before any order data reaches the controller.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null) {
            Log.d("mSmallController", "buy 来了一次");
            mSmallController.buy(activity, payOrderInfo, iCallBack);
        }

    }

    /**
     * 批准发货
     *
     * @param orderId 订单id
     * @param money   金额
     */
    public void sendProduct(Activity activity, String orderId, int money) {
        SmallLog.show("SmallSdk", "sdk sendProduct start");
        // No callback is available here, so with the switch off, the delivery approval is dropped
        // without notifying anyone.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            return;
        }
        if (mSmallController != null) {
            mSmallController.sendProduct(activity, orderId, money);
        }
    }

    /**
     * 补单回调
     */
    public void setOnRepairListener(OnRepairOrderListener orderListener) {
        SmallLog.show("SmallSdk", "sdk sendProduct start");
        // Like sendProduct, when the switch is off the repair listener is not registered and the
        // caller is not told.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            return;
        }
        if (mSmallController != null) {
            mSmallController.setOnRepairListener(orderListener);
        }
    }


    /**
     * 获取订阅商品信息
     */
    public void getSubProductInfo(List<String> productIds, ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk getSubProductInfo start");
    }

    /**
     * 打开商城
     *
     * @param activity  当前上下文
     * @param url       链接
     * @param iCallBack ICallBack监听回调sdk数据
     */

    public void openShopping(Activity activity, String url, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk openShopping start");
        // Unlike most gated methods, the off case replies with code 0 and null data instead of a
        // prohibition message, so callers must handle a null payload.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, null);
            return;
        }
        if (mSmallController != null) {
            mSmallController.openShopping(activity, url, iCallBack);
        }
    }

    /**
     * 增加金钱
     *
     * @param activity  当前上下文
     * @param addSize   增加的数额
     * @param iCallBack ICallBack监听回调sdk数据
     */
    public void addMoney(Activity activity, String addSize, final ICallBack iCallBack) {
        SmallLog.show("SmallSdk", "sdk addMoney start");
        // Same code 0 and null-data reply as openShopping when the switch is off.
        if (!allSdkSwitch) {
            SmallLog.show("SmallSdk", "close all function");
            iCallBack.result(0, null);
            return;
        }
        if (mSmallController != null) {
            mSmallController.addMoney(activity, addSize, iCallBack);
        }
    }


    /**
     * The lifecycle relays from here down are not gated by the master switch; each one forwards
     * the Activity event only when a controller exists.
     */
    public void onCreate(Activity activity) {
        SmallLog.show("SmallSdk", "onCreate");
        if (mSmallController != null) {
            mSmallController.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        SmallLog.show("SmallSdk", "onStart");
        if (mSmallController != null) {
            mSmallController.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        SmallLog.show("SmallSdk", "onRestart");
        if (mSmallController != null) {
            mSmallController.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        SmallLog.show("SmallSdk", "onResume");
        if (mSmallController != null) {
            mSmallController.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        SmallLog.show("SmallSdk", "onPause");
        if (mSmallController != null) {
            mSmallController.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        SmallLog.show("SmallSdk", "onStop");
        if (mSmallController != null) {
            mSmallController.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        SmallLog.show("SmallSdk", "onDestroy");
        if (mSmallController != null) {
            mSmallController.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SmallLog.show("SmallSdk", "onNewIntent");
        if (mSmallController != null) {
            mSmallController.onNewIntent(activity, intent);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SmallLog.show("SmallSdk", "onWindowFocusChanged");
        if (mSmallController != null) {
            mSmallController.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * Request code, result code and intent are passed to the controller unchanged.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SmallLog.show("SmallSdk", "onActivityResult");
        if (mSmallController != null) {
            mSmallController.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SmallLog.show("SmallSdk", "onRequestPermissionsResult");
        if (mSmallController != null) {
            mSmallController.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

}
