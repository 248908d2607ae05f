/*
 * Polls a pay service for order status on a Looper thread, using a small message-driven state
 * machine. A WHAT_QUERY message checks the request and queries that one order. Its asynchronous
 * result comes back as WHAT_FRIST_RESULT, which either reports success, schedules one delayed
 * WHAT_SECOND_REQUEST retry, or reports failure. A separate timer path (WHAT_RQUEST_AGAIN, then
 * WHAT_RQUEST_RESULT) re-queries on behalf of every entry in orderQueue and drops entries once
 * they succeed or run out of tries. All changes to orderQueue and to loop counts happen in methods
 * reached from handleMessage, so PayModel callbacks only post messages and never change state
 * directly.
 */
package com.qc.qcsmallsdk.buy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderHandler extends Handler {

    /**
     * Requests waiting on the timed re-query path; it is read, counted and pruned by
     * queryFailOrder and queryOrdersResult on this handler's thread.
     */
    private List<PayRequestEntity> orderQueue = new ArrayList<>();

    /**
     * Delay between retries and timer ticks: 1*10*1000 = 10,000 ms.
     */
    public static final int LOOP_TIME = 1*10*1000; //ms

    /**
     * All handleMessage work, including every change to orderQueue and loop counts, runs on the
     * thread of the given Looper.
     */
    public QueryOrderHandler(Looper loop){
        super(loop);
    }

    private void showLog(String content){
        SmallLog.show("QueryOrderHandler",content);
    }

    public static final int WHAT_QUERY = 1; //第一次请求訂單
    public static final int WHAT_FRIST_RESULT = 2; //查询订单第一次结果
    public static final int WHAT_RQUEST_AGAIN = 3; //定时请求失败列表
    public static final int WHAT_RQUEST_RESULT = 4; //请求失败列表结果
    public static final int WHAT_SECOND_REQUEST = 5; //第二次请求订单

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // For the cases that carry a payload, a message whose obj is not the expected type is
        // dropped without any callback.
        switch (msg.what){
            case WHAT_QUERY:
                if(msg.obj instanceof PayRequestEntity){
                    PayRequestEntity payRequestEntity = (PayRequestEntity) msg.obj;
                    query(payRequestEntity);
                }

                break;
            case WHAT_FRIST_RESULT:
                if(msg.obj instanceof QueryResultEntity){
                    QueryResultEntity queryResultEntity = (QueryResultEntity) msg.obj;
                    queryOrderFristResult(queryResultEntity);
                }
                break;
            case WHAT_RQUEST_AGAIN:
                queryFailOrder();
                break;
            case WHAT_RQUEST_RESULT:
                if(msg.obj instanceof QueryResultEntity){
                    QueryResultEntity queryResultEntity = (QueryResultEntity) msg.obj;
                    queryOrdersResult(queryResultEntity);
                }
                break;
            case WHAT_SECOND_REQUEST:
                if(msg.obj instanceof PayRequestEntity){
                    PayRequestEntity payRequestEntity = (PayRequestEntity) msg.obj;
                    queryFailOrder_new(payRequestEntity);
                }
                break;
        }
    }

    /**
     * 查询订单
     * @param payRequestEntity
     */
    private void query(PayRequestEntity payRequestEntity){
        // A null request is ignored and gets no callback at all.
        if(payRequestEntity == null){
            return;
        }
        // Without an order number there is nothing to query, so the error is reported straight
        // away through callBackError on the main thread.
        if(payRequestEntity.getOrderResultEntity() == null ||
                TextUtils.isEmpty(payRequestEntity.getOrderResultEntity().getOrder_sn())){
            //需要在这里回调订单查询异常
            callBackError(payRequestEntity, "获取订单号失败");
            return;
        }

        Log.d("QueryOrderHandler", "queryOrder 开始查询");
        queryOrder(payRequestEntity);
    }

    /**
     * 查询订单结果
     * @param payRequestEntity
     */
    private void queryOrder(PayRequestEntity payRequestEntity){
        // Precondition: query has already checked that the order result and its order_sn are
        // present.
        String orderId = payRequestEntity.getOrderResultEntity().getOrder_sn();
        PayModel payModel = new PayModel();
        payModel.queryOrder(orderId, new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String reason, List<PayResultEntity> results) {
                showLog("query order result " + code);
                // The callback may arrive on any thread, so the result is wrapped together with
                // its request and posted back, and handling continues on this handler's looper.
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, reason, payRequestEntity, results);
                sendMessage(obtainMessage(QueryOrderHandler.WHAT_FRIST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * 订单第一次查询结果
     * @param queryResultEntity
     */
    private void queryOrderFristResult(QueryResultEntity queryResultEntity){

        Log.d("queryOrderFristResult", "来了吗");

        try {
            // A missing result or request is dropped without reporting anything.
            if(queryResultEntity == null ||queryResultEntity.payRequestEntity == null){
                return;
            }
            // Success needs code 1 and a returned entry whose order number equals this request's
            // order_sn. The first match updates the request, sends 2 to the pay listener and 1 to
            // the query callback, and ends processing.
            if(queryResultEntity.code == 1 && queryResultEntity.results != null && !queryResultEntity.results.isEmpty()){
                for(int i=0;i<queryResultEntity.results.size();i++){
                    if(queryResultEntity.results.get(i).getOrderSn() != null && queryResultEntity.results.get(i).getOrderSn().equals(queryResultEntity.payRequestEntity.getOrderResultEntity().getOrder_sn())){
                        queryResultEntity.payRequestEntity.updateOrderData(queryResultEntity.results.get(i));
                        queryResultEntity.payRequestEntity.getOnPayListener().result(2, "支付成功", queryResultEntity.payRequestEntity.getPayResultEntity());
                        invokeQueryOrderCallBack(1,"订单查询成功",queryResultEntity.payRequestEntity);
                        return;
                    }
                }
            }
            // The loop count is the retry budget on this path. A fresh request (count 0) goes to 1
            // and is re-queried after LOOP_TIME. When that second result also has no match, the
            // count is 1, so failure is reported (1 to the pay listener, -1 to the query
            // callback). At most two queries are made per request.
            if(queryResultEntity.payRequestEntity.getLoopTimes()>=1){
                queryResultEntity.payRequestEntity.getOnPayListener().result(1, "支付失败", queryResultEntity.payRequestEntity.getPayResultEntity());
                invokeQueryOrderCallBack(-1,"订单查询失败",queryResultEntity.payRequestEntity);
            }else {
                queryResultEntity.payRequestEntity.addLoopTimes();
                sendMessageDelayed(obtainMessage(WHAT_SECOND_REQUEST, queryResultEntity.payRequestEntity), LOOP_TIME);
            }
        } catch (Throwable e) {
            // Any exception, including one thrown by a listener, is reported as code 8 to the pay
            // listener and -1 to the query callback.
            e.printStackTrace();
            queryResultEntity.payRequestEntity.getOnPayListener().result(8, "查询订单错误", queryResultEntity.payRequestEntity.getPayResultEntity());
            invokeQueryOrderCallBack(-1,"查询订单错误",queryResultEntity.payRequestEntity);
        }
    }

    //第二次请求订单==============
    private void queryFailOrder_new(PayRequestEntity payRequestEntity){
        // This retry uses the PayModel.queryOrder overload that takes no order id. The response is
        // still routed to WHAT_FRIST_RESULT with the same request, so matching by order number
        // happens there.
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String reason, List<PayResultEntity> results) {
                showLog("queryFailOrder query order result " + code + "来了");
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, reason, payRequestEntity, results);
                sendMessage(obtainMessage(QueryOrderHandler.WHAT_FRIST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * 请求失败的订单
     */
    private void queryFailOrder(){
        // With an empty queue the timer chain stops, because no WHAT_RQUEST_AGAIN is rescheduled
        // here.
        if(orderQueue == null || orderQueue.isEmpty()){
            showLog("the fail order is null");
            return;
        }
        boolean doNextRequest = false;
        try {
            //更新查询次数
            for(int i=0;i<orderQueue.size();i++){
                PayRequestEntity payRequestEntity = orderQueue.get(i);
                payRequestEntity.addLoopTimes();
                // Every entry's count rises once per tick. Counts 1 to 12 always qualify, and
                // after that only multiples of 6 (18, 24, …). At 10 s per tick, that is every tick
                // for the first two minutes and then once a minute. One qualifying entry is enough
                // to trigger the shared query.
                if(payRequestEntity.getLoopTimes()<=12){
                    //12次以内循环去查询订单结果
                    doNextRequest = true;
                }else {
                    //下面这里是每6次去查询一次
                    if(payRequestEntity.getLoopTimes()%6==0){
                        doNextRequest = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If no entry is due, the next tick is scheduled without any network call.
        if(!doNextRequest){
            //进入下次查询定时查询
            Log.d("doNextRequest", "来了吗");
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
            return;
        }

        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String reason, List<PayResultEntity> results) {
                showLog("queryFailOrder query order result " + code + "来了");
                // The request is null because this result applies to the whole queue, not to one
                // entry.
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, reason, null, results);
                sendMessage(obtainMessage(QueryOrderHandler.WHAT_RQUEST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * 请求失败所有订单结果
     * @param queryResultEntity
     */
    private void queryOrdersResult(QueryResultEntity queryResultEntity){
        if(queryResultEntity == null){
            return;
        }
        // Only a code-1 response is matched against the queue; any other code skips straight to
        // the limit check below.
        if(queryResultEntity.code == 1){
            if(orderQueue == null || orderQueue.isEmpty()){
                showLog("the fail orders is null");
                return;
            }
            //遍历得到的订单列表，与本地保留的订单列表进行比较，有则定制剔除列表
            List<PayResultEntity> results = queryResultEntity.results;
            if(results != null && !results.isEmpty()){
                for(int i=0;i<results.size();i++){
                    for(int j=0;j<orderQueue.size();j++){
                        String orderId = null;
                        if(orderQueue.get(j) != null && orderQueue.get(j).getOrderResultEntity() != null){
                            orderId = orderQueue.get(j).getOrderResultEntity().getOrder_sn();
                        }
                        // Each returned result completes at most one queued entry with the same
                        // order number: the entry is reported as a success and removed. The break
                        // leaves the inner loop right after the removal.
                        if(results.get(i) != null && results.get(i).getOrderSn().equals(orderId)){
                            PayRequestEntity payRequestEntity = orderQueue.get(j);
                            payRequestEntity.updateOrderData(results.get(i));
                            PayResultEntity payResultEntity = payRequestEntity.getPayResultEntity();
                            payRequestEntity.getOnPayListener().result(2, "支付成功",payResultEntity);
                            invokeQueryOrderCallBack(1,"订单查询成功",payRequestEntity);
                            orderQueue.remove(payRequestEntity);
                            break;
                        }
                    }
                }
            }

        }

        // The timer reschedules itself only while entries remain, so the chain ends once every
        // entry has succeeded or expired.
        if(orderQueue != null && !orderQueue.isEmpty()){
            //查询次数达到上限的订单回调失败并移出列表
            try {
                for(int i=0;i<orderQueue.size();i++){
                    PayRequestEntity payRequestEntity = orderQueue.get(i);
                    // Entries whose count has reached 90 (30*3) are reported as failures (8 and
                    // -1) and removed.
                    if(payRequestEntity.getLoopTimes()>=30*3){
                        payRequestEntity.getOnPayListener().result(8, "订单查询失败",payRequestEntity.getPayResultEntity());
                        invokeQueryOrderCallBack(-1,"订单查询失败",payRequestEntity);
                        orderQueue.remove(i);
                        // Stepping i back after remove(i) makes the next element, which has
                        // shifted into index i, get checked rather than skipped.
                        i -= 1;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //进入下次查询定时查询
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
        }
    }


    /**
     * Both the listener call and the query callback are posted to the main looper, whichever
     * thread detected the error.
     */
    private void callBackError(PayRequestEntity payRequestEntity, String errorMsg){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the pay listener is null, the query callback is also skipped.
                if(payRequestEntity.getOnPayListener() != null){
                    payRequestEntity.getOnPayListener().result(8,errorMsg, payRequestEntity.getPayResultEntity());
                    invokeQueryOrderCallBack(-1,"订单查询失败",payRequestEntity);
                }
            }
        });
    }

    /**
     * The query callback is optional. When set, it always runs on the main thread: directly if
     * already there, otherwise posted.
     */
    private void invokeQueryOrderCallBack(int resultCode, String resultMsg, PayRequestEntity payRequestEntity) {
        Log.d("QueryOrder", "invokeQueryOrderCallBack New");
        if (payRequestEntity.getQueryOrderCallBack() == null) {
            return;
        }
        Log.d("QueryOrder", "invokeQueryOrderCallBack");
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            payRequestEntity.getQueryOrderCallBack().result(resultCode, resultMsg);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    payRequestEntity.getQueryOrderCallBack().result(resultCode, resultMsg);
                }
            });
        }
    }
    /**
     * Carries a PayModel result plus its originating request (null for the queue-wide query)
     * inside a handler message.
     */
    public static class QueryResultEntity{
        int code;
        String msg;
        PayRequestEntity payRequestEntity;
        List<PayResultEntity> results;

        public QueryResultEntity(int code, String msg, PayRequestEntity payRequestEntity, List<PayResultEntity> results) {
            this.code = code;
            this.msg = msg;
            this.payRequestEntity = payRequestEntity;
            this.results = results;
        }
    }
}
