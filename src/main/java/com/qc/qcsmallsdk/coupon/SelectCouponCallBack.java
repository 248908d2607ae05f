/*
 * Callback that passes the selected coupon's data back as a plain Object.
 */
package com.qc.qcsmallsdk.coupon;

/**
 * 优惠券 选择回调
 **/
public interface SelectCouponCallBack {
    void callback(Object data);
}
