/*
 * Holds the server's reply to an order-creation request: whether the plan is free, the server
 * order number, an Apple product id, callback and explanation links, the payment link, and a map
 * of channel-specific fields. Every accessor only reads or writes its own field, so no value is
 * checked, trimmed or defaulted here.
 */
package com.qc.qcsmallsdk.buy.entity;

import java.util.Map;

/**
 * 创建订单参数
 */
public class OrderResultEntity {
	/***
	 * 是否是免费方案
	 */
	private boolean is_free;
	/**
	 * 服务器创建的订单号
	 */
	private String order_sn;
	/***
	 * 苹果产品号
	 */
	private String apple_commodity_id;
	/***
	 * 支付包的创建的回调地址
	 */
	private String notify_url;
	/***
	 * 提示说明的跳转连接
	 */
	private String explain_url;
	/***
	 * 	跳转的支付宝或者微信的链接
	 */
	private String url;
	/***
	 *渠道支付返回参数 ，根据不同的支付类型返回不同的字段
	 */
	private Map<String,String> channel_pay_data;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getApple_commodity_id() {
		return apple_commodity_id;
	}

	public void setApple_commodity_id(String apple_commodity_id) {
		this.apple_commodity_id = apple_commodity_id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * No map is created by default, so this returns null until setChannel_pay_data has been
	 * called.
	 */
	public Map<String, String> getChannel_pay_data() {
		return channel_pay_data;
	}

	public void setChannel_pay_data(Map<String, String> channel_pay_data) {
		this.channel_pay_data = channel_pay_data;
	}

	/**
	 * Reads false until setIs_free is called, because a boolean field starts as false.
	 */
	public boolean isIs_free() {
		return is_free;
	}

	public void setIs_free(boolean is_free) {
		this.is_free = is_free;
	}
}
