/*
 * Shows a paged list of gift-bag coupons and lets the user claim them. getReceiveGiftData asks
 * CouponService for the current page, and handlerServerData merges the result into dataList and
 * advances the page counter. A message 0 to mHandler then copies the list into the adapter and
 * switches between the empty and data views. Tapping an item's claim control calls receiveCoupon;
 * on success the entry is marked as received locally and the optional ReceiveCouponListen is
 * notified. setmActivity must be called before onCreateView, because every resource lookup uses
 * mActivity.
 */
package com.qc.qcloginsdk.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qc.qcloginsdk.adapter.ReceiveBagAdapter;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.base.SMBaseVpFragment;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.Constant;
import com.dralelor.qhrefreshcomponent.QHClassicFrameLayout;
import com.dralelor.qhrefreshcomponent.QHDefaultHandler;
import com.dralelor.qhrefreshcomponent.QHFrameLayout;
import com.dralelor.qhrefreshcomponent.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveGiftFragment extends SMBaseVpFragment implements ReceiveBagAdapter.ItemsOnClickListener {

    private static final String TAG = "ReceiveGiftFragment";

    private List<CouponEntity> dataList = new ArrayList<>();
    /**
     * Next page number to request; it is reset to 1 on refresh and only grows after a full page
     * arrives.
     */
    private int page;
    private ReceiveBagAdapter receiveBagAdapter;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    private ListView listView;
    /**
     * Used for layout and id lookups, toasts and the progress tip; it is null until setmActivity
     * is called.
     */
    private Activity mActivity;
    QHClassicFrameLayout qhClassicFrameLayout;
    private ReceiveCouponListen receiveCouponCallBack;

    public void setmActivity(Activity mActivity) {
        Log.i(TAG,"setmActivity: ");
        this.mActivity = mActivity;
    }

    /**
     * Every list update passes through message 0, so a reassigned dataList always reaches the
     * adapter before the empty state is worked out again.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    receiveBagAdapter.setDataList(dataList);

                    receiveBagAdapter.notifyDataSetChanged();

                    configEmptyStatus();

                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate: ");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity,"receive_gift_view");
        View view = inflater.inflate(layout_id, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, it reloads the first page with the progress tip showing.
        getReceiveGiftData(true,true);
    }

    private void initView(View view){
        page = 1;

        receiveBagAdapter = new ReceiveBagAdapter(mActivity,dataList);

        receiveBagAdapter.setOnClickListener(this::onClickReceive);

        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));

        // The refresh button lives inside emptyView, so it can only be reached while the list is
        // empty.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));

        listView = view.findViewById(UIManager.getID(mActivity,"list_view"));

        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity,"list_view_frame"));



        listView.setAdapter(receiveBagAdapter);

        configRefreshLayout();
    }

    private void configRefreshLayout(){

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReceiveGiftData(true,true);
            }
        });

        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {

            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                // A pull gesture reloads from page 1 without the progress tip.
                page = 1;
                getReceiveGiftData(true,false);
            }

        });

        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more keeps the page value left by the last full response, so it requests
                // the following page.
                getReceiveGiftData(false,false);
            }
        });

    }

    private void configEmptyStatus(){
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d(TAG,"emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * refresh resets page to 1 and decides which animation ends on failure; hasLoading shows the
     * progress tip and later dismisses it.
     */
    private void getReceiveGiftData(boolean refresh,boolean hasLoading){
        if (hasLoading) {
            ProgressUtil.showTip(mActivity,"加载中...");
        }

        if (refresh) {
            page = 1;
        }

        final HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("category", "gift_bag");

        CouponService.getInstance().requestCoupon(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading) {
                    ProgressUtil.dismiss();
                }
                // Code 1 is success. On any other code the server message is shown as a toast, the
                // pull or load-more animation is ended, and message 0 is still sent so the views
                // match the unchanged list.
                if (code == 1) {
                    handlerServerData((CouponBodyContent) data);
                }else{
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity,msg);

                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        // Passing true, as handlerServerData does when more pages remain, keeps
                        // load-more available for a retry.
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }

                    mHandler.sendEmptyMessage(0);
                }


            }
        });


    }

    private void handlerServerData(CouponBodyContent data) {

        List<CouponEntity> list = data.getList();

        // The first page replaces the list with the server's list; later pages are appended to it.
        if (page <= 1) {
            dataList = list;
        }else{
            dataList.addAll(list);
        }

        // page is checked before it is incremented below, so only a first-page response ends the
        // pull-to-refresh.
        if (page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }

        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }

        if (list.size() >= Constant.P_SIZE) {//还有更多匹配的数据
            qhClassicFrameLayout.loadMoreComplete(true);
            // For example, a full page-1 response moves page to 2, and the next loadMore requests
            // page 2. A shorter response leaves page unchanged and turns further loading off.
            page++;
        }else{//全部数据都获取完了
            qhClassicFrameLayout.loadMoreComplete(false);
        }



        mHandler.sendEmptyMessage(0);

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClickReceive(int pos, View view){
        Log.d("ReciveGiftFragment","点击了地几行"+String.valueOf(pos));

        // pos indexes dataList, the same list the adapter was given.
        CouponEntity couponEntity = dataList.get(pos);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("coupon_id", couponEntity.getCoupon_id());

        params.put("category", "gift_bag");
        ProgressUtil.showTip(mActivity,"加载中...");

        CouponService.getInstance().receiveCoupon(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                ProgressUtil.dismiss();
                // On success the listener receives null rather than the response data.
                if (code == 1) {//领取成功
                    ToastUtils.show(mActivity,"领取成功");
                    updateSingleView(pos);

                    if (receiveCouponCallBack != null) {
                        receiveCouponCallBack.callback(null);
                    }
                }else{
                    ToastUtils.show(mActivity,msg);
                }
            }
        });
    }

    public void setReceiveCouponCallBack(ReceiveCouponListen receiveCouponCallBack) {
        this.receiveCouponCallBack = receiveCouponCallBack;
    }

    private void updateSingleView(int pos){

        // Sets the status to 1 on the local entry, so the row updates without refetching the list.
        dataList.get(pos).setReceive_status(1);

        receiveBagAdapter.setDataList(dataList);

        receiveBagAdapter.notifyDataSetChanged();
    }
}
