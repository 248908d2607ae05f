/*
 * Callback that receives a payment's state code, message and result data.
 */
package com.qc.qcsmallsdk.buy;

import com.qc.qcsmallsdk.buy.entity.PayResultEntity;

public interface OnPayListener {
    void result(int state, String msg, PayResultEntity data);
}
