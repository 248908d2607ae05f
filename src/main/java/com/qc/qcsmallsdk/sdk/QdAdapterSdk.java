/*
 * Bridges the public SDK interfaces onto the SmallSdk singleton: each method passes its arguments
 * to the matching method of SmallSdk.getInstance() and adds no result of its own. Some calls add a
 * step first. Ad loading, ad showing, sharing and buying record the calling activity in
 * SmallManager, using a separate setter for each role, and the two ad calls also pull the
 * placement id out of their parameter map. The class keeps no fields, so all its state lives in
 * those two singletons; QdSDK creates one instance and routes its calls through it.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.qc.qcbasecompose.utils.ActivityUtils;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.base.BaseSdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.ISmallSdk;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.SmallSdk;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the base, ad, buy, shop and game-data interfaces together with the lifecycle hooks,
 * so a single object can stand behind every entry point QdSDK offers.
 */
public class QdAdapterSdk implements ISmallSdk, ISmallSdk.AdSdk, ISmallSdk.BuySdk, ISmallSdk.ShopSdk, ISmallSdk.GameDataSdk, BaseSdk.Lifecycle {

    public QdAdapterSdk() {
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> extra, ICallBack callBack) {
        // The activity, extra map and callback go through unchanged, and no context is recorded in
        // SmallManager here, unlike the ad, share and buy calls.
        SmallSdk.getInstance().init(activity,extra, callBack);
    }

    /**
     * Forwards to SmallSdk's bn_tap_init, and QdSDK.bn_tap_init calls this method, so the two
     * spellings must stay paired.
     */
    public void bn_tap_Init(Activity activity, HashMap<String, Object> extra, ICallBack callBack) {
        SmallSdk.getInstance().bn_tap_init(activity,extra, callBack);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallBack callBack) {
        SmallSdk.getInstance().onRequestRunPermission(activity, permissions, callBack);
    }

    @Override
    public void loadingAd(Activity activity, HashMap<String, Object> loadAdParams, ICallBack callBack) {
        // Recorded before the forward, so SmallManager already holds this activity as the load-ad
        // context when SmallSdk.loadingAd starts.
        SmallManager.getInstance().setLoadAdContext(activity);
        // The full map is forwarded as well, and only the placement id is lifted out as its own
        // argument: for a map holding adpos_id = p1 plus other keys, SmallSdk receives p1 first
        // and the whole map second.
        String adposId = getAdposidFromMap(loadAdParams);
        SmallSdk.getInstance().loadingAd(adposId, loadAdParams, callBack);
    }

    @Override
    public void showAd(Activity activity, HashMap<String, Object> showAdParams, ICallBack callBack) {
        // Showing records the activity through its own setter, separate from the one used for
        // loading.
        SmallManager.getInstance().setShowAdContext(activity);
        String adposId = getAdposidFromMap(showAdParams);
        SmallSdk.getInstance().showAd(adposId, showAdParams, callBack);
    }

    /**
     * Both ad calls read the placement id through this one helper; what it returns for a missing
     * key or a non-string value is up to HashUtils.getHashStrValue.
     */
    private String getAdposidFromMap(HashMap<String, Object> params) {
        return HashUtils.getHashStrValue(params,"adpos_id");
    }

    @Override
    public void share(Activity activity, String shareParams, ICallBack callBack) {
        // The activity is only recorded in SmallManager, and SmallSdk.share itself receives just
        // the parameter string and the callback.
        SmallManager.getInstance().setShareContext(activity);
        SmallSdk.getInstance().share(shareParams, callBack);
    }

    @Override
    public void shake(int shakeLong, String shakeLevel) {
        SmallSdk.getInstance().shake(shakeLong, shakeLevel);
    }

    @Override
    public void uploadGame(HashMap<String, Object> uploadParams) {
        SmallSdk.getInstance().uploadGame(uploadParams);
    }

    @Override
    public void saveGameData(String gameData, ICallBack callBack) {
        SmallSdk.getInstance().saveGameData(gameData, callBack);
    }

    @Override
    public void getGameData(ICallBack callBack) {
        SmallSdk.getInstance().getGameData(callBack);
    }

    @Override
    public void forceUpGameData(String eappid, String openid, String gameData, ICallBack callBack) {
        SmallSdk.getInstance().forceUpGameData(eappid, openid, gameData, callBack);
    }

    @Override
    public void getSerivceGameData(String eappid, String openid, ICallBack callBack) {
        SmallSdk.getInstance().getSerivceGameData(eappid, openid, callBack);
    }

    @Override
    public void sdkNetworkState(Activity activity, ICallBack callBack) {
        SmallSdk.getInstance().sdkNetworkState(activity, callBack);
    }

    @Override
    public void sdkGetServiceTime(ICallBack callBack) {
        SmallSdk.getInstance().sdkGetServiceTime(callBack);
    }

    @Override
    public void setOnOfflineListener(ICallBack callBack) {
        SmallSdk.getInstance().setOnOfflineListener(callBack);
    }

    @Override
    public void openOutsideApp(Activity activity, String downloadURL) {
        SmallSdk.getInstance().openOutsideApp(activity, downloadURL);
    }

    @Override
    public void setOnSelectHomeListener(ICallBack callBack) {
        SmallSdk.getInstance().setOnSelectHomeListener(callBack);
    }

    public void easyDownload(Activity activity,HashMap<String, Object> downloadParams,ICallBack callBack) {
        SmallSdk.getInstance().easyDownload(activity,downloadParams,callBack);
    }

    @Override
    public void getProductList(Activity activity,ProductCallBack callback) {
        SmallSdk.getInstance().getProductList(activity,callback);
    }

    @Override
    public void buy(Activity activity, PayOrderInfo message, ICallBack callback) {
        // Buy is the only purchase or shop call here that records a context in SmallManager, and
        // the activity is also passed straight to SmallSdk.buy.
        SmallManager.getInstance().setPayContext(activity);
        SmallSdk.getInstance().buy(activity,message, callback);
    }

    @Override
    public void sendProduct(Activity activity, String oid, int money) {
        SmallSdk.getInstance().sendProduct(activity, oid, money);
    }

    @Override
    public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
        SmallSdk.getInstance().setOnRepairListener(onRepairListener);
    }

    @Override
    public void getSubProductInfo(List<String> productIds, ICallBack callBack) {
        SmallSdk.getInstance().getSubProductInfo(productIds, callBack);
    }

    @Override
    public void openShopping(Activity activity, String jsonMsg, ICallBack iCallBack) {
        SmallSdk.getInstance().openShopping(activity, jsonMsg, iCallBack);
    }

    @Override
    public void addMoney(Activity activity, String message, ICallBack iCallBack) {
        SmallSdk.getInstance().addMoney(activity, message, iCallBack);
    }

    @Override
    public void exit(Activity activity, ICallBack listener) {
        SmallSdk.getInstance().exit(activity, listener);
    }

    @Override
    public void onCreate(Activity activity) {
        // When ActivityUtils.preventOpenActivity returns true, the method returns before SmallSdk
        // sees onCreate. Every other lifecycle method forwards with no such test, so SmallSdk can
        // still receive onStart, onResume or onDestroy for an activity whose onCreate it never
        // got.
        if (ActivityUtils.preventOpenActivity(activity)) {
            return;
        }
        SmallSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SmallSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        SmallSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SmallSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SmallSdk.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SmallSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SmallSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SmallSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SmallSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded as received, with no filtering by request code here.
        SmallSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SmallSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
