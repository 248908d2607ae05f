/*
 * Bridges a QuickSDK payment request to QcSmallApi.buy. pay validates the order and stores its ids
 * on this singleton. It then gathers the amount, goods and the role data cached in
 * CheckGameRoleInfo, and starts the purchase. The purchase callback and every early exit report
 * through paySuccessed, payFailed or payCanceled, which read the stored orderID and orderInfo. pay
 * must therefore set those fields before any callback runs, and each later pay call overwrites
 * them.
 */
package com.quicksdk.apiadapter.qianchugame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.config.StatusCode;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

public class PayAdapter implements IPayAdapter {
	/**
	 * Kept from the last pay call; getOrderId, getGoodsDes and the result reporters all read it,
	 * so they depend on pay having stored an order first.
	 */
	private OrderInfo orderInfo;
	private String TAG = ActivityAdapter.tag;
	private String orderID;

	@Override
	public void pay(Activity activity,
					String orderID,
					String channelOrderID,
					OrderInfo orderInfo,
					GameRoleInfo gameRoleInfo) {
		Log.d(TAG, "pay");


		if (orderInfo == null) {
			Log.e(TAG, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}

		// Stored before validation so the prefix check through getOrderId and the later callbacks
		// see this order.
		this.orderID = orderID;
		this.orderInfo = orderInfo;

		try {

			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			// Example: with channel type 12, order id 12a01 passes and 34a01 or an empty id fails;
			// the check compares plain strings.
			int channelType = AppConfig.getInstance().getChannelType();

			// the order id must carry the channel type as its prefix
			if (TextUtils.isEmpty(getOrderId())
					|| !getOrderId().startsWith(channelType+"")) {
				payFailed("订单生成失败");
				return;
			}

			String cpOrderNo = getOrderId();
			// Scales the amount by 100 and rounds to an int: 6.5 becomes 650 and 0.1 becomes 10.
			int totalCharge = (int) Math.round(orderInfo.getAmount()*100);
			String productId = orderInfo.getGoodsID();
			String productName = orderInfo.getGoodsName();
			int productAmount = orderInfo.getCount();
			String productDesc = orderInfo.getGoodsDesc();
			String roleId = CheckGameRoleInfo.getGameRoleID();
			String roleName = CheckGameRoleInfo.getGameRoleName();
			String roleLevel = CheckGameRoleInfo.getGameRoleLevel();
			String vipLevel = CheckGameRoleInfo.getVipLevel();
			String serverName = CheckGameRoleInfo.getServerName();
			String serverId = CheckGameRoleInfo.getServerID();
			String unionName = CheckGameRoleInfo.getPartyName();
			// The cached balance must parse as an integer; otherwise the NumberFormatException is
			// caught below and the order is reported as failed.
			int banlance = Integer.parseInt(CheckGameRoleInfo.getGameBalance());
			String asyncCallbackUrl;

			Log.d(TAG, "pay: channelOrderID "+channelOrderID);

			// An empty channelOrderID falls back to the address built by getCallbackURL; any other
			// value is passed through unchanged as the async callback value.
			if (TextUtils.isEmpty(channelOrderID)) {
				asyncCallbackUrl = getCallbackURL();
			}else {
				asyncCallbackUrl = channelOrderID;
			}

			Log.d(TAG, "pay: asyncCallbackUrl "+asyncCallbackUrl);

			// The same order id is sent both as cpOrderNo and as the extra field.
			String extra = getOrderId();

			QcSmallApi.buy(activity,
					cpOrderNo,
					totalCharge,
					productId,
					productName,
					productAmount,
					productDesc,
					roleId,
					roleName,
					roleLevel,
					vipLevel,
					serverName,
					serverId,
					unionName,
					banlance,
					asyncCallbackUrl,
					extra,
					new IQcCallback() {
						@Override
						public void callback(int i, JSONObject jsonObject) {
							// 0 maps to success, -1 to failure and the cancel status to
							// payCanceled; the finish status only logs, so no notifier fires for
							// it, nor for any other code.
							if (i==0) {
								paySuccessed();
							}else if (i==-1) {
								payFailed("");
							}else if (i==StatusCode.STATUS_PAY_CANCEL) {
								payCanceled();
							}else if (i==StatusCode.STATUS_PAY_FINISH){
								Log.d(TAG, "callback: 支付结束");
							}
						}
					});
		} catch (Exception e) {
			// Any exception while building or starting the purchase goes to ExCollector and then
			// to the game as a pay failure.
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	/**
	 * Left empty, so a charge request produces no notifier callback.
	 */
	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
	}

    @Override
    public String getPayParams() {
        // Always null: no payment parameters are provided.
        return null;
    }

    /**
     * Prefers the id passed to pay and falls back to the game's cpOrderID when that is empty.
     */
    public String getOrderId(){
		String orderId = "";


		if (TextUtils.isEmpty(orderID)) {
			orderId = orderInfo.getCpOrderID();
		}else {
			orderId = orderID;
		}

		return orderId;
	}

	public String getGoodsDes(){

		// A count of 1 gives just the goods name; a count of 3 gives 3 followed directly by the
		// name.
		return (orderInfo.getCount()==1?"":orderInfo.getCount())+orderInfo.getGoodsName();
	}

	public String getCallbackURL(){

		// The path ends with the channel type, then a slash, then the product code.
		StringBuilder builder = new StringBuilder();
		builder.append("http://callback.sdk.quicksdk.net/callback/")
				.append(AppConfig.getInstance().getChannelType())
				.append("/")
				.append(AppConfig.getInstance().getProductCode());

		return builder.toString();
	}



	public void paySuccessed() {
		Log.d(TAG, "pay success");
		// Each reporter first checks for a registered notifier, so with none set the result is
		// only logged.
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	public void payFailed(Throwable t) {
		Log.e(TAG, "pay failed");
		SdkAdapter.printThrowableInfo(t);

		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), t.getMessage(), "");
		}
	}

	public void payFailed(String errMsg) {
		Log.e(TAG, "pay failed: " + errMsg);

		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Guards both orderInfo and errMsg because it also runs from pay's early exit, before
			// any order may have been stored.
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), (errMsg == null ? "" : errMsg), "");
		}
	}

	public void payCanceled() {
		Log.d(TAG, "pay canceled");

		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo == null? "" : orderInfo.getCpOrderID());
		}
	}

	/**
	 * Holder-class singleton: the instance is created when getInstance first loads AdapterHolder,
	 * and JVM class initialization ensures this happens once.
	 */
	public static PayAdapter getInstance() {
		return PayAdapter.AdapterHolder.adapter;
	}

	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

}
