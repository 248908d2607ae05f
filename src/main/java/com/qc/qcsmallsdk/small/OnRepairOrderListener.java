/*
 * Callback that delivers a result code, an order id and the list of repaired order records.
 */
package com.qc.qcsmallsdk.small;

import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

/**
 * 用于修复一键支付的结果为null
 */
public interface OnRepairOrderListener {

    void onRepair(int resultCode, String orderId, List<RepairOrderEntity> entityList);

}
