/*
 * Shows the user's usable coupons in a paged, pull-to-refresh ListView and reports a tapped coupon
 * to a SelectCouponCallBack. The host sets the activity, the already chosen coupon, the order info
 * and the callback before the view is created, because onCreateView reads the activity and the
 * chosen coupon. Each onStart, pull-down or load-more asks CouponService.receiveList for one page.
 * A successful result is marked with the chosen coupon, merged into dataList and pushed to the
 * adapter through mHandler, which also switches between the list and the empty view. A tap passes
 * through isCanChooseCoupon, which checks a full_coupon threshold against the order amount.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qc.qcsmallsdk.base.SMProgressUtil;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.coupon.adapter.SMAbleCouponAdapter;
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

//可用优惠券
public class SMAvailableCouponFragment extends Fragment {
    private Activity mActivity;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    private ListView listView;
    QHClassicFrameLayout qhClassicFrameLayout;
    private SMAbleCouponAdapter couponAdapter;
    /**
     * The next page to request. It starts at 0, is set to 1 by every refresh, and advances only
     * after a full page arrives.
     */
    private int page;
    /**
     * Replaced by a first-page result and appended to by later pages. The adapter sees a
     * replacement only after mHandler hands it over.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    private SelectCouponCallBack couponCallBack;
    private CouponEntity chooseCouponEntity;//已选的优惠券
    /**
     * Means no choice as long as no real coupon id equals this value. configSelectCouponEntity
     * overwrites it from chooseCouponEntity.
     */
    private int selectCouponId = -99999;//已选择的优惠券id
    private PayOrderInfo payOrderInfo;

    /**
     * Must be called before onCreateView, which uses mActivity to look up the layout and the view
     * ids.
     */
    public void setmActivity(Activity mActivity) {
        Log.d("AvailableCouponFragment", "setmActivity");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AvailableCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AvailableCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AvailableCouponFragment", "onCreateView: ");
        // Runs before the first fetch in onStart, so the chosen coupon id is known when the
        // results are marked.
        configSelectCouponEntity();
        int layout_id = UIManager.getLayout(mActivity, "sm_available_coupon");
        View view = inflater.inflate(layout_id, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("AvailableCouponFragment", "onViewCreated: ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("AvailableCouponFragment", "onActivityCreated: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("AvailableCouponFragment", "onStart: ");
        // Runs on every start, so coming back to the fragment reloads page 1 behind the loading
        // tip.
        getCouponData(true, true);
    }

    private void initView(View view) {
        couponAdapter = new SMAbleCouponAdapter(mActivity, dataList);
        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity, "data_view"));
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity, "list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));
        listView.setAdapter(couponAdapter);
        initViewAction();
    }

    private void initViewAction() {
        //ListView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("AvailableCouponFragment", "index" + i);
                // Position i indexes dataList directly, so this relies on the adapter holding the
                // same list. mHandler keeps the two in step after each fetch.
                CouponEntity couponEntity = dataList.get(i);
                boolean isCanUse = isCanChooseCoupon(couponEntity);
                // isCanChooseCoupon has already shown its toast for a refused coupon, so nothing
                // is reported to the callback.
                if (!isCanUse) return;
                if (couponCallBack != null) couponCallBack.callback(couponEntity);
            }
        });
        //刷新按钮处理
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCouponData(true, true);
            }
        });

        //下拉刷新和加载更多 监听
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                // Pull-down fetches page 1 without the loading tip. Load more, below, requests
                // whatever page the last full result left.
                getCouponData(true, false);
            }
        });
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getCouponData(false, false);
            }
        });
    }

    private void configEmptyStatus() {
        // With no rows, empty_view and its refresh button replace the list.
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    private void getCouponData(boolean refresh, boolean hasLoading) {
        // The tip shown here is dismissed in the callback on success and on failure, keyed on the
        // same hasLoading flag.
        if (hasLoading) SMProgressUtil.showTip(mActivity, "加载中...");
        if (refresh) page = 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("category", "coupon");
        params.put("can_use", "1");
        CouponService.getInstance().receiveList(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object data) {
                if (hasLoading) SMProgressUtil.dismiss();
                // Only code 1 counts as success. Any other code toasts msg and ends whichever
                // gesture this call came from. It still posts message 0, so the empty view
                // reflects the unchanged list.
                if (code == 1) {
                    handlerServerData((CouponBodyContent) data);
                } else {
                    Log.d("getReceiveGiftData", "请求失败");
                    ToastUtils.show(msg);
                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void handlerServerData(CouponBodyContent data) {
        List<CouponEntity> list = data.getList();
        // Marks the chosen coupon, matched by coupon id, in each new page so the adapter draws its
        // selected icon.
        for (CouponEntity couponEntity : list) {
            if (couponEntity.getCoupon_id() == selectCouponId) {
                couponEntity.setHaSelectCoupon(true);//遍历数据，把已选的优惠券设置一下状态
            }
        }
        // page still holds the requested page here because it only advances below. Page 1 replaces
        // the list; later pages append to it.
        if (page <= 1) {
            this.dataList = list;
        } else {
            this.dataList.addAll(list);
        }
        if (page == 1) qhClassicFrameLayout.refreshComplete();
        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // For example, a first page of exactly P_SIZE items moves page from 1 to 2 for the next
        // load-more. A shorter page leaves page unchanged and passes false to loadMoreComplete.
        if (list.size() >= Constant.P_SIZE) {
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment. Results are applied on a later pass of that looper rather than inside the
     * service callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // setDataList is needed because a first-page result replaces dataList with a
                    // new list object the adapter does not yet hold.
                    couponAdapter.setDataList(dataList);
                    couponAdapter.notifyDataSetChanged();
                    configEmptyStatus();
                    break;
            }
        }
    };

    public void setCouponCallBack(SelectCouponCallBack couponCallBack) {
        this.couponCallBack = couponCallBack;
    }

    public void setChooseCouponEntity(CouponEntity chooseCouponEntity) {
        this.chooseCouponEntity = chooseCouponEntity;
    }

    public void setPayOrderInfo(PayOrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    private void configSelectCouponEntity() {
        // Without a chosen coupon, selectCouponId keeps its sentinel, so no row is marked.
        if (chooseCouponEntity == null) return;
        this.selectCouponId = chooseCouponEntity.getCoupon_id();
    }

    /**
     * 判断是否可以选中
     */
    boolean isCanChooseCoupon(CouponEntity couponEntity) {
        //1、是否有payOrderInfo 有的话进行满减额度判定，没有的话直接通过
        boolean canUse = true;
        // With no order info every coupon can be chosen; otherwise only full_coupon is checked.
        if (payOrderInfo == null) return canUse;
        if (couponEntity.getType().equals("full_coupon")) {//满减
            // amount is an integer count of cents, compared with the threshold scaled by 100. For
            // example, amount 5000 against money_cut_higher 100.0 gives 5000 < 10000, so the
            // coupon is refused with a toast. A non-numeric amount throws NumberFormatException.
            int amount = Integer.parseInt(payOrderInfo.getAmount()); //总金额，分
            Double money_cut_higher = couponEntity.getRule().getMoney_cut_higher();
            if (amount < (money_cut_higher * 100)) {
                ToastUtils.show("不满足满减条件,无法使用");
                canUse = false;
            }
        }
        return canUse;
    }
}
