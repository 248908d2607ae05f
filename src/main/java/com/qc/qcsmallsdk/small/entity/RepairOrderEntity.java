/*
 * Holds four strings describing an order, all null until their setters run.
 */
package com.qc.qcsmallsdk.small.entity;

public class RepairOrderEntity {

    /**
     * oId
     * productId
     * cpOId
     * money
     */

    private String oId;
    private String productId;

    private String cpOId;
    /**
     * money is kept as text, with no parsing or range check here.
     */
    private String money;


    /**
     * The accessors capitalize the whole prefix, so the field oId is read through getOId and
     * written through setOId.
     */
    public String getOId() {
        return oId;
    }

    public void setOId(String oId) {
        this.oId = oId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOId() {
        return cpOId;
    }

    public void setCpOId(String cpOId) {
        this.cpOId = cpOId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
