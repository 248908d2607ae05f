/*
 * Shows a paged list of coupons fetched from CouponService with category "coupon" and can_use "0",
 * switching between a list and an empty view that has a retry button. Inflation runs initView,
 * which wires the adapter and three triggers: the retry button and the first load after view
 * creation restart at page one with a progress tip, pull-to-refresh restarts without one, and
 * load-more asks for the current page. Each successful response goes through handlerServerData,
 * which replaces or extends dataList and advances page, then sends message 0 so mHandler pushes
 * the list into the adapter and toggles the empty view. The host activity must be passed to
 * setmActivity before the view is created, because every layout and id lookup uses it.
 */
package com.qc.qcsmallsdk.coupon.fragments;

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

import com.qc.qcsmallsdk.base.SMBaseVpFragment;
import com.qc.qcsmallsdk.base.SMProgressUtil;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.adapter.SMUnableCouponAdapter;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.dralelor.qhrefreshcomponent.QHClassicFrameLayout;
import com.dralelor.qhrefreshcomponent.QHDefaultHandler;
import com.dralelor.qhrefreshcomponent.QHFrameLayout;
import com.dralelor.qhrefreshcomponent.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMUnavailableCouponFragment extends SMBaseVpFragment {
    /**
     * Host activity used for resource lookups and for building the adapter; it is assigned only in
     * setmActivity.
     */
    private Activity mActivity;
    private SMUnableCouponAdapter couponAdapter;
    private List<CouponEntity> dataList = new ArrayList<>();
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private ListView listView;
    private Button refreshButton;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a full page arrives.
     */
    private int page;
    QHClassicFrameLayout qhClassicFrameLayout;

    public void setmActivity(Activity mActivity) {
        Log.d("UNAvailableFragment", "setmActivity");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UNAvailableFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("UNAvailableFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("UNAvailableFragment", "onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity, "sm_unavailable_coupon");
        View view = inflater.inflate(layout_id, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the view exists, starting from page one and showing a progress
        // tip.
        getCouponData(true, true);
    }

    private void initView(View view) {
        couponAdapter = new SMUnableCouponAdapter(mActivity, dataList);
        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity, "data_view"));
        listView = view.findViewById(UIManager.getID(mActivity, "list_view"));
        // The retry button is looked up inside the empty layout rather than the root view.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));
        listView.setAdapter(couponAdapter);
        configRefreshLayout();
    }

    private void configEmptyStatus() {
        // Visibility follows dataList after each update, so an empty result on any page shows the
        // empty view.
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    private void configRefreshLayout() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponData(true, true);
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
                // Load-more keeps page as handlerServerData last left it, so it requests the page
                // after the last full one, with no progress tip.
                getCouponData(false, false);
            }
        });
    }

    private void getCouponData(boolean refresh, boolean hasLoading) {
        if (hasLoading) {
            SMProgressUtil.showTip(mActivity, "加载中...");
        }
        if(refresh) {
            // A refresh always restarts at the first page, so a successful response replaces the
            // list instead of appending to it.
            page = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("category", "coupon");
        params.put("can_use", "0");

        CouponService.getInstance().receiveList(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading) {
                    SMProgressUtil.dismiss();
                }
                if (code == 1) {
                    handlerServerData((CouponBodyContent) data);
                } else {
                    Log.d("getReceiveGiftData", "请求失败");
                    ToastUtils.show(msg);
                    // On failure, pull-to-refresh is closed for refresh requests, and load-more is
                    // otherwise completed with true, as after a full page; page stays unchanged.
                    if(refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    // The list is redrawn on failure too, so the empty view matches whatever
                    // dataList still holds.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void handlerServerData(CouponBodyContent data) {
        List<CouponEntity> list = data.getList();
        // Page 1 adopts the server's list object as dataList, and later pages are appended to it.
        if (page <= 1) {
            dataList = list;
        } else {
            dataList.addAll(list);
        }
        if(page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }

        // Load-more is switched on after the first successful response, whatever its size.
        if(!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // a full page of 20 means more data may follow
        if(list.size() >= Constant.P_SIZE) {
            // For example, a refresh that returns a full page moves page from 1 to 2, so the next
            // load-more asks for page 2; a shorter page completes load-more with false and leaves
            // page unchanged.
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Handler bound to the looper of the thread that constructed the fragment; message 0 copies
     * dataList into the adapter, redraws it and updates the empty view.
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

    @Override
    protected void lazyLoad() {

    }
}
