/*
 * Holds one page of CouponEntity items and its page number as text; nothing is validated, so an
 * absent list stays null.
 */
package com.qc.qcsmallsdk.coupon;

import java.util.List;

/**
 * One page of coupons or gift bags.
 */
public class CouponBodyContent {
    private List<CouponEntity> list;
    private String current_page;

    public List<CouponEntity> getList() {
        return list;
    }

    public void setList(List<CouponEntity> list) {
        this.list = list;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }
}
