/*
 * Carries the values returned to the integrating side after payment: server order number, product
 * id, the caller's pass-through trade number and the amount paid. Each field has two accessor
 * pairs, snake_case and camelCase, that read and write the same field. A value set through one
 * pair is therefore visible through the other.
 */
package com.qc.qcsmallsdk.buy.entity;

/**
 * 支付成功后返回给cp方的参数
 */
public class PayResultEntity {
    /**
     * 服务端订单号
     */
    private String order_sn;
    /**
     * 接入方产品编号
     */
    private String commodity_id;
    /**
     * 接入方透传参数：cp方透传字段字段
     */
    private String cp_trade_sn;
    /**
     * 实付金额
     */
    private String money;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getCp_trade_sn() {
        return cp_trade_sn;
    }

    public void setCp_trade_sn(String cp_trade_sn) {
        this.cp_trade_sn = cp_trade_sn;
    }

    public String getMoney() {
        return money;
    }

    /**
     * The amount is stored exactly as the given string; it is not parsed or format-checked.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * camelCase alias of getOrder_sn; PayRequestEntity.updateOrderData reads and writes through
     * these camelCase forms.
     */
    public String getOrderSn() {
        return order_sn;
    }

    public void setOrderSn(String orderSn) {
        this.order_sn = orderSn;
    }

    public String getCommodityId() {
        return commodity_id;
    }

    public void setCommodityId(String commodityId) {
        this.commodity_id = commodityId;
    }

    public String getCpTradeSn() {
        return cp_trade_sn;
    }

    public void setCpTradeSn(String cpTradeSn) {
        this.cp_trade_sn = cpTradeSn;
    }

    public String getMoneyAmount() {
        return money;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.money = moneyAmount;
    }
}
