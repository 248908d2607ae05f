/*
 * Callback set for a purchase outcome: success, failure with a message, cancellation, and a typed
 * data channel back to the caller.
 */
package com.qc.qcsmallsdk.buy.iapi;

public interface BuyResultInterface {
    void onBuySuccess();

    void onBuyFail(String data);

    void onBuyCancel();

    void sendCpData(String type,String data);
}
