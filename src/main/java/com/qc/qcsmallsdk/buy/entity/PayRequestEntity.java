/*
 * Bundles the state of one payment attempt: the caller's order info and listener, the server's
 * order reply, an optional query callback, a poll counter, and the result that is handed back to
 * the caller. The constructor seeds that result from the order info. Later, updateOrderData merges
 * server values into the same object. payResultEntity is assigned only in initPayResult, which
 * only the constructor calls, so every getPayResultEntity call returns that one instance.
 */
package com.qc.qcsmallsdk.buy.entity;

import android.text.TextUtils;

import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.QueryOrderCallBack;

/**
 * 支付请求参数数据汇总
 */
public class PayRequestEntity {
    private OrderResultEntity orderResultEntity;
    private PayResultEntity payResultEntity;
    private PayOrderInfo orderInfo;
    private OnPayListener onPayListener;
    private QueryOrderCallBack queryOrderCallBack;

    /**
     * Starts at 0 and only grows through addLoopTimes; nothing in this class resets or caps it.
     */
    private int loopTimes;//轮询次数

    public PayRequestEntity(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
        initPayResult();
    }

    /**
     * If orderInfo is null, the result keeps all fields null; otherwise it starts with the
     * caller's product id and CP order id.
     */
    private void initPayResult() {
        payResultEntity = new PayResultEntity();
        if (orderInfo != null) {
            payResultEntity.setCommodityId(orderInfo.getProductID());
            payResultEntity.setCpTradeSn(orderInfo.getCpOrderID());
        }
    }

    /**
     * Commodity id and CP trade number are replaced only by non-empty incoming values, so a blank
     * server value keeps the caller's ids. Order number and amount are always overwritten, even
     * with null. Example: stored commodity "p1" with incoming "" stays "p1", while an incoming
     * null order number clears the stored one. The argument itself is dereferenced, so it must not
     * be null.
     */
    public void updateOrderData(PayResultEntity payResultEntity) {
        if (this.payResultEntity != null) {
            if (!TextUtils.isEmpty(payResultEntity.getCommodityId())) {
                this.payResultEntity.setCommodityId(payResultEntity.getCommodityId());
            }
            if (!TextUtils.isEmpty(payResultEntity.getCpTradeSn())) {
                this.payResultEntity.setCpTradeSn(payResultEntity.getCpTradeSn());
            }
            this.payResultEntity.setOrderSn(payResultEntity.getOrderSn());
            this.payResultEntity.setMoneyAmount(payResultEntity.getMoneyAmount());
        }
    }

    public PayResultEntity getPayResultEntity() {
        return payResultEntity;
    }

    public void setOrderResultEntity(OrderResultEntity orderResultEntity) {
        this.orderResultEntity = orderResultEntity;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public OrderResultEntity getOrderResultEntity() {
        return orderResultEntity;
    }

    public void addLoopTimes() {
        loopTimes++;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public QueryOrderCallBack getQueryOrderCallBack() {
        return queryOrderCallBack;
    }

    public void setQueryOrderCallBack(QueryOrderCallBack queryOrderCallBack) {
        this.queryOrderCallBack = queryOrderCallBack;
    }
}
