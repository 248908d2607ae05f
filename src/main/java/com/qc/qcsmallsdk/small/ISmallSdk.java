/*
 * Declares the SDK's public contract. The top-level interface adds listeners, outside-app
 * launching, sharing, vibration, network state, game reporting and server time to BaseSdk. Nested
 * interfaces group the shop, purchase, save-data and ad operations. Every method returns void, so
 * results come back only through ICallBack, ProductCallBack or OnRepairOrderListener.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;

import com.qc.qcsmallsdk.base.BaseSdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;

import java.util.HashMap;
import java.util.List;

public interface ISmallSdk extends BaseSdk {

    //请求购买，厂商商品支付，游戏币购买
    interface ShopSdk {
        void addMoney(Activity activity, String uac, ICallBack callback);

        void openShopping(Activity activity, String uac, ICallBack callback);

    }

    interface BuySdk {

        //获取内购商品（按钮，货币）
        void getProductList(Activity activity, ProductCallBack callback);

        //获取内购商品（子包）
        void getSubProductInfo(List<String> productIdList, ICallBack callback);

        //一键支付（服务器下单，厂商支付，用户下发）
        void buy(Activity activity, PayOrderInfo payOrderInfo, ICallBack callBack);

        //设置购买修复监听
        void setOnRepairListener(OnRepairOrderListener listener);

        //补发商品
        void sendProduct(Activity activity, String orderId, int type);
    }

    //存档接口
    interface GameDataSdk {

        void getGameData(ICallBack callback);

        /**
         * Unlike getGameData, this variant takes explicit server and id arguments.
         */
        void getSerivceGameData(String sh_server_id, String sh_ld_id, ICallBack callBack);

        void saveGameData(String data, ICallBack callback);

        void forceUpGameData(String sh_server_id, String sh_ld_id, String data, ICallBack callBack);
    }

    //广告
    interface AdSdk {
        //加载广告
        void loadingAd(Activity activity, HashMap<String, Object> map, ICallBack callBack);
        //展示广告
        void showAd(Activity activity, HashMap<String, Object> map, ICallBack callBack);
    }

    void setOnSelectHomeListener(ICallBack callback);

    void setOnOfflineListener(ICallBack callback);

    void openOutsideApp(Activity activity, String packageName);

    //功能接口
    void share(Activity activity, String shareContent, ICallBack callBack);

    void shake(int level, String packName);

    void sdkNetworkState(Activity activity, ICallBack callBack);

    /**
     * The payload is an untyped map, so key names and value types are not checked at compile time.
     */
    void uploadGame(HashMap<String, Object> map);

    void sdkGetServiceTime(ICallBack callBack);

}
