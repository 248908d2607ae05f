/*
 * Sets up the SDK in stages and then routes the game's calls for ads, sharing, vibration, saves,
 * payments, server time and exit to the matching managers. sdkInit runs base setup once, and then
 * runs permission-dependent setup once, after runtime permission has moved sdkPreState from 0 to
 * 1. initData or bn_tap_initData needs that permission; it sets smallState to 1 while MainModel
 * fetches init data, then to 2 on success or back to 0 on failure, and most features check for 2.
 * Activity lifecycle calls are forwarded to ChannelAdapter, and onStop/onResume track background
 * state for the statistics timers. Results reach the caller through ICallBack as a code plus a
 * JSONObject, usually with a "msg" key.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qc.qcbasecompose.utils.DeviceUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDCallBack;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.PaySdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.cache.PerCacheManager;
import com.qc.qcsmallsdk.channel.ChannelAdapter;
import com.qc.qcsmallsdk.channel.ChannelSdkManager;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.ServiceTimeEntity;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;
import com.qc.qcsmallsdk.utils.AESUtils;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.GameHelper;
import com.qc.qcsmallsdk.utils.MiitHelper;
import com.qc.qcsmallsdk.utils.PermissionManager;
import com.qc.qcsmallsdk.utils.QueueFileManager;
import com.qc.qcsmallsdk.utils.RC4;
import com.qc.qcsmallsdk.utils.SdkUtils;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.verifyname.VerifyName;
import com.qc.qcsmallsdk.verifyname.VerifyNameImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SmallController extends StatisticsController {

    /**
     * Permission stage: 0 means runtime permission not yet granted, 1 means granted but
     * permission-dependent setup not yet run, 2 means that setup is done. Only settingPre and
     * onRequestRunPermission move it from 0 to 1, and only sdkInit moves it from 1 to 2, through
     * compareAndSet so that setup runs once.
     */
    private final AtomicInteger sdkPreState = new AtomicInteger(0);
    /**
     * Flipped once by compareAndSet in sdkInit, so the base configuration runs on the first call
     * only, however often sdkInit is called.
     */
    private final AtomicBoolean sdkInitState = new AtomicBoolean(false);
    /**
     * Init stage: 0 not initialised or failed, 1 request pending, 2 init data received. It is a
     * plain int written both from the caller's thread and from MainModel callbacks.
     */
    private int smallState = 0;
    /**
     * Holds the last Vibrator used by shake so that stopShake can cancel it.
     */
    private Vibrator vibrator;// 震动

    private static final String NO_FUNCTION_HINT = "AdSdk no function";

    /**
     * Writes the stage directly with no checks, so it overrides the repeat and readiness guards
     * that read smallState.
     */
    public void setSmallState(int smallState) {
        this.smallState = smallState;
    }

    private void showLog(String message) {
        SmallLog.show("SmallController", message);
    }

    /**
     * 初始化 sdk 类型
     */
    public void initSdkType() {
        // Value 0 makes sdkInit initialise the channel SDK and sends successful init results
        // through initChannel. It is also pushed to SmallManager so both objects agree.
        sdkType = 0;
        SmallManager.getInstance().setSdkType(sdkType);
        showLog("init sdk type " + sdkType);
    }

    /**
     * 融合sdk初始化
     *
     * @param context
     */
    public void sdkInit(Context context) {
        showLog("sdk init " + sdkType + sdkInitState + sdkPreState);
        // Both the test and the flag update happen in one atomic step, so the toast, device,
        // preference and manifest setup below cannot run twice even when calls overlap.
        if (sdkInitState.compareAndSet(false, true)) {// 基础配置只初始化一次
            showLog("sdk init base configure");
            ToastUtils.init(context.getApplicationContext());
            DeviceInfoManager.init(context);
            SharePreUtils.init(context.getApplicationContext());
            // 初始化平台配置参数
            SmallManager.getInstance().setDataFromManifest(context);
            // The channel SDK is set up only for sdkType 0, the same type for which
            // requestInitData later calls initChannel.
            if (sdkType == 0)
                ChannelSdkManager.getInstance().init();// 初始化渠道SDK
        }
        // Must run before the compareAndSet below: if permission was already granted, settingPre
        // moves the stage from 0 to 1 and the setup block can run in this same call.
        settingPre();// 检查权限是否开启
        // Example: a first call made before permission is granted leaves the stage at 0 and skips
        // this block. After onRequestRunPermission succeeds (0 to 1), the next sdkInit runs the
        // block and sets 2, and later calls skip it.
        if (sdkPreState.compareAndSet(1, 2)) {// 权限检查通过后只初始化一次
            showLog("sdk init pre configure");
            SmallManager.getInstance().init(context);
            QueueFileManager.getInstance().init();
            PerCacheManager.getInstance().init();
            SmallManager.getInstance().getFirstTime();// 获取第一次安装的时间
        }
    }

    /**
     * Acts only in stage 0. Below Android 6.0 (API 23) there are no runtime permissions, so it
     * counts them as granted. On newer versions it asks PermissionManager whether the SDK
     * permissions are already held.
     */
    private void settingPre() {
        if (sdkPreState.get() != 0) // 只在运行权限未申请成功时检查
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 运行权限是 6.0之后才有的
            sdkPreState.set(1);// 低于6.0系统视为请求运行权限成功
        } else {
            if (PermissionManager.getInstance().isRequestSdkPermission()) {
                sdkPreState.set(1);
            }
        }
    }

    /**
     * 初始化功能sdk
     */
    private void initFunctionSDK() {
        showLog("init child sdk function");
    }

    /**
     * 申请sdk功能权限
     *
     * @param activity
     * @param permissions
     * @param iCallBack
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, final ICallBack iCallBack) {
        showLog("sdk onRequestRunPermission");
        // Wraps the caller's callback so that the stage is advanced before the caller sees a
        // success. compareAndSet(0, 1) leaves a stage of 2 untouched. The caller's callback runs
        // for every code, not just success.
        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                if (code == 1) {// 申请成功
                    showLog("sdk request permission success " + sdkPreState);
                    sdkPreState.compareAndSet(0, 1);
                }
                iCallBack.result(code, jsonObject);
            }
        });
    }


    public JSONObject setMsgToData(String msg) {
        return setMsgToData(null, msg);
    }

    /**
     * Returns the object it was given, changed in place, or a new one when data is null. "msg" is
     * added only when the text is non-empty, and a failing put is logged while the object is still
     * returned.
     */
    public JSONObject setMsgToData(JSONObject data, String msg) {
        try {
            if (data == null) {
                data = new JSONObject();
            }
            if (!TextUtils.isEmpty(msg)) {
                data.put("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Checks run in a fixed order: missing permission replies code 0 with a hint, any nonzero
     * smallState replies through getInitCallback with code 1 and the repeat message, and only then
     * is the stage marked pending. The repeat reply carries uid, is_pad and app_id but no
     * init-entity fields.
     */
    public void initData(final ICallBack initCallBack) {
        if (sdkPreState.get() == 0) {// 运行权限未申请成功
            showLog("init error , no request permission");
            initCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
            return;
        }
        if (smallState != 0) {
            showLog("init error , do not repeat init");
            getInitCallback(1, "请勿重复进行初始化", null, initCallBack);
            return;
        }
        // In progress: a second call before the answer is refused as a repeat.
        smallState = 1;
        // For every sdkType except 2, on API levels above 23, MiitHelper is initialised and its
        // getData must finish before the request is sent. Its result code is ignored, so the
        // request goes out either way. API 23 itself takes the direct path.
        if (sdkType != 2) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Log.i("smallController", "SDK_INT > 23");
                MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());
                MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
                    @Override
                    public void result(int code) {
                        requestInitData(initCallBack);
                    }
                });
            } else {
                Log.i("smallController", "SDK_INT < 23");
                requestInitData(initCallBack);
            }
        } else {
            Log.i("smallController", "sdkType ===0");
            requestInitData(initCallBack);
        }
    }

    /**
     * Same gates, stage changes and MiitHelper step as initData; only the final request differs.
     * Both methods share smallState, so a pending or finished init through either one refuses the
     * other.
     */
    public void bn_tap_initData(final ICallBack initCallBack) {
        if (sdkPreState.get() == 0) {
            showLog("init error , no request permission");
            initCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
            return;
        }
        if (smallState != 0) {
            showLog("init error , do not repeat init");
            getInitCallback(1, "请勿重复进行初始化", null, initCallBack);
            return;
        }
        // In progress: a second call before the answer is refused as a repeat.
        smallState = 1;
        if (sdkType != 2) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Log.i("smallController", "SDK_INT > 23");
                MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());
                MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
                    @Override
                    public void result(int code) {
                        bn_tap_requestInitData(initCallBack);
                    }
                });

            } else {
                Log.i("smallController", "SDK_INT < 23");
                bn_tap_requestInitData(initCallBack);

            }
        } else {
            Log.i("smallController", "sdkType ===0");
            bn_tap_requestInitData(initCallBack);
        }

    }


    /**
     * A success code with a null entity is treated as a failure and resets the stage to 0 through
     * callbackError. On real success the stage becomes 2 and the data is cached before the caller
     * is told.
     */
    private void requestInitData(final ICallBack initCallBack) { // 初始化信息
        showLog("request init data from service");
        MainModel mainModel = new MainModel();
        mainModel.init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity initEntity) {
                showLog("init data result " + code + " " + msg);
                if (code == 1) {// 获取sdk 初始化数据成功
                    if (initEntity == null) {
                        callbackError("获取服务器数据失败", initCallBack);
                        return;
                    }
                    // Set before channel init runs, so features that check smallState == 2 are
                    // open while the channel callback is still pending.
                    smallState = 2;
                    // 初始化成功，缓存初始化的结果
                    DataManager.saveInitData(initEntity);
                    // 初始化功能sdk
                    initFunctionSDK();
                        showLog("get init data success");
                        // For sdkType 0 the caller's init callback is held back until
                        // ChannelAdapter answers. Other types get it at once, followed by
                        // afterInit.
                        if (sdkType == 0) {
                            initChannel(msg, initEntity, initCallBack);
                        } else {
                            getInitCallback(1, msg, initEntity, initCallBack);
                            afterInit();
                        }
                } else {// 初始化异常
                    showLog("get init data error " + code);
                    callbackError(msg, initCallBack);
                }
            }
        });
    }

    /**
     * Same flow as requestInitData but fetched through MainModel.union_bn_tap_init; the stage and
     * cache updates are identical.
     */
    private void bn_tap_requestInitData(final ICallBack initCallBack) { // 初始化信息
        showLog("request init data from service");
        MainModel mainModel = new MainModel();
        mainModel.union_bn_tap_init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity initEntity) {
                showLog("init data result " + code + " " + msg);
                if (code == 1) {// 获取sdk 初始化数据成功
                    if (initEntity == null) {
                        callbackError("获取服务器数据失败", initCallBack);
                        return;
                    }
                    smallState = 2;
                    // 初始化成功，缓存初始化的结果
                    DataManager.saveInitData(initEntity);
                    // 初始化功能sdk
                    initFunctionSDK();
                        showLog("get init data success");
                        if (sdkType == 0) {
                            initChannel(msg, initEntity, initCallBack);
                        } else {
                            getInitCallback(1, msg, initEntity, initCallBack);
                            afterInit();
                        }
                } else {// 初始化异常
                    showLog("get init data error " + code);
                    callbackError(msg, initCallBack);
                }
            }
        });
    }

    /**
     * 渠道初始化，完成后回调初始化结果并开始实名认证
     */
    private void initChannel(final String msg, final InitEntity initEntity, final ICallBack initCallBack) {
        // The channel's result code is ignored: the caller always receives code 1 with the
        // server's message, and afterInit always runs. Real-name verification then starts only
        // when SmallManager's context is an Activity, using the entity's real_name setting.
        ChannelAdapter.getInstance().init(new QDCallBack() {
            @Override
            public void cannelResult(int code, JSONObject jsonObject) {
                getInitCallback(1, msg, initEntity, initCallBack);
                afterInit();

                // 防沉迷
                Context context =  SmallManager.getInstance().getContext();
                if(context instanceof Activity){
                    VerifyName.getInstance().init(initEntity.getReal_name());
                    VerifyName.getInstance().startVerifyName((Activity) context,new VerifyNameImpl.OnVerifyNameListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(int code, String msg) {
                            // code 2 时退出游戏
                            if(code == 2){
                                exit();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.exit(0);
                                    }
                                },500);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Resetting the stage to 0 lets the game call init again. Whatever DataManager has cached from
     * an earlier run is read and saved again before the caller gets code 0 with no entity fields.
     */
    private void callbackError(String msg, ICallBack initCallBack) {
        // A failed init may be tried again.
        smallState = 0;
        InitEntity initEntity = DataManager.getInitCacheData();// 得到缓存的初始化数据
        DataManager.saveInitData(initEntity);
        getInitCallback(0, msg, null, initCallBack);
    }

    /**
     * offline_time is the value StatisticsSdk.getLeaveTime derives from the entity's time, sent as
     * a string, and "0" when there is no entity. Each update field is added only when non-empty.
     * If a put throws, the callback still fires with the fields added so far.
     */
    private void getInitCallback(int code, String msg, InitEntity initEntity, ICallBack iCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            long offline_time = 0;
            if (initEntity != null) {
                offline_time = StatisticsSdk.getInstance().getLeaveTime(initEntity.getTime());
            }
            jsonObject.put("offline_time", String.valueOf(offline_time));
            jsonObject.put("uid", SmallManager.getInstance().getUid());
            jsonObject.put("is_pad", SmallManager.getInstance().getIsPad());
            jsonObject.put("app_id", SmallManager.getInstance().getAppId());
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getNotice()))
                jsonObject.put("notice", initEntity.getNotice());
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpDownloadUrl()))
                jsonObject.put("upDownloadUrl", initEntity.getUpDownloadUrl());
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpVersion()))
                jsonObject.put("upVersion", initEntity.getUpVersion());
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpContent()))
                jsonObject.put("upContent", initEntity.getUpContent());
        } catch (Exception e) {
            showLog("setting init result jsonObj error " + e.getMessage());
            e.printStackTrace();
        }
        iCallBack.result(code, jsonObject);
    }

    /**
     * Starts the online-time statistics, then asks PaySdk to repair orders. Both run only after a
     * successful init.
     */
    private void afterInit() {
        StatisticsSdk.getInstance().leaveStart();// 初始化完成后开始统计在线时间
        PaySdk.getInstance().repairOrderFromInit();// 初始化成功后，去补单
    }

    /**
     * 加载广告
     *
     * @param adposId   广告ID
     * @param params    广告扩展参数
     * @param iCallBack 回调
     */

    public void loadingAd(String adposId, Map<String, Object> params, final ICallBack iCallBack) {
        showLog("loading ad");
        // Replies code 0 with the not-initialised hint whenever init has not succeeded. The reply
        // echoes the ad id and the "extra" parameter.
        if (smallState != 2) {
            showLog("loading AD error, no init ");
            getErrorResultFromLoadingAd(adposId, params, UIManager.getText(BR.string.tips_no_init), iCallBack);
            return;
        }
    }

    /**
     * A non-String "extra" value throws ClassCastException, which is caught and leaves extra null.
     * Example: params {"extra": 5} gives null, while {"extra": "a"} gives "a".
     */
    private void getErrorResultFromLoadingAd(String adposId, Map<String, Object> params, String msg, ICallBack iCallBack) {
        String extra = null;
        try {
            if (params != null && params.containsKey("extra"))
                extra = (String) params.get("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getErrorResultFromLoadingAd(adposId, extra, msg, iCallBack);
    }

    /**
     * Always replies with code 0. With org.json, putting a null value removes the key, so a null
     * ad id or extra is left out of the reply instead of being stored as null.
     */
    private void getErrorResultFromLoadingAd(String adposId, String extra, String msg, ICallBack iCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("ad_id", adposId);
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            showLog("get AdEntity data to jsonObj result error " + e.getMessage());
            e.printStackTrace();
        }
        showLog("get load ad result data:" + jsonObject.toString());
        iCallBack.result(0, jsonObject);
    }


    /**
     * 展示广告
     *
     * @param adposId   广告ID
     * @param params    额外参数
     * @param iCallBack 回调函数
     */
    public void showAd(String adposId, Map<String, Object> params, final ICallBack iCallBack) {
        // 没有初始化
        if (smallState != 2) {
            showLog("show AD error, no init ");
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_init)));
            return;
        }
    }

    /**
     * 打开系统分享面板
     *
     * @param extra     额外参数
     * @param iCallBack 回调
     */
    public void share(String extra, final ICallBack iCallBack) {
        // The given extra is echoed in every reply. The checks run in order: unsupported sdkType
        // 1, init not finished, then no cached init entity.
        showLog("share");
        JSONObject resultJobj = new JSONObject();
        try {
            resultJobj.put("extra", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            iCallBack.result(0, setMsgToData(resultJobj, UIManager.getText(BR.string.tips_no_function)));
            return;
        }
        if (smallState != 2) {
            showLog("no finish init, can not share");
            iCallBack.result(0, setMsgToData(resultJobj, UIManager.getText(BR.string.tips_no_init)));
            return;
        }
        InitEntity initEntity = SmallManager.getInstance().getInitEntity();
        if (initEntity == null) {
            showLog("will open share view error, the initData is null ");
            iCallBack.result(0, setMsgToData(resultJobj, UIManager.getText(BR.string.tips_share_fail_data_error)));
            return;
        }
    }

    /**
     * 启动震动
     *
     * @param time     时长
     * @param strength 强度 1-弱 2-中 3-强
     */
    public void shake(int time, String strength) {
        // For sdkType 1 this returns without any callback. A time of -1 becomes 60 ms. On API 26
        // and later, strengths "1", "2" and "3" map to amplitudes 1, 127 and 255; any other string
        // keeps -1, which is VibrationEffect.DEFAULT_AMPLITUDE. A time of 0 or less makes
        // createOneShot throw, and the catch below only logs it.
        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            return;
        }
        try {
            if (time == -1)
                time = 60;// 默认60 ms
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int vtype = -1;
                if ("1".equals(strength)) {
                    vtype = 1;//振动强度范围为 1~255，1 代表强度最小，255代表强度最大
                } else if ("2".equals(strength)) {
                    vtype = 127;
                } else if ("3".equals(strength)) {
                    vtype = 255;
                }

                // 单次指定时长，指定振幅的震动
                VibrationEffect effect = VibrationEffect.createOneShot(time, vtype);
                vibrator = ((Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE));
                vibrator.vibrate(effect);
            } else {
                // Before API 26 the strength is ignored and only the duration is used.
                vibrator = ((Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE));
                vibrator.vibrate(time);
            }

        } catch (Exception e) {
            showLog("shake error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 关闭震动
     */

    public void stopShake() {
        // Clearing the field after cancel makes repeated calls no-ops. goAppToHome, exit and
        // onDestroy all call this.
        try {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络连接状态
     *
     * @param context
     * @param iCallBack
     */
    public void sdkNetworkState(Context context, ICallBack iCallBack) {
        // The network check runs even when iCallBack is null. The reply always uses code 1, with
        // "state" as the string "1" or "0".
        boolean hasNetwork = DeviceUtils.isHaveNetwork(context.getApplicationContext());
        if (iCallBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", String.valueOf(hasNetwork ? 1 : 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            iCallBack.result(1, jsonObject);
        }
    }

    /**
     * 存档
     *
     * @param gameData  游戏数据
     * @param iCallBack 回调
     */
    public void saveGameData(String gameData, final ICallBack iCallBack) {
        // Only sdkType 1 is refused; init state is not checked. The save result's code and message
        // are passed on and its data string is dropped.
        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        PerCacheManager.getInstance().saveGameData(gameData, new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                iCallBack.result(code, setMsgToData(msg));
            }
        });
    }

    /**
     * 强制保存游戏存档
     */
    public void forceUpGameData(String eAppId, String uid, String gameData, final ICallBack iCallBack) {
        // No sdkType or init checks: the request goes straight to PerCacheManager with the given
        // app id and uid.
        PerCacheManager.getInstance().forceUpGameData(eAppId, uid, gameData, new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                iCallBack.result(code, setMsgToData(msg));
            }
        });
    }

    /**
     * 从服务器中获取存档
     */
    public void getSerivceGameData(String eAppId, String uid, final ICallBack iCallBack) {
        // Passes the server's code through and puts both the message and the returned save string
        // in the reply.
        PerCacheManager.getInstance().getDataFromService(eAppId, uid, new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    jsonObject.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(code, jsonObject);
            }
        });
    }

    /**
     * 获取游戏存档数据
     *
     * @param iCallBack 回调
     */
    public void getGameData(final ICallBack iCallBack) {
        if (sdkType == 1) {
            showLog("AdSdk no share function");
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        // Same reply shape as getSerivceGameData, but the save is read from PerCacheManager's own
        // source rather than a given app id and uid.
        PerCacheManager.getInstance().getGameData(new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    jsonObject.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(code, jsonObject);
            }
        });
    }

    // 进行支付

    public void buy(Activity activity, final PayOrderInfo payOrderInfo, final ICallBack iCallBack) {
        showLog("pay start");

        // PaySdk's code is passed through unchanged. Order fields are added only when the code is
        // 2 and a result entity exists; every other outcome carries only "msg".
        PaySdk.getInstance().pay(payOrderInfo, new OnPayListener() {
            @Override
            public void result(int code, String msg, PayResultEntity payResultEntity) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);

                    if (code == 2 && payResultEntity != null) {
                        jsonObject.put("pay_oid", payResultEntity.getOrderSn());
                        jsonObject.put("pay_cp_oid", payResultEntity.getCpTradeSn());
                        jsonObject.put("pay_pid", payResultEntity.getCommodityId());
                        jsonObject.put("money", payResultEntity.getMoney());
                    }
                } catch (Exception e) {
                    showLog("pay error, joint result data error " + e.getMessage());
                    e.printStackTrace();
                }
                iCallBack.result(code, jsonObject);
            }
        });
    }


    /**
     * 保存数据并发送产品
     *
     * @param oid
     * @param money
     */
    public void sendProduct(final Activity activity, String oid, int money) {
        // The order id is stored locally before the server update, and the row is deleted only
        // when updateOrder reports code 1. A failed or unanswered update therefore leaves it
        // stored. The delete uses the order id returned by the callback, not oid.
        showLog("will send product");
        try {
            showLog("save data from send product");// 保存订单到本地数据库
            PayOrderService.insertAll(activity.getApplicationContext(), oid);
        } catch (Exception e) {
            showLog("send product save data error " + e.getMessage());
            e.printStackTrace();
        }
        PayModel payModel = new PayModel();
        payModel.updateOrder(oid, money, new PayModel.OnSendProductCallBack() {
            @Override
            public void result(int code, String msg, String orderId) {
                showLog("send product result " + code + " " + msg);
                if (code == 1) {
                    try {
                        List<String> list = new ArrayList<>();
                        list.add(orderId);
                        PayOrderService.deleteOrder(activity, list);// 从本地订单数据库删除此订单
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 补单
     *
     * @param onRepairListener
     */
    public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
        // Hands the listener to PaySdk.repairOrder, which runs the repair at this call.
        PaySdk.getInstance().repairOrder(onRepairListener);
    }


    public void openShopping(Activity activity, String url, final ICallBack iCallBack) {

    }

    public void addMoney(Activity activity, String money, final ICallBack iCallBack) {

    }


    @Override
    public void goAppToHome() {
        // Vibration is stopped when the app goes to the background, before the superclass
        // handling.
        stopShake();
        super.goAppToHome();
    }

    @Override
    public void backAppFromHome() {
        callbackTimeFromComeback();
        super.backAppFromHome();
    }

    /**
     * Does nothing unless an offline listener is registered. Otherwise it fetches server time, has
     * StatisticsSdk turn it into an offline duration, reports it, and restarts online timing. The
     * time may be null when the fetch fails.
     */
    private void callbackTimeFromComeback() {
        // 离线事件监听
        if (StatisticsSdk.getInstance().getOnOfflineListener() == null)
            return;
        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int code, String msg, String time) {
                long t = StatisticsSdk.getInstance().getLeaveTime(time);
                StatisticsSdk.getInstance().callbackTimeFromComeback(t);
                StatisticsSdk.getInstance().leaveStart();// 开启在线统计
            }
        });
    }

    /**
     * 获取服务器时间
     *
     * @param iCallBack
     */
    public void getServiceTime(final ICallBack iCallBack) {
        // A null callback returns at once, and sdkType 1 is refused. For sgVerision 1 the time
        // string arrives still encoded and is AES-decoded here. For version 0
        // getServiceTimeFromSerivce has already decoded it.
        if (iCallBack == null)
            return;
        if (sdkType == 1) {
            showLog("AdSdk no share function");
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }
        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int code, String msg, String time) {
                JSONObject jsonObject = new JSONObject();
                long t = 0;
                try {
                    if (SmallManager.getInstance().sgVerision == 1) {
                        // AES 解密
                        String aesTime = AESUtils.decode(time);
                        // An empty result becomes 0. Non-numeric text throws
                        // NumberFormatException, which is caught, so the reply then has no "time"
                        // key but still gets the message.
                        t = TextUtils.isEmpty(aesTime)?0:Long.valueOf(aesTime);
                    } else {
                        // Version 0 hands on the time already RC4-decoded.
                        t = TextUtils.isEmpty(time)?0:Long.valueOf(time);
                    }
                    jsonObject.put("time", t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(code, setMsgToData(jsonObject, msg));
            }
        });
    }

    /**
     * Passes on a time only when the code is 1 and the entity's time is non-empty. Version 0 is
     * RC4-decoded through deCodeTime, and version 1 is passed raw. A failed decode, another
     * version, or any other code gives the callback a null time with the original code and
     * message.
     */
    private void getServiceTimeFromSerivce(final GetServiceTimeCallBack getServiceTimeCallBack) {
        MainModel mainModel = new MainModel();
        mainModel.getServiceTime(new MainModel.GetServiceCaallBack() {
            @Override
            public void result(int code, String msg, ServiceTimeEntity serviceTimeEntity) {
                showLog("getServiceTime result " + code + " " + msg);
                String time = null;

                if (code == 1 && !TextUtils.isEmpty(serviceTimeEntity.getService_time())) {
                    time = serviceTimeEntity.getService_time();
                    if (SmallManager.getInstance().sgVerision == 0) {
                        // RC4 解密
                        if (deCodeTime(code, msg, time, getServiceTimeCallBack))
                            return;
                    } else if (SmallManager.getInstance().sgVerision == 1) {
                        if (getServiceTimeCallBack != null)
                            getServiceTimeCallBack.result(code, msg, serviceTimeEntity.getService_time());
                        return;
                    }
                }
                if (getServiceTimeCallBack != null)
                    getServiceTimeCallBack.result(code, msg, null);
            }
        });
    }

    /**
     * Base64-decodes the text, then RC4-decrypts it with SmallManager's secret. Returns true only
     * after a non-empty result has been handed to the callback; false, including on any exception,
     * makes the caller send null instead.
     */
    private boolean deCodeTime(int code, String msg, String encodeTime, GetServiceTimeCallBack getServiceTimeCallBack) {
        try {
            byte[] inputData = Base64.decode(encodeTime, Base64.DEFAULT);
            String t = RC4.decry_RC4(inputData, SmallManager.getInstance().getSecret());
            if (!TextUtils.isEmpty(t)) {
                if (getServiceTimeCallBack != null)
                    getServiceTimeCallBack.result(code, msg, t);
                return true;
            }
        } catch (Exception e) {
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * time is decoded text for sgVerision 0, still AES-encoded for version 1, and null when
     * unavailable.
     */
    public interface GetServiceTimeCallBack {
        void result(int code, String msg, String time);
    }

    public interface InitCallBack {
        void result(int code, String msg);
    }

    /**
     * 离线事件监听
     *
     * @param iCallBack
     */
    public void setOnOfflineListener(final ICallBack iCallBack) {
        // Replaces any listener already set in StatisticsSdk. Every report reaches the caller with
        // code 1 and the duration as a long under "time".
        StatisticsSdk.getInstance().setOnOfflineListener(new StatisticsSdk.OnOfflineListener() {
            @Override
            public void result(long time) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "获取离线时间成功");
                    jsonObject.put("time", time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(1, jsonObject);
            }
        });
    }

    /**
     * 前后台切换监听
     * @param iCallBack
     */
    public void setOnSelectHomeListener(final ICallBack iCallBack) {
        // Code 1 means the app went to the background; any other code is reported as a return to
        // the foreground. The code is passed on unchanged.
        GameHelper.getInstance().setOnSelectHomeListener(new GameHelper.OnSelectHomeListener() {
            @Override
            public void onSelect(int code) {
                if (iCallBack != null) {
                    String msg = code == 1 ? "应用从前台进入后台" : "应用从后台回到前台";
                    iCallBack.result(code, setMsgToData(msg));
                }
            }
        });
    }

    /**
     * Confirming calls exit() and then the callback with code 1 and null data. Cancelling closes
     * the dialog without calling the callback. If building or showing the dialog throws, the game
     * exits at once as if confirmed.
     */
    public void exit(Context context, final ICallBack iCallBack) {
        showLog("sdk exit");
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(UIManager.getText(BR.string.system_hint));
            builder.setMessage(UIManager.getText(BR.string.sure_exit_game));
            builder.setPositiveButton(UIManager.getText(BR.string.exit_game), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    exit();
                    iCallBack.result(1, null);
                }
            }).setNegativeButton(UIManager.getText(BR.string.continue_game),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        } catch (Exception e) {
            showLog("exitgame error: " + e.getMessage());
            e.printStackTrace();
            exit();
            iCallBack.result(1, null);
        }
    }

    @Override
    public void exit() {
        // Stops vibration and closes the offline-time measurement before the superclass exit.
        showLog("exit");
        stopShake();
        // 统计离线事件
        StatisticsSdk.getInstance().leaveEnd();
        super.exit();
    }



    public void onCreate(Activity activity) {
        // 渠道初始化
        ChannelAdapter.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ChannelAdapter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ChannelAdapter.getInstance().onRestart(activity);
    }

    public void permissionResume(Activity activity){
        try {
            PermissionManager.getInstance().onResume(activity);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Failures in PermissionManager.onResume are swallowed in permissionResume, so the channel's
     * onResume below still runs. Returning from the background is reported only after init has
     * started, and only when onStop had set the background flag, so each trip is reported once.
     */
    public void onResume(Activity activity) {
        // 权限监听是否成功
        permissionResume(activity);

        if (smallState > 0) {// 已经发起过初始化
            if (isBackground() && (SdkUtils.isAppOnForeground(activity) || SdkUtils.isAppOnTopTask(activity))) {
                setBackground(false);
                backAppFromHome();
                GameHelper.getInstance().backAppFromHome();
            }
            if (sdkType != 1) {
            }
        }
        ChannelAdapter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ChannelAdapter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        // The app counts as in the background when either check fails. The flag set here is what
        // onResume later tests before reporting the return.
        if (smallState > 0) {
            if (!SdkUtils.isAppOnForeground(activity) || !SdkUtils.isAppOnTopTask(activity)) {
                setBackground(true);//是否在后台  =true
                goAppToHome();
                GameHelper.getInstance().goAppToHome();
            }
        }
        ChannelAdapter.getInstance().onStop(activity);
    }

    /**
     * Stops vibration and closes the offline timer before the superclass and channel teardown.
     */
    public void onDestroy(Activity activity) {
        showLog("onDestroy");
        stopShake();
        // 统计离线事件
        StatisticsSdk.getInstance().leaveEnd();
        super.onDestroy();
        ChannelAdapter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ChannelAdapter.getInstance().onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ChannelAdapter.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * PermissionManager sees the permission result before the channel SDK does.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ChannelAdapter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
