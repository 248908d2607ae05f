/*
 * Callback ReceiveCouponFragment invokes with null after each successful coupon claim.
 */
package com.qc.qcloginsdk.fragments;

public interface ReceiveCouponListen {

    void callback(Object result);

}
