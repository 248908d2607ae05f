/*
 * Bridges a game engine to the QdSDK singleton: each public sdk method takes a JSON string from
 * the game, turns it into the values or map QdSDK expects, and hands it to a private helper that
 * calls QdSDK with an ICallBack. That callback adds the integer result to the JSONObject it
 * receives under the key "code" and forwards the object's text to the matching EngineCallBack
 * method. It forwards null instead when parsing, the activity check or the callback itself fails.
 * The activity and EngineCallBack stored by initEngine are shared by every request, so initEngine
 * must run first: until then, requests that check the activity fail, and with no EngineCallBack
 * every result is discarded. Custom events, shake, opening an outside app and sending a product
 * report nothing back at all.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single process-wide instance. Every request and every anonymous callback reads the two fields
 * below when it runs, not when it was created, so calling initEngine again sends the results of
 * requests still in flight to the new EngineCallBack.
 */
public class EngineAdapter {
    /**
     * Created lazily by getInstance and never cleared afterwards.
     */
    private static EngineAdapter engineAdapter = null;
    /**
     * Activity handed to QdSDK for permission, init, share, network state, ads, pay, download,
     * product delivery and opening outside apps; stays null until initEngine runs.
     */
    private Activity mActivity;
    /**
     * Receiver of every forwarded result. Each call site tests it for null, so while it is unset,
     * results are dropped silently instead of throwing.
     */
    private EngineCallBack engineCallBack;

    public static EngineAdapter getInstance(){
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (engineAdapter == null) {
            synchronized (EngineAdapter.class) {
                if (engineAdapter == null) {
                    engineAdapter = new EngineAdapter();
                }
            }
        }
        return engineAdapter;
    }

    private void showLog(String msg) {
        SmallLog.show("engineAdapter",msg);
    }

    /**
     * Stores both references only. Nothing is registered with QdSDK here, so the home, offline and
     * repair listeners still need their own sdk calls after this.
     */
    public void initEngine(Activity activity, EngineCallBack engineCallBack) {
        this.mActivity = activity;
        this.engineCallBack = engineCallBack;
    }

    /**
     * sdk初始化
     * @param params
     */
    public void sdkInit(String params) {
        try {
            showLog("game call sdkInit");
            JSONObject jsonObject = new JSONObject(params);

            // The cast requires gameVersion to be a JSON string. A missing key throws
            // JSONException, and a number such as 3 throws ClassCastException; both end in
            // sdkInitCallBack(null).
            String gameVersion = (String) jsonObject.get("gameVersion");
            // From API 23 (M), where permissions are granted at run time, init waits for the
            // permission step; on older versions init runs at once on the calling thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getPermission(gameVersion);
            } else {
                init(gameVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLog("game call sdkInit error");
            if (engineCallBack != null) {
                engineCallBack.sdkInitCallBack(null);
            }
        }
    }

    private void getPermission(String gameVersion) {
        // The request is posted to the main looper, so sdkInit returns before the permission step
        // runs, and init then happens later on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty list is passed; the code here names no permission itself.
                List<String> perdatas = new ArrayList<>();
                QdSDK.getInstance().onRequestRunPermission(mActivity, perdatas, new ICallBack() {
                    @Override
                    public void result(int code, JSONObject jsonObject) {
                        // Only codes 1 and 0 are handled. Any other code leaves the game without
                        // an init callback.
                        if (code == 1) {//成功
                            Log.v("MainActivity", "动态申请权限成功");
                            init(gameVersion);
                        } else if (code == 0) {//失败
                            Log.v("MainActivity", "申请权限失败");
                            if (engineCallBack != null) {
                                engineCallBack.sdkInitCallBack(null);
                            }
                        }
                    }
                });
            }
        });
    }

    private void init(String gameVersion) {
        // On API 23 and up this runs from the posted permission callback, so the activity is read
        // at that later time. A null activity answers null without calling QdSDK.
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkInitCallBack(null);
            }
            return;
        }
        showLog("start sdk init");
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameVersion", gameVersion);
        QdSDK.getInstance().init(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    // If adding the code fails, the object is still forwarded, just without it.
                    // For example, code 1 with {"msg":"ok"} reaches the game as
                    // {"msg":"ok","code":1}.
                    jsonObject.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (engineCallBack != null) {
                    engineCallBack.sdkInitCallBack(jsonObject.toString());
                }
            }
        });
    }
    /**
     * 分享功能
     * @param params
     */
    public void sdkShare(String params) {
        try {
            showLog("game call sdkShare");
            JSONObject jsonObject = new JSONObject(params);

            String extra = null;
            // extra is optional. When present it must be a JSON string; any other type fails the
            // cast and sends sdkShareCallBack(null).
            if (jsonObject.has("extra")) {
                extra = (String) jsonObject.get("extra");
            }
            share(extra);
        } catch (Exception e) {
            e.printStackTrace();
            showLog("game call sdkShare error");
            if (engineCallBack != null) {
                engineCallBack.sdkShareCallBack(null);
            }
        }
    }

    private void share(String extra) {
        // Without an activity the share is not attempted and the game gets a null result at once.
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkShareCallBack(null);
            }
            return;
        }
        showLog("start sdk share");
        QdSDK.getInstance().share(mActivity, extra, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    // If adding the code throws, this path sends null rather than the object
                    // without a code, which is what init does.
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkShareCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkShareCallBack(null);
                    }
                }
            }
        });
    }

    /**
     * 自定义事件上报接口
     * @param params
     */
    public void sdkCustomAction(String params) {
        try {
            showLog("game call sdkCustomAction");
            JSONObject jsonObject = new JSONObject(params);
            // Custom events have no EngineCallBack method, so failures here and in uploadGame are
            // only logged.
            uploadGame(jsonObject);
        }catch (Exception e){
            showLog("game call sdkCustomAction error");
            e.printStackTrace();
        }
    }

    private void uploadGame(JSONObject jsonObject) {
        try {
            showLog("start sdk uploadGame");
            HashMap<String, Object> params = new HashMap<>();

            // event is required. A missing key throws into the outer catch, and an empty string
            // returns; in both cases nothing is uploaded and nothing is reported.
            String event  = (String) jsonObject.get("event");
            if (TextUtils.isEmpty(event)) {
                return;
            }
            params.put("event", event);
            // rid, rn and rl are copied with their JSON types kept, and skipped when absent or
            // JSON null, so the map never carries a null for them.
            if (jsonObject.has("rid")) {
                if (!jsonObject.isNull("rid")) {
                    params.put("rid", jsonObject.get("rid"));
                }
            }

            if (jsonObject.has("rn")) {
                if (!jsonObject.isNull("rn")) {
                    params.put("rn", jsonObject.get("rn"));
                }
            }

            if (jsonObject.has("rl")) {
                if (!jsonObject.isNull("rl")) {
                    params.put("rl", jsonObject.get("rl"));
                }
            }
            // extra must be a JSON object, and each of its values is read with getString, so a
            // number 5 arrives as "5". If extra is not an object, the inner catch drops it and the
            // event is still uploaded without it.
            if (jsonObject.has("extra")) {
                try {
                    HashMap<String, String> extra = new HashMap<>();
                    JSONObject extraObj = (JSONObject) jsonObject.get("extra");
                    Iterator<String> it = extraObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = extraObj.getString(key);
                        extra.put(key, value);
                    }
                    params.put("extra",extra);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fire-and-forget: QdSDK gets no callback for this upload.
            QdSDK.getInstance().uploadGame(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *     震动
     * @param params
     */
    public void sdkShake(String params) {
        try {
            showLog("game call sdkShake");
            JSONObject jsonObject = new JSONObject(params);
            // Both values must be JSON strings. {"time":"300","strength":"s"} passes, while a
            // numeric 300 fails the cast, so shake is never reached.
            String time = (String) jsonObject.get("time");
            String strength = (String) jsonObject.get("strength");
            shake(time,strength);
        }catch (Exception e){
            showLog("game call sdkShake error");
            e.printStackTrace();
        }
    }

    private void shake(String time, String strength) {
        try {
            showLog("start sdk shake");
            // A time that is not a whole number, such as "0.5", throws NumberFormatException,
            // which is swallowed. QdSDK.shake is then not called and nothing is reported.
            int mTime = Integer.parseInt(time);
            QdSDK.getInstance().shake(mTime,strength);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes no input and has no failure path before registration; every later result from the
     * listener goes to sdkSetSelectHomeListener.
     */
    public void sdkSetSelectHomeListener() {
        showLog("game call sdkSetSelectHomeListener");
        setSelectHomeListener();
    }

    private void setSelectHomeListener() {
        // Registers a listener rather than making a single request. Each time QdSDK reports
        // through it, the code is merged in and forwarded, and a failure to merge forwards null.
        QdSDK.getInstance().setOnSelectHomeListener(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkSetSelectHomeListener(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkSetSelectHomeListener(null);
                    }
                }
            }
        });
    }

    /**
     * 保存用户游戏数据
     * @param params
     */
    public void sdkSaveData(String params){
        try {
            showLog("game call sdkSaveData");
            JSONObject jsonObject = new JSONObject(params);
            // Parsing and then serializing again checks that the text is a JSON object and
            // normalizes it, so { "lv" : 3 } is saved as {"lv":3}. Text that is not an object gets
            // sdkSaveDataCallBack(null) without reaching QdSDK.
            saveGameData(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkSaveData error");
            if (engineCallBack != null) {
                engineCallBack.sdkSaveDataCallBack(null);
            }
        }

    }

    private void saveGameData(String data) {
        QdSDK.getInstance().saveGameData(data, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    // This log is written when the save result arrives, not when the save starts.
                    showLog("start sdk saveGameData");
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkSaveDataCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkSaveDataCallBack(null);
                    }
                }
            }
        });
    }

    /**
     * 获取存档
     */
    public void sdkGetData() {
        showLog("game call sdkGetData");
        // Takes no input and needs no activity, so the request always goes to QdSDK; only the
        // result depends on the EngineCallBack being set.
        getGameData();
    }

    private void getGameData() {
        showLog("start sdk getGameData");
        QdSDK.getInstance().getGameData(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);

                    if (engineCallBack != null) {
                        engineCallBack.sdkGetDataCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLog("getGameData error ");
                    if (engineCallBack != null) {
                        engineCallBack.sdkGetDataCallBack(null);
                    }
                }
            }
        });
    }

    /**
     *     强制上传数据
     * @param params
     */
    public void sdkForceUpData(String params) {
        try {
            showLog("game call sdkForceUpData");

            // Empty input and empty content are each rejected before QdSDK is called, with a null
            // sdkForceUpDataCallBack.
            if (TextUtils.isEmpty(params)) {
                sdkForceUpDataError();
                return;
            }

            JSONObject jsonObject = new JSONObject(params);
            // optString turns a missing uid or eapp_id into "" and turns non-string values into
            // text, so a uid of 42 is sent as "42".
            String uid = jsonObject.optString("uid","");
            String content = jsonObject.optString("content","");
            String eAppId = jsonObject.optString("eapp_id","");
            if (TextUtils.isEmpty(content)) {
                sdkForceUpDataError();
                return;
            }
            forceUpGameData(eAppId,uid,content);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkForceUpData error");
            sdkForceUpDataError();
        }
    }

    /**
     * Shared by the three rejection paths of sdkForceUpData: empty input, empty content and a
     * parse error.
     */
    private void sdkForceUpDataError() {
        if (engineCallBack != null) {
            engineCallBack.sdkForceUpDataCallBack(null);
        }
    }

    private void forceUpGameData(String eAppId, String uid, String data){
        showLog("start sdk forceUpGameData");
        // Note the argument order: QdSDK takes eAppId first, then uid, while the game's JSON names
        // them independently.
        QdSDK.getInstance().forceUpGameData(eAppId, uid, data, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkForceUpDataCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLog("forceUpGameData error ");
                    if (engineCallBack != null) {
                        engineCallBack.sdkForceUpDataCallBack(null);
                    }
                }
            }
        });
    }

    public void sdkGetSerivceGameData(String params) {
        try {
            showLog("game call sdkGetSerivceGameData");

            String uid = null;
            String eAppId = null;
            // With empty input both ids stay null rather than "", and the request still goes to
            // QdSDK. With input, a missing key becomes "".
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                uid = jsonObject.optString("uid", "");
                eAppId = jsonObject.optString("eapp_id", "");
            }
            getSerivceGameData(eAppId, uid);
        }catch (Exception e) {
            e.printStackTrace();
            showLog("game call sdkForceUpData error");
            if (engineCallBack != null) {
                engineCallBack.sdkGetSerivceGameDataCallBack(null);
            }
        }
    }
    private void getSerivceGameData(String eAppid, String uid){
        showLog("start sdk getSerivceGameData");
        QdSDK.getInstance().getSerivceGameData(eAppid, uid, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkGetSerivceGameDataCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLog("getGameData error ");
                    if (engineCallBack != null) {
                        engineCallBack.sdkGetSerivceGameDataCallBack(null);
                    }
                }
            }
        });
    }

    public void sdkOpenOutsideApp(String url){
        try {
            showLog("game call sdkOpenOutsideApp");
            // No result is reported for this call; the catch only logs exceptions thrown while
            // starting it.
            openOutsideApp(url);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkOpenOutsideApp error");
        }
    }

    private void openOutsideApp(String url) {
        showLog("start sdk openOutsideApp");
        QdSDK.getInstance().openOutsideApp(mActivity,url);
    }

    /**
     * 联网状态
     */
    public void sdkNetworkState() {
        showLog("game call sdkNetworkState");
        // Takes no input; a missing activity answers sdkNetworkStateCallBack(null) at once,
        // without asking QdSDK.
        getNetworkState();
    }

    private void getNetworkState() {
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkNetworkStateCallBack(null);
            }
            return;
        }
        showLog("start sdk getNetworkState");
        QdSDK.getInstance().sdkNetworkState(mActivity, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkNetworkStateCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkNetworkStateCallBack(null);
                    }
                }
            }
        });
    }

    /**
     * 获取服务器时间戳
     */
    public void sdkGetServiceTime() {
        showLog("game call sdkGetServiceTime");
        // Needs no activity, so it is sent to QdSDK even before initEngine; the time is then lost
        // if no EngineCallBack is set.
        getServiceTime();
    }

    private void getServiceTime() {
        showLog("start sdk getServiceTime");
        QdSDK.getInstance().sdkGetServiceTime(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkGetServiceTimeCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkGetServiceTimeCallBack(null);
                    }
                }
            }
        });
    }

    /**
     * 下线提醒
     */
    public void sdkOnOfflineListener() {
        showLog("game call sdkGetServiceTime");
        setOnOfflineListener();
    }

    private void setOnOfflineListener() {
        showLog("start sdk setOnOfflineListener");
        // Registers a listener; every offline notice from QdSDK is forwarded through
        // sdkOnOfflineListenerCallBack with its code merged in.
        QdSDK.getInstance().setOnOfflineListener(new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkOnOfflineListenerCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkOnOfflineListenerCallBack(null);
                    }
                }
            }
        });
    }

    public void sdkLoadingAd(String data){
        try {
            showLog("game call sdkLoadingAd");
            JSONObject jsonObject = new JSONObject(data);

            // ad_id must be a JSON string. A missing or non-string ad_id throws before anything is
            // posted and sends sdkLoadingAdCallBack(null).
            final String ad_id = (String) jsonObject.get("ad_id");
            final HashMap<String, Object> params = new HashMap<>();
            // Every top-level key is copied with its JSON value type, so nested objects stay
            // JSONObject or JSONArray, and ad_id itself also stays in the map.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }

            // Loading runs on the main thread in a task posted after this method returns. The map
            // is handed to that task and not touched here again.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingAd(ad_id, params);
                }
            });
        }catch (Exception e) {
            showLog("game call sdkLoadingAd error");
            e.printStackTrace();
            if (engineCallBack != null) {
                engineCallBack.sdkLoadingAdCallBack(null);
            }
        }
    }

    private void loadingAd(String id, HashMap<String, Object> params) {
        // Read on the main thread when the posted task runs, not at the moment the game called.
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkLoadingAdCallBack(null);
            }
            return;
        }

        showLog("start sdk loadingAd");
        // The id is stored again under adpos_id, replacing any adpos_id the game sent:
        // {"ad_id":"a1","n":2} reaches QdSDK as {ad_id=a1, n=2, adpos_id=a1}.
        params.put("adpos_id",id);
        QdSDK.getInstance().loadingAd(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkLoadingAdCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkLoadingAdCallBack(null);
                    }
                }
            }
        });
    }
    /**
     *     广告
     * @param data
     */
    public void sdkAd(String data){
        try {
            showLog("game call sdkAd");
            JSONObject jsonObject = new JSONObject(data);

            // Parsing matches sdkLoadingAd, but showAd is then called on the calling thread with
            // no main-thread post.
            String ad_id = (String) jsonObject.get("ad_id");
            HashMap<String, Object> params = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }

            showAd(ad_id, params);
        }catch (Exception e){
            e.printStackTrace();
            showLog("game call sdkAd error");
            if (engineCallBack != null) {
                engineCallBack.sdkAdCallBack(null);
            }
        }
    }

    private void showAd(String id, HashMap<String, Object> params) {
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkAdCallBack(null);
            }
            return;
        }
        showLog("start sdk showAd");
        // As in loadingAd, the game's ad_id also becomes adpos_id, overwriting any adpos_id in the
        // input.
        params.put("adpos_id",id);
        QdSDK.getInstance().showAd(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkAdCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkAdCallBack(null);
                    }
                }
            }
        });
    }
    /**
     * 补单回调
     */
    public void setOnRepairListener() {
        showLog("game call setOnRepairListener");
        repairListener();
    }

    private void repairListener() {
        showLog("start sdk repairListener");
        // Registers a listener. Each repair report from QdSDK, with its list of RepairOrderEntity,
        // is turned into JSON and passed to setOnRepairListenerCallBack.
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int code, String msg, List<RepairOrderEntity> datas) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code",code);
                    jsonObject.put(",msg", msg);

                    // The payload sent to the game is the Gson form of this OrdersResult, which
                    // holds the code, the message and the order list.
                    OrdersResult ordersResult = new OrdersResult();
                    ordersResult.code = code;
                    ordersResult.msg = msg;
                    ordersResult.datas = datas;
                    // If Gson fails, the game receives this empty string; a failure anywhere else
                    // in the callback sends null instead.
                    String content = "";
                    try {
                        Gson gson = new Gson();
                        content = gson.toJson(ordersResult);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    showLog("start call back repairListener");
                    if (engineCallBack != null) {
                        engineCallBack.setOnRepairListenerCallBack(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.setOnRepairListenerCallBack(null);
                    }
                }
            }
        });
    }

    /**
     *     发货接口
     * @param oid
     * @param money
     */
    public void sdkSendProduct(String oid, int money) {
        showLog("game call sdkSendProduct " + oid);
        sendProduct(oid, money);
    }

    private void sendProduct(String oid, int money) {
        // Without an activity, delivery is skipped silently, and no callback exists for this call
        // either way.
        if (mActivity == null) {
            return;
        }
        showLog("start sdk sendProduct");
        QdSDK.getInstance().sendProduct(mActivity, oid, money);
    }

    /**
     *     充值
     * @param data
     */
    public void sdkPay(String data) {
        try {
            showLog("game call sdkPay");
            JSONObject jsonObject = new JSONObject(data);
            // All keys are copied with their JSON types; getPayInfo later reads only the known
            // ones and ignores the rest.
            final HashMap<String, Object> params = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            pay(params);
        } catch (Exception e) {
            showLog("game call sdkPay error");
            e.printStackTrace();
            if (engineCallBack != null) {
                engineCallBack.sdkPayCallBack(null);
            }
        }
    }

    private void pay(final HashMap<String, Object> params) {
        // This check runs on the calling thread before the post, so a null activity answers at
        // once. The field is read again when the posted task runs.
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkPayCallBack(null);
            }
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                showLog("start sdk pay");
                // getPayInfo runs inside the posted task, so the order is built on the main thread
                // just before buy.
                QdSDK.getInstance().buy(mActivity, getPayInfo(params), new ICallBack() {
                    @Override
                    public void result(int code, JSONObject jsonObject) {
                        try {
                            jsonObject.put("code", code);
                            if (engineCallBack != null) {
                                engineCallBack.sdkPayCallBack(jsonObject.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (engineCallBack != null) {
                                engineCallBack.sdkPayCallBack(null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Every field but the levels is read with String.valueOf, so JSON numbers arrive as text and
     * a JSON null arrives as the string "null". An amount of 600 becomes "600". Absent keys stay
     * null, and absent levels stay -1.
     */
    private PayOrderInfo getPayInfo(HashMap<String, Object> params){
        String cpOrderID = null;
        String roleID  = null;
        String roleName = null;
        String serverID = null;
        String serverName = null;
        String amount = null;
        String productCount = null;
        String productName = null;
        String productType = null;
        String productID = null;
        String desc = null;
        String rate = null;

        int roleLevel = -1;
        int vipLevel  = -1;

        if (params.containsKey("cp_order_id")) {
            cpOrderID = String.valueOf(params.get("cp_order_id"));
        }
        if (params.containsKey("role_id")) {
            roleID = String.valueOf(params.get("role_id"));
        }
        if (params.containsKey("role_name")) {
            roleName = String.valueOf(params.get("role_name"));
        }
        if(params.containsKey("server_id")){
            serverID = String.valueOf( params.get("server_id"));
        }
        if(params.containsKey("server_name")){
            serverName = String.valueOf( params.get("server_name"));
        }
        if(params.containsKey("amount")){
            amount = String.valueOf( params.get("amount"));
        }
        if(params.containsKey("product_count")){
            productCount = String.valueOf( params.get("product_count"));
        }
        if(params.containsKey("product_name")){
            productName = String.valueOf( params.get("product_name"));
        }
        if(params.containsKey("product_type")){
            productType = String.valueOf( params.get("product_type"));
        }
        if(params.containsKey("product_id")){
            productID = String.valueOf( params.get("product_id"));
        }
        if(params.containsKey("desc")) {
            desc = String.valueOf(params.get("desc"));
        }
        if(params.containsKey("rate")){
            rate = String.valueOf( params.get("rate"));
        }
        // The levels are read as JSON reads an int: 12, "12" and 12.0 give 12, and an absent key,
        // a JSON null or a value that is no number leaves -1.
        JSONObject levels = new JSONObject(params);
        roleLevel = levels.optInt("role_level", roleLevel);
        vipLevel = levels.optInt("vip_level", vipLevel);

        // No field is required: missing ones are set as null or -1, and the order is still passed
        // to buy.
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setCpOrderID(cpOrderID);
        orderInfo.setRoleID(roleID);
        orderInfo.setRoleName(roleName);
        orderInfo.setRoleLevel(roleLevel);
        orderInfo.setVipLevel(vipLevel);
        orderInfo.setServerID(serverID);
        orderInfo.setServerName(serverName);
        orderInfo.setAmount(amount);
        orderInfo.setProductCount(productCount);
        orderInfo.setProductName(productName);
        orderInfo.setProductType(productType);
        orderInfo.setProductID(productID);
        orderInfo.setDesc(desc);
        orderInfo.setRate(rate);
        return orderInfo;
    }

    /**
     * sdk下载
     * @param data
     */
    public void sdkDownload(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            HashMap<String, Object> params = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
            // No key is required: the whole map goes to easyDownload as parsed, and only invalid
            // JSON is rejected, with sdkDownloadCallBack(null).
            download(params);
        } catch (Exception e) {
            showLog("game call sdkDownload error");
            e.printStackTrace();
            if (engineCallBack != null) {
                engineCallBack.sdkDownloadCallBack(null);
            }
        }
    }

    private void download(final HashMap<String, Object> params) {
        // Runs on the calling thread with no main-thread post; a null activity answers null at
        // once.
        if (mActivity == null) {
            if (engineCallBack != null) {
                engineCallBack.sdkDownloadCallBack(null);
            }
            return;
        }

        showLog("start sdk download");
        // Every time QdSDK calls back for this download, the code is merged in and forwarded, and
        // a failure to merge forwards null.
        QdSDK.getInstance().easyDownload(mActivity, params, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                try {
                    jsonObject.put("code", code);
                    if (engineCallBack != null) {
                        engineCallBack.sdkDownloadCallBack(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (engineCallBack != null) {
                        engineCallBack.sdkDownloadCallBack(null);
                    }
                }
            }
        });
    }
}
