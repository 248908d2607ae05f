/*
 * Shows the user's coupons in a paged list with pull-to-refresh, load-more and an empty state with
 * a retry button. Every load path goes through getCouponData. It reads the shared page counter,
 * requests one page of the coupon category and hands a successful result to handlerServerData.
 * handlerServerData replaces or extends dataList, advances page when a full page arrives and
 * updates the refresh layout. Both success and failure end by posting message 0 to mHandler, which
 * pushes dataList into the adapter and switches between the empty view and the data view. The
 * first load starts in onViewCreated, and setmActivity must be called before the view is created.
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

import com.qc.qcloginsdk.adapter.MyCouponAdapter;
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

/**
 * 简介： 我的券包Fragment
 * mActivity:activity
 */
public class MyCouponFragment extends SMBaseVpFragment {

    private Activity mActivity;
    private Button refreshButton;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private ListView listView;
    private MyCouponAdapter couponAdapter;
    /**
     * Page number sent with the next request. Refreshes reset it to 1, and it advances only after
     * a full page arrives.
     */
    private int page;
    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Starts empty and is handed to the adapter. A first-page result replaces it with the server's
     * list, which is why the handler passes it to the adapter again.
     */
    private List<CouponEntity> dataList = new ArrayList<>();

    public void setmActivity(Activity mActivity) {
        Log.i("MyCouponFragment", "setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("MyCouponFragment", "onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity, "bn_my_coupon_view");
        View mContentView = inflater.inflate(layout_id, container, false);
        initView(mContentView);
        return mContentView;
    }

    /**
     * Loading does not depend on lazyLoad; the first request is made in onViewCreated.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The initial load runs after initView has bound the views, with the loading tip shown and
        // page reset to 1.
        super.onViewCreated(view, savedInstanceState);
        // 请求数据
        getCouponData(true, true);
    }

    // 定义组件
    private void initView(View mContentView) {
        couponAdapter = new MyCouponAdapter(mActivity, dataList);
        emptyView = mContentView.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView = mContentView.findViewById(UIManager.getID(mActivity, "data_view"));
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        listView = mContentView.findViewById(UIManager.getID(mActivity, "list_view"));
        qhClassicFrameLayout = mContentView.findViewById(UIManager.getID(mActivity, "list_view_frame"));
        listView.setAdapter(couponAdapter);
        configRefreshLayout();
    }

    // 下拉刷新及加载更多
    private void configRefreshLayout() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state retry reloads from page 1 with the loading tip.
                ProgressUtil.showTip(mActivity, "加载中...");
                getCouponData(true, true);
            }
        });

        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                // Pull-to-refresh starts again from page 1 without the loading tip, since the
                // refresh header already shows progress.
                page = 1;
                getCouponData(true, false);
            }
        });

        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more requests whatever page is stored, which handlerServerData already
                // advanced after the last full page.
                getCouponData(false, false);
            }
        });

    }

    /**
     * 请求接口获取我的优惠券数据
     */
    private void getCouponData(final boolean refresh, final boolean hasLoading) {
        // hasLoading controls both showing the tip here and dismissing it in the callback, so the
        // two stay paired.
        if (hasLoading) {
            ProgressUtil.showTip(mActivity, "加载中...");
        }
        if (refresh) {
            page = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("category", "coupon");
        params.put("can_use", "");
        CouponService.getInstance().receiveList(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading)
                    ProgressUtil.dismiss();
                // A result code of 1 counts as success, and data is then expected to be a
                // CouponBodyContent. Any other code shows msg as a toast.
                if (code == 1) {
                    CouponBodyContent bodyContent = (CouponBodyContent) data;
                    handlerServerData(bodyContent);
                } else {
                    Log.d("getMyCouponData", "请求失败");
                    ToastUtils.show(mActivity, msg);
                    // On failure page stays unchanged, so a later load-more asks for the same page
                    // again, and loadMoreComplete(true) keeps load-more enabled for that retry.
                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    // Redraws with the items already held, so a failed load keeps the earlier
                    // list, and the empty view appears only if nothing was loaded before.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    // 设置空数据视图
    private void configEmptyStatus() {
        // An empty list shows the view with the retry button and hides the list container;
        // otherwise the reverse.
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
     * Message 0 is the only code it handles, and it refreshes the adapter and the empty state.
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
            }
        }
    };

    /**
     * 请求到数据之后处理数据
     */
    private void handlerServerData(CouponBodyContent data) {
        List<CouponEntity> tmpList = data.getList();
        // Example with a P_SIZE of 20: page 1 returning 20 items replaces the list and sets page
        // to 2. Load-more then fetches page 2; if it returns 7 items they are appended for 27 in
        // total, load-more is reported as finished, and page stays at 2.
        if (page <= 1) {
            dataList = tmpList;
        } else {
            dataList.addAll(tmpList);
        }
        // Only a first-page result ends the pull-to-refresh indicator.
        if (page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }
        // Load-more is switched on after every successful result; the size check below then
        // reports whether more pages remain.
        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // 满一页（20条）时允许继续加载下一页
        if (tmpList.size() >= Constant.P_SIZE) {
            qhClassicFrameLayout.loadMoreComplete(true);
            ++page;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 领券中心领券成功后，给我的券包Fragment刷新数据
     */
    public void refreshAfterReceiveCoupon() {
        // Called by the parent when a coupon is claimed. It reloads page 1 without the loading
        // tip.
        Log.i("MyCouponFragment", "refreshAfterReceiveCoupon: .");
        getCouponData(true, false);
    }
}
