/*
 * Holds the menu switch that requestMenu decodes from the server's content; coupon tells whether
 * coupons are shown.
 */
package com.qc.qcsmallsdk.coupon;

/**
 * 菜单显示实体
 **/
public class MenuEntity {

    private final boolean CouponDebug = true;
    //是否显优惠券

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    private boolean coupon;

}
