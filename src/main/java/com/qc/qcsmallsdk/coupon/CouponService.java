/*
 * Sends coupon and menu requests to the server and reports each outcome through the nested
 * CouponResultCallBack. Each request method reads caller values from the param map and adds ids
 * from SmallManager and, for the coupon lists and claims, from LoginModel.userInfo. All but
 * requestMenu then append a sign computed from that map. Every method attaches an access-token
 * header when a token exists and sends a GET or POST through a HttpHelper built from BaseModel's
 * builder. GET calls read the raw body in onResponse, parse it on the main looper and map ret,
 * content and errors to result codes 1 or 0, while POST calls pass on what the typed HttpCallBack
 * delivers.
 */
package com.qc.qcsmallsdk.coupon;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Each request builds its own params map, header map and HttpHelper, so no per-call data is kept
 * in fields of this class.
 */
public class CouponService extends BaseModel {
    /**
     * The field is volatile so that a thread reading a non-null value also sees a fully
     * constructed instance under the double-checked locking in getInstance.
     */
    private static volatile CouponService couponService = null;

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static CouponService getInstance() {
        if (couponService == null) {
            synchronized (CouponService.class) {
                if (couponService == null) {
                    couponService = new CouponService();
                }
            }
        }
        return couponService;
    }

    /**
     * Fetches one page of coupons for the current server and account. param must hold an Integer
     * page, since a missing page fails unboxing and another number type fails the cast, plus a
     * category. callBack must be non-null because the response path calls it without a check.
     * LoginModel.userInfo must be set, as its account is read before the null-safe token check
     * below.
     */
    public void requestCoupon(Map<String, Object> param, final CouponResultCallBack callBack) {
        // String.valueOf turns a missing category into the text "null", which is sent as it is;
        // for example, {page=2, category=1} sends category "1" and page 2.
        String category = String.valueOf(param.get("category"));
        int page = (int) param.get("page");
        String server_id = SmallManager.getInstance().getServerId();
        String ld_id = SmallManager.getInstance().getJunhaiChannel();
        String appId = SmallManager.getInstance().getAppId();
        String project_id = SmallManager.getInstance().getProjectId();
        String username = LoginModel.userInfo.getUser_account();

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", Constant.P_SIZE);
        params.put("category", category);
        params.put("project_id", project_id);
        params.put("app_id", appId);
        params.put("server_id", server_id);
        // A missing channel is sent as an empty ld_id, so the key is present in both branches when
        // the sign is computed.
        if (ld_id != null) {
            params.put("ld_id", ld_id);
        } else {
            params.put("ld_id", "");
        }

        params.put("username", username);
        // The sign is computed from the map as filled so far, so it must stay the last entry put;
        // a parameter added after this line would not be among the entries getSign saw.
        params.put("sign", getSign(params));
        Map<String, String> header = new HashMap<>();

        // The access-token header is added only for a logged-in user with a non-empty token;
        // otherwise the request goes out with an empty header map.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        // Only the header key names are logged, not the token value.
        Log.d("requestCoupon", "header====" + header.keySet());
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header)
                .setTime(10).build();
        // Parsing of the reply happens in onResponse below, while onError reports failures with
        // the message supplied by HttpHelper.
        httpHelper.doGet(Constant.URL_COUPON, params, new BaseCallBack() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string is read on the thread that delivers onResponse, and only that
                // string is handed to the main looper.
                final String body = response.body().string();
                // Posting to the main looper makes callBack.result run on the UI thread for
                // success, empty content and parse errors alike.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(body);
                            // A reply without ret counts as 0 and therefore as a failure.
                            int ret = data.optInt("ret", 0);
                            String msg = data.optString("msg", "获取优惠券信息失败");
                            // Only ret == 1 counts as success. For example,
                            // {"ret":1,"content":{...}} gives result(1, ..., CouponBodyContent),
                            // {"ret":1} without content gives result(0, ..., null), and {"ret":0}
                            // gives the network-failure message.
                            if (ret == 1) {
                                SmallLog.showText("CouponService", "requestCoupon success , data : " + data);
                                JSONObject content = data.optJSONObject("content");
                                if (content != null) {
                                    Gson gson1 = new Gson();
                                    // Gson maps the content object onto CouponBodyContent, and
                                    // that object becomes the data argument of the callback.
                                    CouponBodyContent couponEntity = gson1.fromJson(content.toString(), CouponBodyContent.class);
                                    SmallLog.showText("CouponService", "couponEntity currentPage=== " + couponEntity.getCurrent_page());
                                    callBack.result(1, "获取数据成功", couponEntity);
                                } else {
                                    SmallLog.showText("CouponService", "content 为空 ");
                                    callBack.result(0, "获取数据失败", null);
                                }

                            } else {
                                callBack.result(0, "网络请求失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON, or any other exception inside run, ends in result(0,
                            // ..., null) with the parse-error message rather than propagating on
                            // the main looper.
                            callBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }

            // This only logs; the caller's result for this request comes from onResponse or
            // onError.
            @Override
            public void onSuccess(Object data, int code, String message) {
                Log.d("requestCoupon", "onSuccess===" + message);
            }

            // Failures reported by HttpHelper reach the caller as code 0 with HttpHelper's message
            // and null data.
            @Override
            public void onError(Object data, int code, String message) {
                callBack.result(0, message, null);
                Log.d("requestCoupon", "onError===" + message);
            }
        });
    }

    /**
     * Claims a coupon by POST. param needs category and coupon_id, each sent as its String.valueOf
     * text. Role, server and channel come from SmallManager, and account and phone come from
     * LoginModel.userInfo, which must be set. Unlike the GET calls, callBack may be null here.
     */
    public void receiveCoupon(Map<String, Object> param, final CouponResultCallBack callBack){
        String category = String.valueOf(param.get("category"));
        String coupon_id = String.valueOf(param.get("coupon_id"));
        String uid = SmallManager.getInstance().getUid();
        String project_id = SmallManager.getInstance().getProjectId();
        String app_id = SmallManager.getInstance().getAppId();
        String ld_id = SmallManager.getInstance().getJunhaiChannel();
        String role_id = SmallManager.getInstance().getRoleId();
        String role_name = SmallManager.getInstance().getRoleName();
        String username = LoginModel.userInfo.getUser_account();
        String phone = LoginModel.userInfo.getPhone();
        String role_level = SmallManager.getInstance().getRoleLevel();
        String server_id = SmallManager.getInstance().getServerId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("coupon_id", coupon_id);
        params.put("uid", uid);
        params.put("project_id", project_id);
        params.put("app_id", app_id);
        if (ld_id != null) {
            params.put("ld_id", ld_id);
        } else {
            params.put("ld_id", "");
        }
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("username", username);
        // phone and level fall back to empty strings, so both keys exist when the sign is
        // computed.
        if (phone != null) {
            params.put("phone", phone);
        } else {
            params.put("phone", "");
        }
        if (role_level != null) {
            params.put("level", role_level);
        } else {
            params.put("level", "");
        }
        if (phone != null) {
            params.put("phone", phone);
        }
        params.put("server_id", server_id);
        // As in requestCoupon, the sign must remain the last entry added to params.
        params.put("sign", getSign(params));

        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("receiveCoupon", "header====" + header.keySet());
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header)
                .setTime(10).build();
        // HttpCallBack<Object> receives results already decoded by HttpHelper, so nothing is
        // posted to the main looper here. On success the caller gets code 1 and the server data
        // unchanged.
        httpHelper.doPost(Constant.URL_COUPON_RECEIVE, params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String message) {
                if (callBack != null) {
                    callBack.result(1, "领取成功", data);
                }
            }

            @Override
            public void onError(Object data, int code, String message) {
                if (callBack != null) {
                    callBack.result(0, message, data);
                }

            }
        });

    }

    /**
     * Fetches one page of coupons already claimed. It uses the same request shape and reply
     * handling as requestCoupon, but adds uid, role and an optional can_use filter. param needs an
     * Integer page and a category, and callBack must be non-null.
     */
    public void receiveList(Map<String, Object> param, final CouponResultCallBack callBack){
        String category = String.valueOf(param.get("category"));
        // An absent can_use stays null and is left out below.
        String can_uses = param.get("can_use") == null ? null : String.valueOf(param.get("can_use"));
        String uid = SmallManager.getInstance().getUid();
        int page = (int) param.get("page");
        String server_id = SmallManager.getInstance().getServerId();
        String ld_id = SmallManager.getInstance().getJunhaiChannel();
        String appId = SmallManager.getInstance().getAppId();
        String project_id = SmallManager.getInstance().getProjectId();
        String role_id = SmallManager.getInstance().getRoleId();
        String role_name = SmallManager.getInstance().getRoleName();
        String username = LoginModel.userInfo.getUser_account();
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("page", page);
        params.put("page_size", Constant.P_SIZE);
        params.put("uid", uid);
        params.put("project_id", project_id);
        params.put("app_id", appId);
        if (ld_id != null) {
            params.put("ld_id", ld_id);
        } else {
            params.put("ld_id", "");
        }
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("server_id", server_id);
        // can_use is sent only when the caller gave a non-empty value. For example, can_use=1 adds
        // can_use "1", while an absent or empty value leaves the key out of both the request and
        // the sign.
        if (can_uses != null && !TextUtils.isEmpty(can_uses)) {
            params.put("can_use", can_uses);
        }
        if (ld_id != null) {
            params.put("ld_id", ld_id);
        } else {
            params.put("ld_id", "");
        }
        params.put("username", username);
        params.put("sign", getSign(params));
        Map<String, String> header = new HashMap<>();

        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("requestCoupon", "header====" + header.keySet());
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header)
                .setTime(10).build();
        // The reply is handled as in requestCoupon: ret 1 with content gives a CouponBodyContent,
        // and anything else gives code 0 with null data.
        httpHelper.doGet(Constant.URL_RECEIVE_LIST, params, new BaseCallBack() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(body);
                            int ret = data.optInt("ret", 0);
                            String msg = data.optString("msg", "获取优惠券信息失败");
                            if (ret == 1) {
                                SmallLog.showText("CouponService", "requestCoupon success , data : " + data);
                                JSONObject content = data.optJSONObject("content");
                                if (content != null) {
                                    Gson gson1 = new Gson();
                                    CouponBodyContent couponEntity = gson1.fromJson(content.toString(), CouponBodyContent.class);
                                    SmallLog.showText("CouponService", "couponEntity currentPage=== " + couponEntity.getCurrent_page());
                                    callBack.result(1, "获取数据成功", couponEntity);
                                } else {
                                    SmallLog.showText("CouponService", "content 为空 ");
                                    callBack.result(0, "获取数据失败", null);
                                }

                            } else {
                                callBack.result(0, "网络请求失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object data, int code, String message) {
                Log.d("requestCoupon", "onSuccess===" + message);
            }

            @Override
            public void onError(Object data, int code, String message) {
                callBack.result(0, message, null);
                Log.d("requestCoupon", "onError===" + message);
            }
        });

    }

    /**
     * 计算优惠券 折扣金额
     */
    public void couponDealMoney(Map<String, Object> param, final CouponResultCallBack callBack){
        // money and coupon_id are sent as their String.valueOf text, so a missing entry goes out
        // as "null"; for example, money 6 and coupon_id 12 are sent as "6" and "12".
        String money = String.valueOf(param.get("money"));

        String coupon_id = String.valueOf(param.get("coupon_id"));
        String appId = SmallManager.getInstance().getAppId();
        HashMap<String, Object> httpParams = new HashMap<>();
        httpParams.put("app_id", appId);
        httpParams.put("money", money);
        httpParams.put("coupon_id", coupon_id);
        // Only app_id, money and coupon_id are signed here; no server, role or account ids are
        // sent.
        httpParams.put("sign", getSign(httpParams));
        Map<String, String> header = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("receiveCoupon", "header====" + header.keySet());
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header)
                .setTime(10).build();
        // The typed callback receives a CouponDealMoneyEntity decoded by HttpHelper. On error the
        // caller gets code 0, HttpHelper's message and whatever entity came with the error.
        httpHelper.doPost(Constant.URL_COUPON_DEAL_MONEY, httpParams, new HttpCallBack<CouponDealMoneyEntity>() {
            @Override
            public void onSuccess(CouponDealMoneyEntity data, int code, String message) {
                if (callBack != null) {
                    callBack.result(1, "计算成功", data);
                }
            }

            @Override
            public void onError(CouponDealMoneyEntity data, int code, String message) {
                if (callBack != null) {
                    callBack.result(0, message, data);
                }
            }
        });
    }

    /**
     * Fetches the menu settings for the current project and returns a MenuEntity through callBack
     * on success. Only project_id is sent, no sign is added, and callBack must be non-null.
     */
    public void requestMenu(final CouponResultCallBack callBack) {
        String project_id = SmallManager.getInstance().getProjectId();

        HashMap<String, Object> params = new HashMap<>();
        params.put("project_id", project_id);
        Map<String, String> header = new HashMap<>();

        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        Log.d("requestMenu", "header====" + header.keySet());
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, true)
                .setHeads(header)
                .setTime(10).build();
        // Reply handling mirrors requestCoupon, except that content is decoded into MenuEntity.
        httpHelper.doGet(Constant.URL_MENU, params, new BaseCallBack() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(body);
                            int ret = data.optInt("ret", 0);
                            String msg = data.optString("msg", "请求失败");
                            if (ret == 1) {
                                SmallLog.showText("CouponService", "requestMenu success , data : " + data);
                                JSONObject content = data.optJSONObject("content");
                                if (content != null) {
                                    Gson gson1 = new Gson();
                                    MenuEntity menuEntity = gson1.fromJson(content.toString(), MenuEntity.class);
                                    callBack.result(1, "获取数据成功", menuEntity);
                                } else {
                                    SmallLog.showText("requestMenu", "content 为空 ");
                                    callBack.result(0, "获取数据失败", null);
                                }

                            } else {
                                callBack.result(0, "网络请求失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.result(0, "数据解析异常", null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object data, int code, String message) {
                Log.d("requestMenu", "onSuccess===" + message);
            }

            @Override
            public void onError(Object data, int code, String message) {
                callBack.result(0, message, null);
                Log.d("requestMenu", "onError===" + message);
            }
        });
    }

    /**
     * Receives the outcome of this class's requests. action is 1 on success and 0 on failure, msg
     * is a display message, and data is the decoded entity, the raw server data or null, depending
     * on the method.
     */
    public interface CouponResultCallBack {
        public void result(int action, String msg, Object data);
    }
}
