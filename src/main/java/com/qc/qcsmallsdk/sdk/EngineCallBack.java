package com.qc.qcsmallsdk.sdk;

/**
 * Callbacks the SDK reports back to the engine, one per operation, each carrying its whole payload
 * as a single String. The interface does not fix that String's format, so implementers and callers
 * must agree on it.
 */
public interface EngineCallBack {
    /*
     * 引擎的回调函数 ： sdkInitCallBack
     * */
    void sdkInitCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkGetDataCallBack
     * */
    void sdkGetDataCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkPayCallBack
     * */
    void sdkPayCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkShareCallBack
     * */
    void sdkShareCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkForceUpDataCallBack
     * */
    void sdkForceUpDataCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkAdCallBack
     * */
    void sdkAdCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkLoadingAdCallBack
     * */
    void sdkLoadingAdCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkNetworkStateCallBack
     * */
    void sdkNetworkStateCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkGetSerivceGameDataCallBack
     * */
    void sdkGetSerivceGameDataCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkSaveDataCallBack
     * */
    void sdkSaveDataCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkDownloadCallBack
     * */
    void sdkDownloadCallBack(String params);

    /*
     * 引擎的回调函数 ： sdkGetServiceTimeCallBack
     * */
    void sdkGetServiceTimeCallBack(String param);

    /*
     * 引擎的回调函数 ： sdkOnOfflineListenerCallBack
     * */
    void sdkOnOfflineListenerCallBack(String param);

    /*
     * 引擎的回调函数 ： sdkSetSelectHomeListener
     * */
    void sdkSetSelectHomeListener(String param);

    /*
     * 引擎的回调函数 ： setOnRepairListenerCallBack
     * */
    void setOnRepairListenerCallBack(String param);
}
