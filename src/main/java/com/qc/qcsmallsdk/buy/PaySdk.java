/*
 * Acts as the singleton entry point for payments: opens a payment dialog fragment for an order,
 * runs post-payment order queries on its own handler thread, and repairs orders missing locally.
 * pay blocks concurrent payments with an atomic flag, released when the dialog closes or fails to
 * open. Repair asks PayModel for the server's orders, drops those whose order number
 * PayOrderService already records, and passes the rest to the listener. A repair requested before
 * repairOrderFromInit marks the SDK initialised is deferred and run from there, and queryState
 * rejects repairs while a query is in flight.
 */
package com.qc.qcsmallsdk.buy;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付SDK
 */

public class PaySdk {
    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile PaySdk paySdk;
    private boolean isInit;
    private OnRepairOrderListener onRepairOrderListener;
    /**
     * 1 means a repair was requested before init and must run when repairOrderFromInit is called;
     * it is reset to 0 as that query starts.
     */
    private int lazyRepairState = 0;
    /**
     * 1 while a PayModel query is outstanding; endQueryOrder sets it back to 0 on both the success
     * path and the error path.
     */
    private int queryState = 0;
    /**
     * True from the moment pay accepts an order until the dialog's close callback runs or the
     * dialog fails to open.
     */
    private AtomicBoolean isPaying = new AtomicBoolean(false);
    private QueryOrderCallBack queryOrderCallBack;
    private QueryOrderHandler queryOrderHandler;
    private HandlerThread handlerThread;

    private PaySdk() {
        // getLooper returns null for a thread that has not started, so start must come before the
        // handler is built.
        handlerThread = new HandlerThread("pay");
        handlerThread.start();
        queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
    }

    public static PaySdk getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads from both constructing it.
        if (paySdk == null) {
            synchronized (PaySdk.class) {
                if (paySdk == null) {
                    paySdk = new PaySdk();
                }
            }
        }
        return paySdk;
    }

    private void showLog(String msg){
        SmallLog.show("PaySdk",msg);
    }

    /**
     * 线程中查询订单 结果回调
     */
    public void queryOrderAfterPayWithCallBack(PayRequestEntity payRequestEntity, QueryOrderCallBack orderCallBack) {
        //设置回调
        queryOrderCallBack = orderCallBack;
        // The handler reads the callback from the request, so it is put there before posting.
        payRequestEntity.setQueryOrderCallBack(orderCallBack);
        queryOrderAfterPay(payRequestEntity);
    }

    /**
     * 线程中查询订单
     */
    public void queryOrderAfterPay(PayRequestEntity payRequestEntity) {
        // Rebuilds whatever is missing; when only the handler is gone, the new one reuses the
        // running thread's looper.
        if (queryOrderHandler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("pay");
                handlerThread.start();
            }
            queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
        }
        //发送消息
        queryOrderHandler.sendMessage(queryOrderHandler.obtainMessage(QueryOrderHandler.WHAT_QUERY,payRequestEntity));
    }

    /**
     * 订单补单
     */
    public void repairOrder(OnRepairOrderListener onRepairOrderListener) {
        showLog("will repair order");
        // A query already in flight rejects the request with state 1 and keeps the earlier
        // listener.
        if (queryState != 0) {
            showLog("repair order now");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }
        // Uses the same lock as repairOrderFromInit, so a repair requested around init either
        // queries now or is picked up there.
        synchronized (paySdk) {
            this.onRepairOrderListener = onRepairOrderListener;
            //未初始化，等待init后再补单
            if (!isInit) {
                showLog("repair order not init, will start lazy");
                lazyRepairState = 1;
            } else {
                //补单
                queryOrder();
            }
        }
    }

    //init后补单
    public void repairOrderFromInit() {
        // Set before the listener check, so later repairOrder calls query at once even if nothing
        // was deferred.
        isInit = true;
        // repairOrder always sets the listener before deferring, so with no listener there is
        // nothing to run.
        if (onRepairOrderListener == null) {
            showLog("repair from init cancel, no setting listener");
            return;
        }
        //查询订单
        if (queryState != 0) {
            showLog("repair order not init, will start lazy");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
        } else {
            synchronized (paySdk) {
                //如果需要补单
                if (lazyRepairState == 1) {
                    //查询订单未发送
                    lazyRepairState = 0;
                    //请求补单
                    queryOrder();
                }
            }
        }
    }

    /**
     * 订单查询
     */
    private void queryOrder() {
        showLog("will start query order");
        // Set before the request goes out, so repairs arriving while it runs are rejected.
        queryState = 1;
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> datas) {
                // Only code 1 with a non-null list counts as success; anything else ends the query
                // and reports msg with state 1 and no data.
                if (code == 1 && datas != null) {
                    showLog("will filter order");
                    //过滤订单
                    filterOrder(datas);
                } else {
                    //查询结束
                    endQueryOrder();
                    showLog("query order error " + msg);
                    //回调给上层
                    if (onRepairOrderListener != null) {
                        onRepairOrderListener.onRepair(1,msg,null);
                    }
                }
            }
        });
    }

    /**
     * 查询结束
     */
    private void endQueryOrder() {
        queryState = 0;
    }

    /**
     * 过滤订单
     */
    private void filterOrder(List<PayResultEntity> datas) {
        Context context = SmallManager.getInstance().getApplicationContext();
        List<String> orders = PayOrderService.getOrderList(context);
        List<RepairOrderEntity> results = new ArrayList<>();
        // A server order is reported only if no local order number equals its order number; for
        // server orders A and B with B stored locally, only A is returned.
        for (int i = 0; i < datas.size(); i++) {
            // A null server entry has nothing to repair.
            boolean theSame = datas.get(i) == null;
            // The loop stops on the first match, and never starts for a null entry.
            for (int j = 0; j < orders.size() && !theSame; j++) {
                String itemOid = orders.get(j);
                if (itemOid.equals(datas.get(i).getOrderSn())) {
                    theSame = true;
                    break;
                }
            }
            if (!theSame) {
                RepairOrderEntity repairOrderEntity = new RepairOrderEntity();
                //对相关字段进行赋值
                repairOrderEntity.setOId(datas.get(i).getOrderSn());
                repairOrderEntity.setCpOId(datas.get(i).getCpTradeSn());
                repairOrderEntity.setProductId(datas.get(i).getCommodityId());
                repairOrderEntity.setMoney(datas.get(i).getMoney());
                results.add(repairOrderEntity);
            }
        }
        //查询结束
        endQueryOrder();
        //回调给外层
        if (onRepairOrderListener != null) {
            // State 2 means success; the list is empty when every server order is already known
            // locally.
            onRepairOrderListener.onRepair(2, "获取订单成功", results);
        }
    }

    public void pay(PayOrderInfo payOrderInfo, OnPayListener onPayListener) {
        //判断参数是否正确
        if (onPayListener == null) {
            // With no listener there is nowhere to report, so the call returns silently.
            return;
        }
        // Only amount, product name and product id are checked, and each must be non-empty.
        if (payOrderInfo == null || TextUtils.isEmpty(payOrderInfo.getAmount()) || TextUtils.isEmpty(payOrderInfo.getProductName()) || TextUtils.isEmpty(payOrderInfo.getProductID())) {
            showLog("pay error, data has null");
            onPayListener.result(1, "下单失败，请检查参数是否正确", null);
        } else {
            //判断是否重复支付
            if (!isPaying.compareAndSet(false, true)) {
                // compareAndSet tests and claims the flag in one atomic step, so two concurrent
                // calls can't both get past here.
                showLog("pay error, pay now");
                Log.d("PaySDK", "当前正在支付");
                onPayListener.result(1, "当前正在支付，请勿重复支付", null);
            } else {
                PayRequestEntity payRequestEntity = new PayRequestEntity(payOrderInfo, onPayListener);
                try {
                    showLog("will show pay dialog");
                    Log.d("PaySDK", "支付弹框显示");
                    // The pay context must be an Activity; if not, the ClassCastException falls
                    // into the catch, which releases the flag and reports state 1.
                    FragmentManager fragmentManager = ((Activity) SmallManager.getInstance().getPayContext()).getFragmentManager();
                    PayDialogFragment payDialogFragment = PayDialogFragment.newInstance();
                    payDialogFragment.setData(payRequestEntity);
                    payDialogFragment.setOnCloseListener(new PayDialogFragment.OnCloseListener() {
                        @Override
                        public void onClose() {
                            showLog("will close pay dialog");
                            Log.d("PaySDK", "弹框关闭了");
                            // Frees the flag for the next payment; it does nothing if the flag is
                            // already false.
                            isPaying.compareAndSet(true, false);
                        }
                    });
                    payDialogFragment.show(fragmentManager, "pay");
                } catch (Exception e) {
                    e.printStackTrace();
                    showLog("show pay dialog error " + e.getMessage());
                    // Without this release, every later pay would be rejected as a repeated
                    // payment.
                    isPaying.compareAndSet(true, false);
                    if (onPayListener != null) {
                        onPayListener.result(1, "打开支付页面失败，请稍后重试", null);
                    }
                }
            }
        }

    }
}
