/*
 * Builds signed requests to the server and hands each result to a caller-supplied callback, and
 * also downloads a file with progress reporting. Each request method reads identity and device
 * values from the SmallManager, DeviceInfoManager and DeviceInfoModel singletons and fills a
 * parameter map. It then adds a sign computed from that map and sends the map through an
 * HttpHelper from the inherited builder. Callback codes follow one convention: 1 for success and 0
 * for failure, with transport error messages passed through getHttpErrorMsg. union_bn_tap_init is
 * the one method that orders calls: it runs the v1 initial request and only then the v2 init
 * request.
 */
package com.qc.qcsmallsdk.small;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.DownloadListener;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.ProductInfo;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.OrderEntity;
import com.qc.qcsmallsdk.small.entity.ServiceTimeEntity;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.DeviceInfoModel;
import com.qc.qcsmallsdk.utils.MiitHelper;
import com.qc.qcsmallsdk.utils.UIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds no instance state: every method builds its own parameter map and HttpHelper, so calls
 * share data only through the singletons they read.
 */
public class MainModel extends BaseModel {

    /**
     * Result of the init variants: code 1 with the server's msg and entity on success, 0 with a
     * localized or HTTP error message otherwise; data is null when a local check fails before any
     * request.
     */
    public interface InitCallBack{
        void result(int code , String msg , InitEntity data);
    }

    /**
     * Sends the init request to Constant.URL_INIT. The optional channel parameter comes from
     * getChannel, unlike tapInit.
     */
    public void init(final InitCallBack initCallBack){

        Context context = SmallManager.getInstance().getContext();

        SmallLog.show("MainModel","start to get init data");

        String uid = SmallManager.getInstance().getUid();

        SmallLog.show("MainModel","the uid is " + uid);

        // uid, appId and junhai channel are checked in that order before any device data is read.
        // The first empty one ends the call with code 0 and a localized message, and no request is
        // made.
        if(TextUtils.isEmpty(uid)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();

        SmallLog.show("MainModel","the appId is " + appId);

        if(TextUtils.isEmpty(appId)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();

        SmallLog.show("MainModel","the junhaiChannel is " + junhaiChannel);

        if(TextUtils.isEmpty(junhaiChannel)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        // All three init variants put the same keys. They differ only in where channel comes from
        // and in the URL.
        Map<String, Object> params = new HashMap<>();

        //设置uid
        params.put("uid" , uid);

        //设置appId
        params.put("app_id" , appId);

        //设置OS版本
        params.put("os" , DeviceInfoManager.getInstance().getOS());

        //设置IMEI
        params.put("imei" , DeviceInfoManager.getInstance().getIMEI());

        //设置DeviceId
        params.put("device_id" , DeviceInfoManager.getInstance().getDeviceUUID());

        //设置游戏版本号
        params.put("gv" , SmallManager.getInstance().getGameVersion());

        //设置手机型號
        params.put("model" , DeviceInfoManager.getInstance().getDeviceName());

        //设置渠道号
        params.put("ld" , junhaiChannel);

        //设置时间戳
        params.put("time" , TimeUtil.unixTimeString());

        //设置OS版本号
        params.put("osv" , Build.VERSION.RELEASE);

        //设置SDK版本号
        params.put("sdkv" , SmallManager.getInstance().getSdkVersion());

        //设置广告Id
        params.put("ad_id" , SmallManager.getInstance().getAdid());

        // sgVerision is read as a field, not through a getter; it is sent as sa_gr in the init and
        // service-time requests.
        params.put("sa_gr" , SmallManager.getInstance().sgVerision);

        params.put("ua" , SmallManager.getInstance().getUseragent());

        //设置签名SHA1
        params.put("sign_sha1" , DeviceInfoModel.getInstance().getSignSha1Str(context));

        // channel is left out entirely, not sent empty, when SmallManager has none, so the signed
        // map differs between the two cases.
        if(!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            params.put("channel", SmallManager.getInstance().getChannel());
        }

        params.put("and_id" , DeviceInfoManager.getInstance().getAndroidID());

        // oaid is only sent when the SDK type is not 2; for type 2 the key is absent from the map
        // and so from the signature input.
        if(SmallManager.getInstance().getSdkType()!=2){
            params.put("oaid" , MiitHelper.getInstance().getOaid());
        }

        //设置签名
        params.put("sign" , getSign(params));

        // The sign was put as the last key on purpose: getSign only sees keys already in the map
        // when it runs, so any parameter added after it would go out without being covered.
        String url = Constant.URL_INIT;

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2 , true)
                .setTime(10)
                .build();

        // On success the code passed on is always 1, whatever code the HTTP layer reports; the
        // entity is first logged as JSON via Gson.
        httpHelper.doPost(url, params, new HttpCallBack<InitEntity>() {

            @Override
            public void onSuccess(InitEntity data, int code , String msg) {
                SmallLog.show("MainModel" , "request init result success " + new Gson().toJson(data));
                if(initCallBack!=null){
                    initCallBack.result(1, msg,data);
                }
            }

            @Override
            public void onError(InitEntity data, int code , String msg) {
                // The inherited onError runs before the caller is told; the caller gets the
                // message from getHttpErrorMsg and any data the error carried.
                super.onError(data, code, msg);
                SmallLog.show("MainModel" , "request init result error " + code);
                if(initCallBack!=null){
                    initCallBack.result(0, getHttpErrorMsg(code , msg) ,data);
                }
            }

        });
    }

    /**
     * Runs bnInit and, only if it reports code 1, tapInit. The bnInit entity is discarded, so the
     * caller gets either the tapInit result or the bnInit failure with its message. The two
     * requests run strictly one after the other, because tapInit is started from inside bnInit's
     * callback.
     */
    public void union_bn_tap_init(final InitCallBack initCallBack){
        bnInit(new InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity data) {
                // Any code other than 1 from bnInit stops the chain here, and tapInit is never
                // sent.
                if(code == 1){
                    tapInit(initCallBack);
                }else{
                    if(initCallBack!=null){
                        initCallBack.result(0, msg ,data);
                    }
                }
            }
        });
    }

    /**
     * Same checks and keys as init, but channel comes from getUnionChannel and the request goes to
     * the v2 init path on Constant.URL_HTTP_BASE. It is reached only through union_bn_tap_init
     * after bnInit succeeded, so its checks repeat ones that already passed unless SmallManager
     * state changed in between.
     */
    private void tapInit(final InitCallBack initCallBack){

        Context context = SmallManager.getInstance().getContext();

        SmallLog.show("MainModel","start to get init data");

        String uid = SmallManager.getInstance().getUid();

        SmallLog.show("MainModel","the uid is " + uid);

        if(TextUtils.isEmpty(uid)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();

        SmallLog.show("MainModel","the appId is " + appId);

        if(TextUtils.isEmpty(appId)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();

        SmallLog.show("MainModel","the junhaiChannel is " + junhaiChannel);

        if(TextUtils.isEmpty(junhaiChannel)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        Map<String, Object> params = new HashMap<>();

        //设置uid
        params.put("uid" , uid);

        //设置appId
        params.put("app_id" , appId);

        //设置OS版本
        params.put("os" , DeviceInfoManager.getInstance().getOS());

        //设置IMEI
        params.put("imei" , DeviceInfoManager.getInstance().getIMEI());

        //设置DeviceId
        params.put("device_id" , DeviceInfoManager.getInstance().getDeviceUUID());

        //设置游戏版本号
        params.put("gv" , SmallManager.getInstance().getGameVersion());

        //设置手机型號
        params.put("model" , DeviceInfoManager.getInstance().getDeviceName());

        //设置渠道号
        params.put("ld" , junhaiChannel);

        //设置时间戳
        params.put("time" , TimeUtil.unixTimeString());

        //设置OS版本号
        params.put("osv" , Build.VERSION.RELEASE);

        //设置SDK版本号
        params.put("sdkv" , SmallManager.getInstance().getSdkVersion());

        //设置广告Id
        params.put("ad_id" , SmallManager.getInstance().getAdid());

        params.put("sa_gr" , SmallManager.getInstance().sgVerision);

        params.put("ua" , SmallManager.getInstance().getUseragent());

        //设置签名SHA1
        params.put("sign_sha1" , DeviceInfoModel.getInstance().getSignSha1Str(context));

        // The union channel here is the one key whose source differs from bnInit's map; everything
        // else is built the same way.
        if(!TextUtils.isEmpty(SmallManager.getInstance().getUnionChannel())) {
            params.put("channel", SmallManager.getInstance().getUnionChannel());
        }

        params.put("and_id" , DeviceInfoManager.getInstance().getAndroidID());

        if(SmallManager.getInstance().getSdkType()!=2){
            params.put("oaid" , MiitHelper.getInstance().getOaid());
        }

        //设置签名
        params.put("sign" , getSign(params));

        String baseUrl = Constant.URL_HTTP_BASE;

        String url = baseUrl + "/v2/init";

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2 , true)
                .setTime(10)
                .build();

        httpHelper.doPost(url, params, new HttpCallBack<InitEntity>() {

            @Override
            public void onSuccess(InitEntity data, int code , String msg) {
                SmallLog.show("MainModel" , "request init result success " + new Gson().toJson(data));
                if(initCallBack!=null){
                    initCallBack.result(1, msg,data);
                }
            }

            @Override
            public void onError(InitEntity data, int code , String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel" , "request init result error " + code);
                if(initCallBack!=null){
                    initCallBack.result(0, getHttpErrorMsg(code , msg) ,data);
                }
            }

        });
    }

    /**
     * First step of union_bn_tap_init. It matches init in checks, keys and channel source, but
     * posts to the v1 initial path on Constant.URL_HTTP_BASE instead of Constant.URL_INIT.
     */
    private void bnInit(final InitCallBack initCallBack){

        Context context = SmallManager.getInstance().getContext();

        SmallLog.show("MainModel","start to get init data");

        String uid = SmallManager.getInstance().getUid();

        SmallLog.show("MainModel","the uid is " + uid);

        if(TextUtils.isEmpty(uid)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();

        SmallLog.show("MainModel","the appId is " + appId);

        if(TextUtils.isEmpty(appId)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }

        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();

        SmallLog.show("MainModel","the junhaiChannel is " + junhaiChannel);

        if(TextUtils.isEmpty(junhaiChannel)){
            initCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        Map<String, Object> params = new HashMap<>();

        //设置uid
        params.put("uid" , uid);

        //设置appId
        params.put("app_id" , appId);

        //设置OS版本
        params.put("os" , DeviceInfoManager.getInstance().getOS());

        //设置IMEI
        params.put("imei" , DeviceInfoManager.getInstance().getIMEI());

        //设置DeviceId
        params.put("device_id" , DeviceInfoManager.getInstance().getDeviceUUID());

        //设置游戏版本号
        params.put("gv" , SmallManager.getInstance().getGameVersion());

        //设置手机型號
        params.put("model" , DeviceInfoManager.getInstance().getDeviceName());

        //设置渠道号
        params.put("ld" , junhaiChannel);

        //设置时间戳
        params.put("time" , TimeUtil.unixTimeString());

        //设置OS版本号
        params.put("osv" , Build.VERSION.RELEASE);

        //设置SDK版本号
        params.put("sdkv" , SmallManager.getInstance().getSdkVersion());

        //设置广告Id
        params.put("ad_id" , SmallManager.getInstance().getAdid());

        params.put("sa_gr" , SmallManager.getInstance().sgVerision);

        params.put("ua" , SmallManager.getInstance().getUseragent());

        //设置签名SHA1
        params.put("sign_sha1" , DeviceInfoModel.getInstance().getSignSha1Str(context));

        if(!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            params.put("channel", SmallManager.getInstance().getChannel());
        }

        params.put("and_id" , DeviceInfoManager.getInstance().getAndroidID());

        if(SmallManager.getInstance().getSdkType()!=2){
            params.put("oaid" , MiitHelper.getInstance().getOaid());
        }

        //设置签名
        params.put("sign" , getSign(params));

        String baseUrl = Constant.URL_HTTP_BASE;

        String url = baseUrl + "/v1/initial";

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2 , true)
                .setTime(10)
                .build();

        httpHelper.doPost(url, params, new HttpCallBack<InitEntity>() {

            @Override
            public void onSuccess(InitEntity data, int code , String msg) {
                SmallLog.show("MainModel" , "request init result success " + new Gson().toJson(data));
                if(initCallBack!=null){
                    initCallBack.result(1, msg,data);
                }
            }

            @Override
            public void onError(InitEntity data, int code , String msg) {
                super.onError(data, code, msg);
                SmallLog.show("MainModel" , "request init result error " + code);
                if(initCallBack!=null){
                    initCallBack.result(0, getHttpErrorMsg(code , msg) ,data);
                }
            }

        });
    }

    /**
     * code is 1 only when the server answered with code 1; every other outcome, including local
     * check failures, is 0.
     */
    public interface SaveCallBack{
        void result(int code , String msg);
    }

    /**
     * Uploads a caller string under eAppId and uid to Constant.URL_SAVE_SERIALIZE. eAppId is sent
     * as given, with no emptiness check.
     */
    public void saveDataTosService(String eAppId , String uid , String data , final SaveCallBack saveCallBack){

        // Without a callback there is no way to report anything, so the method returns before
        // checking or sending.
        if(saveCallBack==null){
            return;
        }

        // An empty uid argument falls back to the uid held by SmallManager; the call fails only
        // when both are empty. The log line prints the argument, which is empty at that point.
        if(TextUtils.isEmpty(uid)){
            String myUid = SmallManager.getInstance().getUid();
            if(TextUtils.isEmpty(myUid)) {
                SmallLog.show("MainModel", "the uid is " + uid);
                saveCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid));
                return;
            }
            uid = myUid;
        }

        String appId = SmallManager.getInstance().getAppId();

        if(TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel" , "the appId is " + appId);
            saveCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        // Empty data is rejected locally, so an empty payload never reaches the server.
        if (TextUtils.isEmpty(data)) {
            SmallLog.show("MainModel" , "the data is null");
            saveCallBack.result(0, UIManager.getText(BR.string.tips_data_null));
            return;
        }

        Map<String, Object> params = new HashMap<>();

        //设置uid
        params.put("uid" , uid);

        //设置eAppId
        params.put("eapp_id" , eAppId);

        //设置appId
        params.put("app_id" , appId);

        //设置用户数据
        params.put("data" , data);

        //设置时间戳
        params.put("time" , TimeUtil.unixTimeString());

        //设置签名
        params.put("sign" , getSign(params));

        // Uses a setTime value of 30, against 10 in the init, order and product requests.
        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2 , true)
                .setTime(30)
                .build();

        // The server's code is mapped: exactly 1 passes through, and anything else becomes 0 with
        // the server's msg kept. A successful HTTP exchange can therefore still be a failed save.
        httpHelper.doPost(Constant.URL_SAVE_SERIALIZE, params, new HttpCallBack<Object>() {

            @Override
            public void onSuccess(Object data , int code , String msg) {
                //保存成功
                if(code == 1) {
                    saveCallBack.result(code , msg);
                }else{
                    saveCallBack.result(0 , msg);
                }
            }

            @Override
            public void onError(Object data , int code , String msg) {
                super.onError(data , code , msg);
                saveCallBack.result(0, getHttpErrorMsg(code , msg));
            }
        });

    }

    /**
     * data carries the stored string only on success. On a transport error it is null; on a server
     * refusal it is whatever the server returned.
     */
    public interface PutCallBack{
        void result(int code , String msg , String data);
    }

    /**
     * Reads back, with GET from Constant.URL_GET_SERIALIZE, the string stored for eAppId and uid.
     * uid falls back to SmallManager the same way as in the save path.
     */
    public void getDataFromService(String eAppId , String uid , boolean isDelete , final PutCallBack putCallBack){

        if(putCallBack==null){
            return;
        }

        if(TextUtils.isEmpty(uid)){
            String myUid = SmallManager.getInstance().getUid();
            if(TextUtils.isEmpty(myUid)) {
                SmallLog.show("MainModel", "the uid is " + uid);
                putCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
                return;
            }
            uid = myUid;
        }

        String appId = SmallManager.getInstance().getAppId();

        if(TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel" , "the appId is " + appId);
            putCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        //如果需要删除则为-2 否则为2
        int times = 2;
        // isDelete changes only the first argument of setRequestTime. No delete flag is added to
        // the params, so the signed request is otherwise identical.
        if(isDelete){
            times = -2;
        }

        Map<String, Object> params = new HashMap<>();

        //设置uid
        params.put("uid" , uid);

        //设置eAppId
        params.put("eapp_id" , eAppId);

        //设置appId
        params.put("app_id" , appId);

        //设置时间戳
        params.put("time" , TimeUtil.unixTimeString());

        //设置签名
        params.put("sign" , getSign(params));

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(times , true)
                .setTime(30)
                .build();

        httpHelper.doGet(Constant.URL_GET_SERIALIZE, params, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String data , int code , String msg) {
                // Success needs both code 1 and a non-empty string. A code-1 reply with empty data
                // is reported as 0, so a caller can treat code 1 as meaning data is present.
                if(code == 1 && !TextUtils.isEmpty(data)) {
                    putCallBack.result(code , msg , data);
                }else{
                    putCallBack.result(0 , msg , data);
                }
            }

            @Override
            public void onError(String data , int code , String msg) {
                super.onError(data , code , msg);
                putCallBack.result(0, getHttpErrorMsg(code , msg) , null);
            }
        });

    }

    /**
     * Result of getServiceTime, carrying the server time entity when code is 1.
     */
    public interface GetServiceCaallBack{
        void result(int code , String msg , ServiceTimeEntity data);
    }

    /**
     * Fetches server time with GET from Constant.URL_GET_SERVICETIME, signing only app_id, time
     * and sa_gr. Only appId is checked; uid is not read.
     */
    public void getServiceTime(final GetServiceCaallBack getServiceCaallBack){

        String appId = SmallManager.getInstance().getAppId();

        if(TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel" , "the appId is " + appId);
            getServiceCaallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, Object> params = new HashMap<>();

        //设置appId
        params.put("app_id" , appId);

        //设置时间戳
        params.put("time" , TimeUtil.unixTimeString());

        params.put("sa_gr" , SmallManager.getInstance().sgVerision);

        //设置签名
        params.put("sign" , getSign(params));

        // The builder gets only setTime(10); setRequestTime is not called here, so whatever the
        // builder does without it applies.
        HttpHelper httpHelper = getHttpBuilder()
                .setTime(10)
                .build();

        httpHelper.doGet(Constant.URL_GET_SERVICETIME, params, new HttpCallBack<ServiceTimeEntity>() {

            @Override
            public void onSuccess(ServiceTimeEntity data , int code , String msg) {
                // A server code other than 1 becomes 0, but the entity is still handed over.
                if(code == 1) {
                    if(getServiceCaallBack!=null){
                        getServiceCaallBack.result(code , msg , data);
                    }
                }else{
                    if(getServiceCaallBack!=null){
                        getServiceCaallBack.result(0 , msg , data);
                    }
                }
            }

            @Override
            public void onError(ServiceTimeEntity data , int code , String msg) {
                super.onError(data , code , msg);
                if(getServiceCaallBack!=null){
                    getServiceCaallBack.result(0, getHttpErrorMsg(code , msg) , null);
                }
            }
        });
    }

    /**
     * Result of requestOrderInfo; data is the OrderEntity parsed from the reply.
     */
    public interface RequestOrderCallBack {

        void result(int code , String msg , OrderEntity data);
    }

    /**
     * Creates a payment order at Constant.URL_ORDER from the purchase details in orderInfo and the
     * chosen payType. No field is checked locally, and orderInfo is dereferenced directly, so it
     * must not be null.
     */
    public void requestOrderInfo(String payType , PayOrderInfo orderInfo , final RequestOrderCallBack callBack){

        SmallLog.showText("MainModel", "start requestOrderInfo");

        HashMap<String, Object> params = new HashMap<>();

        params.put("uid", SmallManager.getInstance().getUid());
        params.put("app_id", SmallManager.getInstance().getAppId());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // Order fields taken from PayOrderInfo: server, CP order id, notify URL, product id and
        // name, amount and role. money carries getAmount exactly as returned.
        params.put("server", orderInfo.getServerID());
        params.put("cp_trade_sn", orderInfo.getCpOrderID());
        params.put("notify_url", orderInfo.getNotifyUrl());
        params.put("ld", SmallManager.getInstance().getJunhaiChannel());
        params.put("pay_type", payType);
        params.put("commodity_id", orderInfo.getProductID());
        params.put("commodity", orderInfo.getProductName());
        params.put("money", orderInfo.getAmount());
        params.put("role_id", orderInfo.getRoleID());
        params.put("role_name", orderInfo.getRoleName());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("time", TimeUtil.unixTimeString());

        params.put("sign" , getSign(params));

        HttpHelper httpHelper =
                getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10)
                .build();

        httpHelper.doPost(Constant.URL_ORDER , params , new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity data, int code, String msg) {
                SmallLog.showText("MainModel", "request requestOrderInfo success");
                // Success is always reported as 1, without looking at the code argument.
                if(callBack!=null){
                    callBack.result(1,msg,data);
                }
            }

            @Override
            public void onError(OrderEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request requestOrderInfo fail , code : " + code + " , msg : " + msg);
                if(callBack!=null){
                    callBack.result(0,getHttpErrorMsg(code , msg) , data);
                }
            }
        });
    }

    /**
     * Result of getProductList; data is the parsed ProductInfo.
     */
    public  interface ProductListCallBack {

        void result(int code , String msg , ProductInfo data);
    }

    /**
     * Posts version, uid, app and channel values to Constant.URL_PRODUCT_LIST. On success it
     * caches the reply in the ProductInfo singleton.
     */
    public void getProductList(final ProductListCallBack callBack){

        SmallLog.showText("MainModel" , "start getProductList");

        HashMap<String, Object> params = new HashMap<>();
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("uid", SmallManager.getInstance().getUid());
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SmallManager.getInstance().getAppId());
        params.put("ld", SmallManager.getInstance().getJunhaiChannel());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("sign" , getSign(params));

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10)
                .build();

        httpHelper.doPost(Constant.URL_PRODUCT_LIST , params , new HttpCallBack<ProductInfo>() {

            @Override
            public void onSuccess(ProductInfo data, int code, String msg) {
                SmallLog.showText("MainModel", "request getProductList success");
                // The singleton is updated before the callback fires, so code in the callback that
                // reads ProductInfo.getInstance() already sees the new list.
                ProductInfo.getInstance().setProductInfo(data);
                if(callBack!=null){
                    callBack.result(1,msg,data);
                }
            }

            @Override
            public void onError(ProductInfo data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request getProductList fail , code : " + code + " , msg : " + msg);
                if(callBack!=null){
                    callBack.result(0,getHttpErrorMsg(code , msg) , data);
                }
            }
        });

    }

    /**
     * Result of getUserRecordInfo. The JSONObject is never null; it is empty when the reply had no
     * content or the call failed.
     */
    public interface GetUserRecordInfoCallBack{
        void result(int code, String msg, JSONObject jsonObject);
    }

    /**
     * Fetches the user's record with GET from Constant.URL_USER_RECORD, signing only uid and
     * app_id, with no timestamp. It reads the raw body itself, rather than a typed HttpCallBack,
     * so it can pull out the content object as a JSONObject.
     */
    public void getUserRecordInfo(final GetUserRecordInfoCallBack callBack){

        SmallLog.showText("MainModel","start getUserRecordInfo");

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", SmallManager.getInstance().getUid());
        params.put("app_id", SmallManager.getInstance().getAppId());
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setTime(10).build();

        httpHelper.doGet(Constant.URL_USER_RECORD, params, new BaseCallBack() {

            // Left empty: results come from the onResponse override below instead.
            @Override
            public void onSuccess(Object data, int code, String msg) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on the thread that delivers the response, before anything
                // is posted. An OkHttp body can be consumed only once, so it is kept as a string
                // for the posted task.
                final String body = response.body().string();
                // Posting to the main looper makes the callback run on the UI thread, in this path
                // and in onError.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            JSONObject jsonObject = new JSONObject(body);
                            // A missing ret counts as 0 and a missing msg falls back to a default
                            // failure text, so a reply without these fields reports failure.
                            int ret = jsonObject.optInt("ret", 0);
                            String msg = jsonObject.optString("msg", "获取订阅信息失败");
                            if(ret == 1){
                                // 成功
                                SmallLog.showText("MainModel", "getUserRecordInfo success" + " , data : " + jsonObject);
                                // With ret 1 but no content object, the callback still gets code 1
                                // with an empty JSONObject; for example {"ret":1,"msg":"ok"}
                                // yields (1, "ok", {}).
                                JSONObject content = jsonObject.optJSONObject("content");
                                if (content != null) {
                                    callBack.result(1, msg, content);
                                }else {
                                    callBack.result(1, msg, new JSONObject());
                                }
                            }else{
                                // 失败
                                callBack.result(0, msg, new JSONObject());
                            }
                        }catch (Exception e){
                            // Any parse error, including a body that is not JSON, ends as code 0
                            // with a fixed message instead of reaching the caller as an exception.
                            e.printStackTrace();
                            callBack.result(0, "数据解析异常", new JSONObject());
                        }
                    }
                });
            }

            /**
             * 请求失败
             *
             * @param data 服务器response
             * @param code 错误码
             * @param msg  错误信息
             */
            @Override
            public void onError(Object data, int code , final String msg) {
                // The inherited onError is not called here, and the message is forwarded as
                // received, without getHttpErrorMsg.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.result(0, msg, new JSONObject());
                    }
                });
            }
        });
    }

    /**
     * Result of sendNotifyUrl: 1 after any exchange that reaches onSuccess, 0 otherwise.
     */
    public interface SendNotifyCallBack{
        void result(int code , String msg);
    }

    /**
     * Posts purchase details (token, product id, order id), this app's package name and the app id
     * to a caller-supplied url, not a Constant endpoint. The SmallManager context must already be
     * set, because the package name is read from it without a check.
     */
    public void sendNotifyUrl(String url, String token, String productID, String orderID, final SendNotifyCallBack callBack){
        SmallLog.showText("MainModel" , "start sendNotifyUrl");

        Context context = SmallManager.getInstance().getContext();
        String packageName = context.getApplicationContext().getPackageName();

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("packageName", packageName);
        params.put("productId", productID);
        params.put("orderId", orderID);
        params.put("app_id", SmallManager.getInstance().getAppId());
        // sign covers the five keys above; unlike most requests here, this one carries no time
        // value.
        params.put("sign", getSign(params));


        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10)
                .build();
        httpHelper.doPost(url, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                SmallLog.showText("MainModel", "request sendNotifyUrl success");

                // The code in the reply is not checked; reaching onSuccess is enough to report 1.
                if(callBack!=null){
                    callBack.result(1,msg);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request sendNotifyUrl fail , code : " + code + " , msg : " + msg);

                if(callBack!=null){
                    callBack.result(0,getHttpErrorMsg(code , msg));
                }
            }
        });

    }

    /**
     * Downloads url to a file under the app's external update directory and reports start,
     * progress, completion or failure to downloadListener. The listener is called on whichever
     * thread runs the OkHttp callback; nothing is posted to the main thread. An earlier download
     * that is already complete is reused instead of being rewritten.
     */
    public void easyDownload(final String url , final DownloadListener downloadListener){
        // A plain HttpHelper is built here instead of getHttpBuilder, so none of the base model's
        // builder settings apply to downloads.
        HttpHelper helper = new HttpHelper.Builder().build();
        helper.easyDownload(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network-level failure passes the IOException message after a fixed prefix.
                if(downloadListener != null){
                    downloadListener.fail(0 , "网络请求错误，"+e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // An error status carries an error page, not the file.
                    if (!response.isSuccessful()) {
                        if (downloadListener != null) {
                            downloadListener.fail(0, "下载失败");
                        }
                        return;
                    }
                    // contentLength is the declared size from the response; OkHttp returns -1 when
                    // the length is unknown.
                    long total = response.body().contentLength();

                    // The target file is named by HashUtils.md5 of the URL, so the same URL always
                    // maps to the same file. When getFile returns null, opening the output stream
                    // below throws and the catch reports failure.
                    File file = getFile(url);
                    // An existing file whose size equals the declared length counts as complete,
                    // and its path is returned without reading the body. A size mismatch deletes
                    // the file so the body is written fresh; for example, a 4096-byte file against
                    // a total of 4096 is reused, but against 8192 it is deleted.
                    if(file!=null && file.exists()){
                        //检测文件是否完整
                        if(file.length() == total){
                            //文件文整 直接返回
                            if(downloadListener!=null){
                                downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                                return;
                            }
                        }else{
                            //文件不完整 删除已有文件
                            file.delete();
                        }
                    }

                    // start receives the declared total before any bytes are written.
                    if(downloadListener!=null){
                        downloadListener.start(total);
                    }

                    is = response.body().byteStream();

                    // The stream is opened in overwrite mode, so nothing is appended to what was
                    // on disk.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int oldprogress = 0;
                    while ((len = is.read(buf)) != -1)
                    {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Integer percent of the bytes written so far. With a total of 10000 and a
                        // first chunk of 2048, 2048 / 10000 * 100 = 20.48, which truncates to 20.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        if(oldprogress != progress){
                            oldprogress = progress;
                            if(downloadListener!=null){
                                downloadListener.loading(progress);
                            }
                        }
                    }
                    // 下载完成
                    fos.flush();
                    // complete is called after flush, with the absolute path of the written file.
                    if(downloadListener!=null){
                        downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                    }
                } catch (Throwable e) {
                    // Throwable is caught so that any failure in the body, including a null file,
                    // ends in a single fail call.
                    e.printStackTrace();
                    if(downloadListener!=null){
                        downloadListener.fail(0 , "下载失败");
                    }
                }finally {
                    // Each stream is closed in its own try, so a failure closing the input does
                    // not skip closing the output. The response is closed last on every path,
                    // including the early returns above.
                    try
                    {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try
                    {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    response.close();
                }
            }
        });
    }

    /**
     * Maps a download URL to a file named by HashUtils.md5 of the URL, in the update subdirectory
     * of the app's external files dir. Returns null if that directory is unavailable, the URL is
     * empty or the hash is empty; the file itself is not created here.
     */
    private File getFile(String url) {

        // getExternalFilesDir can return null when external storage is not available, which the
        // check below turns into a null result.
        File dir = SmallManager.getInstance().getContext().getExternalFilesDir("update");
        File file = null;
        if(dir!=null && !TextUtils.isEmpty(url)) {
            String md5Path = HashUtils.md5(url);
            if(!TextUtils.isEmpty(md5Path)) {
                file = new File(dir.getPath(), md5Path);
            }
        }
        return file;
    }
}
