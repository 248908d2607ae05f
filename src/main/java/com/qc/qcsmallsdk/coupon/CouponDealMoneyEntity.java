/*
 * Holds three integer amounts for a coupon deal. The setters store values as given, and nothing
 * here keeps money equal to origin_money minus cut_money, as the example 120 - 10 = 110 suggests.
 */
package com.qc.qcsmallsdk.coupon;

public class CouponDealMoneyEntity {
    /**
     * money : 110
     * origin_money : 120
     * cut_money : 10
     */

    private int money;
    private int origin_money;
    private int cut_money;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getOrigin_money() {
        return origin_money;
    }

    public void setOrigin_money(int origin_money) {
        this.origin_money = origin_money;
    }

    public int getCut_money() {
        return cut_money;
    }

    public void setCut_money(int cut_money) {
        this.cut_money = cut_money;
    }
}
