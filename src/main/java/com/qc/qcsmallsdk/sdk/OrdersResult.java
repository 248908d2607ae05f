/*
 * Holds a result code, a message and a list of repair-order entities.
 */
package com.qc.qcsmallsdk.sdk;

import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

public class OrdersResult {
    public int code;
    public String msg;
    public List<RepairOrderEntity> datas;
}
