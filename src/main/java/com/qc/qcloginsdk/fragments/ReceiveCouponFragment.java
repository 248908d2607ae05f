/*
 * Lists claimable coupons in a pull-to-refresh list that loads page by page from
 * CouponService.requestCoupon with category coupon, and lets the user claim a row. onViewCreated
 * fetches page 1 with a loading tip. Pull-down, the empty-state refresh button and load-more call
 * getCouponData, whose responses are merged into dataList by handlerServerData and redrawn through
 * mHandler. A claim calls receiveCoupon, marks the row as received locally, and notifies the
 * optional ReceiveCouponListen. setmActivity must be called before the view is created, since all
 * resource lookups, the adapter, tips and toasts take mActivity.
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

import com.qc.qcloginsdk.adapter.CouponAdapter;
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

public class ReceiveCouponFragment extends SMBaseVpFragment implements CouponAdapter.ItemsOnClickListener{

    private Activity mActivity;
    private ListView listView;
    /**
     * Backing list for the adapter. A first-page load replaces it with the server's list, later
     * pages append to it, and a claim mutates its entries in place.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    private CouponAdapter couponAdapter;
    QHClassicFrameLayout qhClassicFrameLayout;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    /**
     * Page to request next. Any refresh resets it to 1, and only a full page advances it, so a
     * failed or short load leaves it where it was. It stays 0 until the first refresh.
     */
    private int page;
    /**
     * Optional; when it is null, a successful claim only updates this list.
     */
    private ReceiveCouponListen receiveCouponCallBack;

    public void setmActivity(Activity mActivity) {
        Log.i("ReceiveCouponFragment","setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReceiveCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ReceiveCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ReceiveCouponFragment", "onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity, "bn_receive_coupon_view");
        View view = inflater.inflate(layout_id, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCouponData(true,true);
    }

    private void initView(View view) {
        couponAdapter = new CouponAdapter(mActivity,dataList);
        couponAdapter.setOnClickListener(this::onClickReceive);
        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));
        // The refresh button is looked up inside emptyView rather than the whole layout.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));

        listView = view.findViewById(UIManager.getID(mActivity,"list_view"));
        qhClassicFrameLayout =  view.findViewById(UIManager.getID(mActivity,"list_view_frame"));
        listView.setAdapter(couponAdapter);
        configRefreshLayout();
    }

    private void configRefreshLayout() {

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击刷新
                getCouponData(true,true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getCouponData(true, false);
            }
        });
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses the current page, which the last full response already advanced.
                getCouponData(false,false);
            }
        });
    }

    /**
     * hasLoading shows a tip that the callback dismisses whatever the result. On failure the
     * server message is toasted and the pending refresh or load-more is completed with load-more
     * left on for a retry. page is not advanced, and the existing list is redrawn.
     */
    private void getCouponData(boolean refresh, boolean hasLoading) {
        if(hasLoading) {
            ProgressUtil.showTip(mActivity,"加载中...");
        }
        if (refresh){
            page = 1;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("page",page);
        params.put("category","coupon");
        CouponService.getInstance().requestCoupon(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading) {
                    ProgressUtil.dismiss();
                }
                if (code == 1) {
                    CouponBodyContent bodyContent = (CouponBodyContent) data;
                    handlerServerData(bodyContent);
                }else {
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity,msg);

                    if (refresh){
                        qhClassicFrameLayout.refreshComplete();//刷新数据
                    } else{
                        qhClassicFrameLayout.loadMoreComplete(true);//加载更多
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Bound to the thread that constructs the fragment, so message 0 runs the adapter refresh and
     * empty-state switch there, whichever thread delivers the service callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    couponAdapter.setDataList(dataList);
                    couponAdapter.notifyDataSetChanged();
                    configEmptyStatus();
                    break;
                default:
                    break;
            }
        }
    };

    private void configEmptyStatus() {

        if(dataList.size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment","emptyView");
        }else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: after a refresh page is 1, so the list is replaced and the pull-down finishes. A
     * page with at least Constant.P_SIZE items keeps load-more on and sets page to 2, so the next
     * load-more appends page 2. A shorter page switches load-more off and leaves page unchanged.
     */
    private void handlerServerData(CouponBodyContent bodyContent) {
        List<CouponEntity> pageData = bodyContent.getList();
        if (page <= 1){
            dataList = pageData;
        }else {
            dataList.addAll(pageData);
        }
        if (page == 1){
            qhClassicFrameLayout.refreshComplete();//刷新数据
        }
        if (!qhClassicFrameLayout.isLoadMoreEnable()){
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        if (pageData.size() >= Constant.P_SIZE){
            qhClassicFrameLayout.loadMoreComplete(true);//加载更多
            page ++;
        }else {
            qhClassicFrameLayout.loadMoreComplete(false);//停止加载更多
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * pos indexes dataList. The tip shown here is dismissed on every response. On success the row
     * is updated in place and the listener, if set, receives null; on failure the server message
     * is toasted and the list is unchanged.
     */
    @Override
    public void onClickReceive(int pos, View btn) {
        CouponEntity couponEntity = dataList.get(pos);
        HashMap<String,Object> params = new HashMap<>();
        params.put("coupon_id",couponEntity.getCoupon_id());
        params.put("category","coupon");
        ProgressUtil.showTip(mActivity,"加载中...");
        CouponService.getInstance().receiveCoupon(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                ProgressUtil.dismiss();
                if (code == 1) {
                    ToastUtils.show(mActivity,"领取成功");
                    updateSingleView(pos);
                    if(receiveCouponCallBack != null){
                        receiveCouponCallBack.callback(null);
                    }

                }else{
                    ToastUtils.show(mActivity,msg);
                }
            }
        });
    }

    /**
     * Left empty; the first load runs from onViewCreated instead.
     */
    @Override
    protected void lazyLoad() {

    }

    public void setReceiveCouponCallBack(ReceiveCouponListen receiveCouponCallBack) {
        this.receiveCouponCallBack = receiveCouponCallBack;
    }

    /**
     * Sets receive_status to 1 on the existing entry and redraws instead of refetching, so the
     * loaded rows and page counter are kept.
     */
    private void updateSingleView(int pos){
        CouponEntity couponEntity = dataList.get(pos);
        couponEntity.setReceive_status(1);
        couponAdapter.setDataList(dataList);
        couponAdapter.notifyDataSetChanged();
    }

}
