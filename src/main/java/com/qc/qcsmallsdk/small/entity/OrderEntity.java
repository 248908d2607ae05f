/*
 * Holds four order-related strings, each read and written through a plain getter and setter.
 */
package com.qc.qcsmallsdk.small.entity;

public class OrderEntity {
    /**
     * Every field starts as an empty string rather than null, so getters return "" until set; the
     * setters still accept null, which then replaces that default.
     */
    private String order_sn = "";
    private String google_commodity_id = "";
    private String notify_url = "";
    private String explain_url = "";

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getGoogle_commodity_id() {
        return google_commodity_id;
    }

    public void setGoogle_commodity_id(String google_commodity_id) {
        this.google_commodity_id = google_commodity_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getExplain_url() {
        return explain_url;
    }

    public void setExplain_url(String explain_url) {
        this.explain_url = explain_url;
    }
}
