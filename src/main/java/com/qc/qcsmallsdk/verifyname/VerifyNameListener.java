package com.qc.qcsmallsdk.verifyname;

/**
 * 实名认证监听
 */
public interface VerifyNameListener {
    /**
     * 返回结果
     * @param result 实名认证是否成功
     * @param msg  结果说明
     */
    void result(int result, String msg, VerifyNameEnitity entity);

}
