package com.qc.qcsmallsdk.buy;

/**
 * Set by queryOrderAfterPayWithCallBack and kept until a later call replaces it.
 */
public interface QueryOrderCallBack {
    /**
     * 回调
     * @param state 状态
     * @param msg   描述信息
     */
    void result(int state, String msg);
}
