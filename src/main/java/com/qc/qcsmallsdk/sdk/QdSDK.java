/*
 * Exposes the SDK's public entry points through one process-wide instance, obtained with
 * getInstance(). Each forwarding method logs its name at verbose level, makes sure the lazily
 * created QdAdapterSdk exists, and then passes its arguments unchanged to the matching adapter
 * method, which in turn reaches SmallSdk. applicationCreate is the exception: it never touches the
 * adapter. Instead it calls SdkManager.AppCreate and loads the Base64-encoded asset config/config
 * into Constant.FILENAME_BASE. Because check() runs inside every forwarding method, callers need
 * no separate setup step before their first call.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.qc.qcbasecompose.utils.AssetUtils;
import com.qc.qcsmallsdk.base.BaseSdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.ISmallSdk;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SdkManager;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the same interfaces as QdAdapterSdk, so both sides of each forward share one
 * signature and the delegation stays one-to-one.
 */
public class QdSDK implements ISmallSdk, ISmallSdk.AdSdk, ISmallSdk.BuySdk, ISmallSdk.ShopSdk, ISmallSdk.GameDataSdk, BaseSdk.Lifecycle {
    /**
     * Held volatile so the double-checked lock in getInstance publishes a fully constructed object
     * to threads that read the field without taking the lock.
     */
    private static volatile QdSDK qdSDK = null;

    /**
     * Created on first use by check(), not by the constructor; it stays null until some forwarding
     * method runs, and once set it is never replaced, not even by onDestroy.
     */
    private QdAdapterSdk qdAdapterSdk;

    /**
     * The outer null test skips locking once the instance exists, and the inner test, taken under
     * the class lock, stops two threads that both saw null from each building an instance.
     */
    public static QdSDK getInstance() {
        if (qdSDK == null) {
            synchronized (QdSDK.class) {
                if (qdSDK == null) {
                    qdSDK = new QdSDK();
                }
            }
        }
        return qdSDK;
    }

    /**
     * Every forwarding method calls this right before touching qdAdapterSdk, which is what lets
     * any of them be the first call without a null dereference.
     */
    private void check() {
        if (qdAdapterSdk == null) {
            qdAdapterSdk = new QdAdapterSdk();
        }
    }

    /**
     * Writes at Android's verbose level under the tag DEBUG, and every message in this class goes
     * through here.
     */
    private void showLog(String info) {
        Log.v("DEBUG", info);
    }

    /**
     * 初始化SDK,setApplicationContext
     */
    public void applicationCreate(Context context) {
        showLog("[Qd_Application] small application onCreate");
        // Called first, so whatever it does with the context runs before this method assigns
        // Constant.FILENAME_BASE.
        SdkManager.AppCreate(context);
        /*
        配置文件内容为 base64 编码
         */
        Constant.FILENAME_BASE = new String(android.util.Base64.decode(AssetUtils.getAssetContent(context, "config/config"), android.util.Base64.DEFAULT));
        // Logs the decoded value in full at verbose level.
        showLog("[Qd_Application] FILENAME_BASE==" + Constant.FILENAME_BASE);
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> extra, ICallBack callBack) {
        showLog("[QdSDK] init");
        // Nothing here checks that applicationCreate has run, so the forward happens whether or
        // not Constant.FILENAME_BASE has been loaded.
        check();
        qdAdapterSdk.init(activity, extra, callBack);
    }

    /**
     * Follows the same steps as init, including the same log text, but forwards to the adapter's
     * bn_tap_Init instead.
     */
    public void bn_tap_init(Activity activity, HashMap<String, Object> extra, ICallBack callBack) {
        showLog("[QdSDK] init");
        check();
        qdAdapterSdk.bn_tap_Init(activity, extra, callBack);
    }
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallBack callBack) {
        showLog("[QdSDK] onRequestRunPermission");
        check();
        qdAdapterSdk.onRequestRunPermission(activity, permissions, callBack);
    }
    @Override
    public void loadingAd(Activity activity, HashMap<String, Object> loadAdParams, ICallBack callBack) {
        showLog("[QdSDK] loadingAd");
        check();
        qdAdapterSdk.loadingAd(activity, loadAdParams, callBack);
    }

    @Override
    public void showAd(Activity activity, HashMap<String, Object> showAdParams, ICallBack callBack) {
        showLog("[QdSDK] showAd");
        check();
        qdAdapterSdk.showAd(activity, showAdParams, callBack);
    }

    @Override
    public void share(Activity activity, String shareParams, ICallBack callBack) {
        showLog("[QdSDK] share");
        check();
        qdAdapterSdk.share(activity, shareParams, callBack);
    }

    @Override
    public void shake(int shakeLong, String shakeLevel) {
        showLog("[QdSDK] shake");
        check();
        qdAdapterSdk.shake(shakeLong, shakeLevel);
    }

    @Override
    public void uploadGame(HashMap<String, Object> uploadParams) {
        showLog("[QdSDK] uploadGame");
        check();
        qdAdapterSdk.uploadGame(uploadParams);
    }

    @Override
    public void saveGameData(String gameData, ICallBack callBack) {
        showLog("[QdSDK] saveGameData");
        check();
        qdAdapterSdk.saveGameData(gameData, callBack);
    }

    @Override
    public void getGameData(ICallBack callBack) {
        showLog("[QdSDK] getGameData");
        check();
        qdAdapterSdk.getGameData(callBack);
    }

    @Override
    public void forceUpGameData(String eappid, String openid, String gameData, ICallBack callBack) {
        showLog("[QdSDK] forceUpGameData");
        check();
        qdAdapterSdk.forceUpGameData(eappid, openid, gameData, callBack);
    }

    @Override
    public void getSerivceGameData(String eappid, String openid, ICallBack callBack) {
        showLog("[QdSDK] getSerivceGameData");
        check();
        qdAdapterSdk.getSerivceGameData(eappid, openid, callBack);
    }

    @Override
    public void sdkNetworkState(Activity activity, ICallBack callBack) {
        showLog("[QdSDK] sdkNetworkState");
        check();
        qdAdapterSdk.sdkNetworkState(activity, callBack);
    }

    @Override
    public void sdkGetServiceTime(ICallBack callBack) {
        showLog("[QdSDK] sdkGetServiceTime");
        check();
        qdAdapterSdk.sdkGetServiceTime(callBack);
    }

    @Override
    public void setOnOfflineListener(ICallBack callBack) {
        showLog("[QdSDK] setOnOfflineListener");
        check();
        qdAdapterSdk.setOnOfflineListener(callBack);
    }

    @Override
    public void openOutsideApp(Activity activity, String downloadURL) {
        showLog("[QdSDK] openOutsideApp");
        check();
        qdAdapterSdk.openOutsideApp(activity, downloadURL);
    }

    @Override
    public void setOnSelectHomeListener(ICallBack callBack) {
        showLog("[QdSDK] setOnSelectHomeListener");
        check();
        qdAdapterSdk.setOnSelectHomeListener(callBack);
    }

    public void easyDownload(Activity activity, HashMap<String, Object> downloadParams, ICallBack callBack){
        showLog("[QdSDK] easyDownload");
        check();
        qdAdapterSdk.easyDownload(activity,downloadParams,callBack);
    }

    @Override
    public void getProductList(Activity activity,ProductCallBack callback) {
        showLog("[QdSDK] getProductList");
        check();
        qdAdapterSdk.getProductList(activity,callback);
    }

    @Override
    public void buy(Activity activity, PayOrderInfo message, ICallBack callback) {
        // The PayOrderInfo object is handed on unchanged; the adapter is where the activity gets
        // recorded as the pay context.
        showLog("[QdSDK] buy");
        check();
        qdAdapterSdk.buy(activity,message, callback);
    }

    @Override
    public void sendProduct(Activity activity, String oid, int money) {
        showLog("[QdSDK] sendProduct");
        check();
        qdAdapterSdk.sendProduct(activity, oid, money);
    }

    @Override
    public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
        showLog("[QdSDK] setOnRepairListener");
        check();
        qdAdapterSdk.setOnRepairListener(onRepairListener);
    }

    @Override
    public void getSubProductInfo(List<String> productIds, ICallBack callBack) {
        showLog("[QdSDK] getSubProductInfo");
        check();
        qdAdapterSdk.getSubProductInfo(productIds, callBack);
    }

    @Override
    public void openShopping(Activity activity, String jsonMsg, ICallBack iCallBack) {
        showLog("[QdSDK] openShopping");
        check();
        qdAdapterSdk.openShopping(activity, jsonMsg, iCallBack);
    }

    @Override
    public void addMoney(Activity activity, String message, ICallBack iCallBack) {
        showLog("[QdSDK] addMoney");
        check();
        qdAdapterSdk.addMoney(activity, message, iCallBack);
    }

    @Override
    public void exit(Activity activity, ICallBack listener) {
        showLog("[QdSDK] exit");
        check();
        qdAdapterSdk.exit(activity, listener);
    }

    @Override
    public void onCreate(Activity activity) {
        // Logs and forwards every time; whether onCreate actually reaches SmallSdk is decided in
        // the adapter by ActivityUtils.preventOpenActivity.
        showLog("[QdSDK] onCreate");
        check();
        qdAdapterSdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        showLog("[QdSDK] onStart");
        check();
        qdAdapterSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        showLog("[QdSDK] onRestart");
        check();
        qdAdapterSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        showLog("[QdSDK] onResume");
        check();
        qdAdapterSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        showLog("[QdSDK] onPause");
        check();
        qdAdapterSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        showLog("[QdSDK] onStop");
        check();
        qdAdapterSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The adapter is kept after onDestroy, so later calls, including those for a new activity,
        // reuse the same QdAdapterSdk.
        showLog("[QdSDK] onDestroy");
        check();
        qdAdapterSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        showLog("[QdSDK] onNewIntent");
        check();
        qdAdapterSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        showLog("[QdSDK] onWindowFocusChanged");
        check();
        qdAdapterSdk.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        showLog("[QdSDK] onActivityResult");
        check();
        qdAdapterSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The request code and both arrays go through the adapter to SmallSdk exactly as received.
        showLog("[QdSDK] onRequestPermissionsResult");
        check();
        qdAdapterSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
