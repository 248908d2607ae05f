/*
 * Builds signed form requests for the payment backend and returns their outcomes through
 * caller-supplied callbacks. Each public method first reads uid, appId and related values from the
 * SmallManager singleton and returns early through its callback when a required one is empty. It
 * then fills a parameter map, adds a sign computed by getSign over that map, attaches the
 * logged-in user's access token when there is one, and posts through an HttpHelper from
 * getHttpBuilder. Order queries encode uid and order id with OrderQueryCipher and decode the reply
 * into a list of PayResultEntity. Order creation stores the server's OrderResultEntity on the
 * PayRequestEntity it was given.
 */
package com.qc.qcsmallsdk.buy.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.buy.entity.OrderResultEntity;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.MiitHelper;
import com.qc.qcsmallsdk.utils.RC4;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method returns as soon as doPost is issued, so the outcome reaches the caller only
 * through the callback it passed in. A 401 on the success path goes to the shared
 * LoginModel.logoutCallback instead of that callback.
 */
public class PayModel extends BaseModel {

    /**
     * Sends debug text through SmallLog under the fixed tag PayModel, so every message from this
     * model shares one tag.
     */
    private void showLog(String msg) {
        SmallLog.show("PayModel", msg);
    }

    /**
     * Queries without a specific order: the null id is turned into an empty string before
     * encoding, in the overload below.
     */
    public void queryOrder(final OnQueryCallBack onQueryCallBack) {
        queryOrder(null, onQueryCallBack);
    }

    /**
     * Reports status 1 with the parsed list when the reply decodes, and 0 on every failure path.
     * The early returns call the callback directly, before any request is built.
     */
    public void queryOrder(String orderId, final OnQueryCallBack onQueryCallBack) {
        String uid = SmallManager.getInstance().getUid();
        Context context =  SmallManager.getInstance().getContext();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        if(context == null) {
            onQueryCallBack.result(0, "获取上下文失败", null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        // 加密 uid 和 orderId
        String orderInfo = "";
        // If encoding throws, the error is only printed and orderInfo stays empty, so the request
        // is still sent with an empty u_order_info.
        try {
            OrderQueryCipher orderCipher = new OrderQueryCipher();
            orderInfo = orderCipher.encodeQuery(context, uid, orderId == null ? "":orderId);
            LogUtil.i ("mmp","加密结果：" + orderInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();

        params.put("u_order_info", orderInfo);

        params.put("app_id", appId);

        // 当前时间戳
        params.put("time", TimeUtil.unixTimeString());

        // 描述设备的唯一ID
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        // getSign receives the map exactly as filled so far, so any parameter meant to be part of
        // the signature input has to be put before this line.
        params.put("sign", getSign(params));

        Map<String, String> header = new HashMap<>();
        // The access-token header is added only when a user is logged in with a non-empty token;
        // otherwise the request goes out with an empty header map.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header).setTime(10L).build();
        httpHelper.doPost(Constant.URL_QUERY_ORDER, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int statusCode, String msg) {
                showLog("request init result success " + statusCode);
                // A 401 ends the flow by calling the global logout callback with 0 and null;
                // onQueryCallBack is not called in this branch.
                if (statusCode == 401) {
                    if (LoginModel.logoutCallback != null) {
                        LoginModel.logoutCallback.callback(0, null);
                    }
                } else if (data != null && !data.isEmpty()) {
                    try {
                        OrderQueryCipher orderCipher = new OrderQueryCipher();
                        // The reply body is decoded by the same cipher type that encoded the
                        // query, and the decoded text must be a JSON array. The anonymous
                        // TypeToken keeps the generic List type at runtime, so Gson builds one
                        // PayResultEntity per element.
                        String orderInfo = orderCipher.decodeReply(data);
                        LogUtil.i(orderInfo);
                        Gson gson = new Gson();
                        List<PayResultEntity> resultEntities = gson.fromJson(orderInfo,
                                new TypeToken<List<PayResultEntity>>() {
                                }.getType());
                        if (onQueryCallBack != null) {
                            onQueryCallBack.result(1, msg, resultEntities);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        if (onQueryCallBack != null) {
                            onQueryCallBack.result(0, "订单解析异常", null);
                        }
                    }
                } else {
                    // A null or empty body with any status other than 401 is reported as status 0,
                    // meaning an empty order list.
                    if (onQueryCallBack != null) {
                        onQueryCallBack.result(0, "获取订单列表为空", null);
                    }
                }
            }

            @Override
            public void onError(String data, int statusCode, String msg) {
                // The base handler runs first. The failure then reaches the caller as status 0
                // with the server message, and the error body is not passed on.
                super.onError(data, statusCode, msg);
                showLog("query orders error " + statusCode + " " + msg);
                if (onQueryCallBack != null) {
                    onQueryCallBack.result(0, msg, null);
                }
            }
        });
    }

    /**
     * Same parameters, header and reply handling as queryOrder(String, ...), posting to
     * Constant.URL_CHECK_ORDER instead. The two bodies match line for line apart from the
     * endpoint, so a change to the parameters or the parsing has to be made in both.
     */
    public void checkOrder(String orderId, final OnQueryCallBack onQueryCallBack) {
        String uid = SmallManager.getInstance().getUid();
        Context context =  SmallManager.getInstance().getContext();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        if(context == null) {
            onQueryCallBack.result(0, "获取上下文失败", null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        // 加密 uid 和 orderId
        String orderInfo = "";
        try {
            OrderQueryCipher orderCipher = new OrderQueryCipher();
            // A null orderId is sent as an empty string, the same convention queryOrder uses.
            orderInfo = orderCipher.encodeQuery(context, uid, orderId == null ? "":orderId);
            LogUtil.i ("mmp","加密结果：" + orderInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();

        params.put("u_order_info", orderInfo);

        params.put("app_id", appId);

        // 当前时间戳
        params.put("time", TimeUtil.unixTimeString());

        // 描述设备的唯一ID
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        // Computed after device_id, so all four fields above are in the map getSign receives.
        params.put("sign", getSign(params));

        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header).setTime(10L).build();
        httpHelper.doPost(Constant.URL_CHECK_ORDER, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int statusCode, String msg) {
                showLog("request init result success " + statusCode);
                // As in queryOrder, a 401 triggers the logout callback and skips onQueryCallBack
                // entirely.
                if (statusCode == 401) {
                    if (LoginModel.logoutCallback != null) {
                        LoginModel.logoutCallback.callback(0, null);
                    }
                } else if (data != null && !data.isEmpty()) {
                    try {
                        OrderQueryCipher orderCipher = new OrderQueryCipher();
                        String orderInfo = orderCipher.decodeReply(data);
                        LogUtil.i(orderInfo);
                        Gson gson = new Gson();
                        List<PayResultEntity> resultEntities = gson.fromJson(orderInfo,
                                new TypeToken<List<PayResultEntity>>() {
                                }.getType());
                        if (onQueryCallBack != null) {
                            onQueryCallBack.result(1, msg, resultEntities);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        if (onQueryCallBack != null) {
                            onQueryCallBack.result(0, "订单解析异常", null);
                        }
                    }
                } else {
                    if (onQueryCallBack != null) {
                        onQueryCallBack.result(0, "获取订单列表为空", null);
                    }
                }
            }

            @Override
            public void onError(String data, int statusCode, String msg) {
                super.onError(data, statusCode, msg);
                showLog("query orders error " + statusCode + " " + msg);
                if (onQueryCallBack != null) {
                    onQueryCallBack.result(0, msg, null);
                }
            }
        });
    }

    /**
     * Reverses a Base64-wrapped RC4 payload using the app secret from SmallManager. On any
     * exception, including malformed Base64, it logs the message and returns the input unchanged,
     * so the return value alone cannot show whether decoding succeeded.
     */
    private String decodeOrder(String order) {
        String jsonStr = order;
        try {
            byte[] data = Base64.decode(order, Base64.DEFAULT);
            jsonStr = RC4.decry_RC4(data,
                    SmallManager.getInstance().getSecret());
        } catch (Exception e) {
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Reports a paid order (order_sn with its money) to the send-product endpoint. A null callback
     * makes the method return without doing anything, because every outcome is delivered through
     * it.
     */
    public void updateOrder(final String orderId, int money, final OnSendProductCallBack onSendProductCallBack) {
        if (onSendProductCallBack == null) {
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        showLog("send product, the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            // A missing appId reports the orderId back to the caller, while a missing uid below
            // reports null as the order number.
            onSendProductCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), orderId);
            return;
        }
        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onSendProductCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();

        params.put("app_id", appId);

        // 用户 id
        params.put("uid", uid);

        // 平台订单号
        params.put("order_sn", orderId);

        // 订单金额
        params.put("money", money);

        // 当前时间戳
        params.put("time", TimeUtil.unixTimeString());
        // Unlike the other requests, this one sets no access-token header, because the builder
        // gets no setHeads call.
        params.put("sign", getSign(params));
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true).setTime(10L).build();
        httpHelper.doPost(Constant.URL_SEND_PRODUCT, params, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data, int statusCode, String msg) {
                showLog("request send product result success " + statusCode);
                // The status code and message pass through unchanged on both success and error, so
                // the caller decides what counts as delivered. The List<String> body is never
                // read.
                onSendProductCallBack.result(statusCode, msg, orderId);
            }

            @Override
            public void onError(List<String> data, int statusCode, String msg) {
                super.onError(data, statusCode, msg);
                showLog("request send product result error " + statusCode);
                onSendProductCallBack.result(statusCode, msg, orderId);
            }
        });
    }

    /**
     * Creates an order on Constant.URL_ORDER from the game's order info plus a device profile.
     * Every validation failure before the request reports status 0, the flag true and a null
     * entity.
     */
    public void pay(String payType, final PayRequestEntity payRequestEntity,
                    final OnPayCallBack onPayCallBack) {
        if (onPayCallBack == null) {
            return;
        }
        if (payRequestEntity == null || payRequestEntity.getOrderInfo() == null) {
            onPayCallBack.result(0, "获取下单参数错误", true, null);
            return;
        }


        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), true, null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), true, null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        showLog("the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), true, null);
            return;
        }

        // The flag ends up true when the order info has no notify URL and false when one is set.
        // Example: an empty notify URL leaves it true; a non-empty one makes it false. It is
        // copied into a final local below so the anonymous callback can read it.
        boolean isNative = true;
        if(!TextUtils.isEmpty(payRequestEntity.getOrderInfo().getNotifyUrl())) {
            isNative = false;
        }

        HashMap<String, Object> params = new HashMap<>();
        // 用户 id
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID()); // 描述设备的uid
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // 游戏服 id
        params.put("server", payRequestEntity.getOrderInfo().getServerID());
        // cp订单号
        params.put("cp_trade_sn", payRequestEntity.getOrderInfo().getCpOrderID());
        // 客户端回调地址
        params.put("notify_url", payRequestEntity.getOrderInfo().getNotifyUrl());
        // 渠道 id
        params.put("ld", junhaiChannel);
        // 支付模式
        params.put("pay_type", payType);
        // 商品ID
        params.put("commodity_id", payRequestEntity.getOrderInfo().getProductID());
        // 商品名称
        params.put("commodity", payRequestEntity.getOrderInfo().getProductName());
        // 订单金额
        params.put("money", payRequestEntity.getOrderInfo().getAmount());
        // 角色ID （可填空）
        params.put("role_id", payRequestEntity.getOrderInfo().getRoleID());
        // 角色名称 （可填空）
        params.put("role_name", payRequestEntity.getOrderInfo().getRoleName());
        // IMEI, ad id and ANDROID_ID come from DeviceInfoManager and SmallManager as they stand.
        // The role fields marked as optional are put into the map whatever their value.
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        // 当前时间戳
        params.put("time", TimeUtil.unixTimeString());
        // adid
        params.put("ad_id", SmallManager.getInstance().getAdid());
        // ANDROID_ID
        params.put("and_id",  DeviceInfoManager.getInstance().getAndroidID());
        // 扩展字段
        params.put("extend", payRequestEntity.getOrderInfo().getExtend());
        // oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            // oaid is left out entirely when getSdkType() returns 2, so for that type the key is
            // absent rather than empty.
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }

        // The coupon fields are added only for a non-empty coupon id that parses to a positive
        // int. Example: amount 600, actual money 500 and coupon "7" give coupon_id "7" and
        // origin_money 600, and money is overwritten from 600 to 500. A coupon id of "0" leaves
        // money at the amount and adds no coupon keys.
        String extra= payRequestEntity.getOrderInfo().getCoupon_id();
        if (extra!=null&&!TextUtils.isEmpty(extra)){
            int coupon_id = Integer.parseInt(extra);
            if (coupon_id>0){
                String receive_id = payRequestEntity.getOrderInfo().getReceive_id();
                params.put("coupon_id",extra);
                params.put("receive_id",receive_id);
                params.put("origin_money",payRequestEntity.getOrderInfo().getAmount());
                params.put("money",payRequestEntity.getOrderInfo().getActual_money());
            }
        }
        // Placed after the coupon branch, so the overwritten money and the added coupon fields are
        // in the map getSign receives.
        params.put("sign", getSign(params));
        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header).setTime(10L).build();
        // Java needs an effectively final copy for the anonymous HttpCallBack, because isNative is
        // reassigned above.
        final boolean finalIsNative = isNative;
        httpHelper.doPost(Constant.URL_ORDER, params, new HttpCallBack<OrderResultEntity>() {
            @Override
            public void onSuccess(OrderResultEntity data, int statusCode, String msg) {
                showLog("request init result success " + statusCode);
                // A 401 goes only to the global logout callback, so onPayCallBack gets no result
                // in this branch.
                if (statusCode == 401) {
                    if (LoginModel.logoutCallback != null) {
                        LoginModel.logoutCallback.callback(0, null);
                    }
                } else {
                    // The server's OrderResultEntity is stored on the caller's own
                    // PayRequestEntity, which is then handed back. That one object carries both
                    // the request and the created order.
                    payRequestEntity.setOrderResultEntity(data);
                    onPayCallBack.result(statusCode, msg, finalIsNative, payRequestEntity);
                }
            }

            @Override
            public void onError(OrderResultEntity data, int statusCode, String msg) {
                super.onError(data, statusCode, msg);
                showLog("request init result error " + statusCode);
                // Errors take the same path as success: the data is stored on the entity and the
                // status code is passed through, so the callback can tell the two apart only by
                // statusCode and msg.
                payRequestEntity.setOrderResultEntity(data);
                onPayCallBack.result(statusCode, msg, finalIsNative, payRequestEntity);
            }
        });
    }


    /**
     * Same checks, flag and parameter set as pay, posting to Constant.URL_UNION_PAY. It has no
     * coupon handling and may add channel and channel_extra.
     */
    public void unionPay(String payType, String channelSerialId,final PayRequestEntity payRequestEntity,
                    final OnPayCallBack onPayCallBack) {
        if (onPayCallBack == null) {
            return;
        }
        if (payRequestEntity == null || payRequestEntity.getOrderInfo() == null) {
            onPayCallBack.result(0, "获取下单参数错误", true, null);
            return;
        }


        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), true, null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), true, null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        showLog("the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), true, null);
            return;
        }

        boolean isNative = true;
        if(!TextUtils.isEmpty(payRequestEntity.getOrderInfo().getNotifyUrl())) {
            isNative = false;
        }

        HashMap<String, Object> params = new HashMap<>();
        // 用户 id
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID()); // 描述设备的uid
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // 游戏服 id
        params.put("server", payRequestEntity.getOrderInfo().getServerID());
        // cp订单号
        params.put("cp_trade_sn", payRequestEntity.getOrderInfo().getCpOrderID());
        // 客户端回调地址
        params.put("notify_url", payRequestEntity.getOrderInfo().getNotifyUrl());
        // 渠道 id
        params.put("ld", junhaiChannel);
        // 支付模式
        params.put("pay_type", payType);
        // 商品ID
        params.put("commodity_id", payRequestEntity.getOrderInfo().getProductID());
        // 商品名称
        params.put("commodity", payRequestEntity.getOrderInfo().getProductName());
        // 订单金额
        params.put("money", payRequestEntity.getOrderInfo().getAmount());
        // 角色ID （可填空）
        params.put("role_id", payRequestEntity.getOrderInfo().getRoleID());
        // 角色名称 （可填空）
        params.put("role_name", payRequestEntity.getOrderInfo().getRoleName());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        // 当前时间戳
        params.put("time", TimeUtil.unixTimeString());
        // adid
        params.put("ad_id", SmallManager.getInstance().getAdid());
        // ANDROID_ID
        params.put("and_id",  DeviceInfoManager.getInstance().getAndroidID());
        // 扩展字段
        params.put("extend", payRequestEntity.getOrderInfo().getExtend());
        // oaid
        if (SmallManager.getInstance().getSdkType() != 2) {
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // channel and channel_extra are sent only when non-empty, so a missing value leaves no key
        // in the signed map.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            params.put("channel", SmallManager.getInstance().getChannel());
        }
        if (!TextUtils.isEmpty(channelSerialId)) {
            params.put("channel_extra", channelSerialId);
        }
        // Signed after the optional channel fields, so they are in the map getSign receives.
        params.put("sign", getSign(params));
        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }

        // Only the header names are written to the log; the keySet string never contains the token
        // value.
        NetworkLog.v("payModel", "unionPay header===" + header.keySet().toString());
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header).setTime(10L).build();
        final boolean finalIsNative = isNative;
        httpHelper.doPost(Constant.URL_UNION_PAY, params, new HttpCallBack<OrderResultEntity>() {
            @Override
            public void onSuccess(OrderResultEntity data, int statusCode, String msg) {
                showLog("request init result success " + statusCode);
                // As in pay, a 401 calls only the logout callback and skips onPayCallBack.
                if (statusCode == 401) {
                    if (LoginModel.logoutCallback != null) {
                        LoginModel.logoutCallback.callback(0, null);
                    }
                } else {
                    payRequestEntity.setOrderResultEntity(data);
                    onPayCallBack.result(statusCode, msg, finalIsNative, payRequestEntity);
                }
            }

            @Override
            public void onError(OrderResultEntity data, int statusCode, String msg) {
                super.onError(data, statusCode, msg);
                showLog("request init result error " + statusCode);
                payRequestEntity.setOrderResultEntity(data);
                // The failure path stores the data and passes the status through exactly as pay
                // does, so callers can share one handler for both order endpoints.
                onPayCallBack.result(statusCode, msg, finalIsNative, payRequestEntity);
            }
        });
    }


    /**
     * In this class, status is 1 with a parsed list on success and 0 with a null list on every
     * failure path.
     */
    public interface OnQueryCallBack {
        void result(int statusCode, String msg, List<PayResultEntity> resultEntities);
    }

    /**
     * statusCode is the server's code, passed through unchanged. orderNumber echoes the order id,
     * except when uid is missing, when it is null.
     */
    public interface OnSendProductCallBack {
        void result(int statusCode, String msg, String orderNumber);
    }

    /**
     * stat carries the native flag: true when no notify URL was given, and also true for every
     * validation failure reported before the request.
     */
    public interface OnPayCallBack {
        void result(int statusCode, String msg, boolean stat, PayRequestEntity payRequestEntity);
    }
}
