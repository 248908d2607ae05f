/*
 * Shows the user's gift bags in a pull-to-refresh list that loads page by page from
 * CouponService.receiveList with category gift_bag. onCreateView inflates and wires the views, and
 * onViewCreated fetches the first page with a loading tip. Pull-down, the empty-state refresh
 * button and load-more all call getMyGiftData, which shares the page counter with
 * handlerServerData. Each response is merged into dataList and redrawn through mHandler.
 * setmActivity must be called before the view is created, because layout and ID lookups, the
 * adapter, tips and toasts all take mActivity.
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

import com.qc.qcbasecompose.utils.ActivityUtils;
import com.qc.qcloginsdk.adapter.MyGiftBagAdapter;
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

public class MyGiftFragment extends SMBaseVpFragment implements MyGiftBagAdapter.ItemsOnClickListener{

    private Activity mActivity;
    private ListView listView;
    /**
     * Backing list for the adapter. A first-page load replaces it with the server's list and later
     * pages append to it, so the adapter is handed it again before each redraw.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    private MyGiftBagAdapter myGiftBagAdapter;
    QHClassicFrameLayout qhClassicFrameLayout;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    /**
     * Page to request next. Any refresh resets it to 1, and only a full page advances it, so after
     * a failed or short load a retry asks for the same page. It stays 0 until the first refresh.
     */
    private int page;

    public void setmActivity(Activity mActivity) {
        Log.i("MyGiftFragment","setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyGiftFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyGiftFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MyGiftFragment", "onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity, "my_gift_view");
        View view = inflater.inflate(layout_id, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMyGiftData(true,true);
    }

    /**
     * The adapter is built over dataList before any load runs. The refresh button is looked up
     * inside emptyView, not the whole layout.
     */
    private void initView(View view) {
        myGiftBagAdapter = new MyGiftBagAdapter(mActivity,dataList);
        myGiftBagAdapter.setOnClickListener(this::onClickCopy);
        emptyView = view.findViewById(UIManager.getID(mActivity,"empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity,"data_view"));
        listView = view.findViewById(UIManager.getID(mActivity,"my_list_view"));
        qhClassicFrameLayout =  view.findViewById(UIManager.getID(mActivity,"list_view_frame"));
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity,"btn_refresh"));
        listView.setAdapter(myGiftBagAdapter);
        configRefreshLayout();
    }

    private void configRefreshLayout() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击刷新
                getMyGiftData(true,true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getMyGiftData(true, false);
            }
        });
        // Passes refresh=false, so the request uses the page value that the last full response
        // already advanced.
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getMyGiftData(false,false);
            }
        });
    }

    /**
     * refresh resets paging to page 1, and hasLoading shows a tip that the callback dismisses on
     * success and on failure alike. On failure the pending refresh or load-more is completed with
     * load-more left on, so the user can retry, and the current list is redrawn.
     */
    private void getMyGiftData(boolean refresh, boolean hasLoading) {
        if (refresh){
            page = 1;
        }
        if(hasLoading) {
            ProgressUtil.showTip(mActivity,"加载中...");
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("page",page);
        params.put("category","gift_bag");
        params.put("can_use","");
        CouponService.getInstance().receiveList(params, new CouponService.CouponResultCallBack() {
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
     * Example: after a refresh page is 1, so the list is replaced and the pull-down finishes. If
     * at least Constant.P_SIZE items came back, load-more stays on and page becomes 2, so the next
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
     * Created without a looper, so it binds to the thread that constructs the fragment. Message 0
     * runs the adapter refresh and empty-state switch there, whichever thread delivers the service
     * callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    myGiftBagAdapter.setDataList(dataList);
                    myGiftBagAdapter.notifyDataSetChanged();
                    configEmptyStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An empty list shows the empty view with its refresh button and hides the list container;
     * otherwise the reverse.
     */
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
     * Left empty; the first load runs from onViewCreated instead.
     */
    @Override
    protected void lazyLoad() {
    }


    @Override
    public void onClickCopy(int pos, View btn) {
        Log.d("MyGiftFragment","点击了地几行"+String.valueOf(pos));
        CouponEntity couponEntity = dataList.get(pos);
        if(ActivityUtils.copy(mActivity,couponEntity.getGift_bag_code())){
            ToastUtils.show(mActivity,"复制成功");
        }
    }


    /**
     * Reloads the first page without a loading tip, replacing the current list.
     */
    public void refreshAfterReceiveCoupon(){
        Log.i("MyGiftFragment", "refreshAfterReceiveCoupon: .");
        getMyGiftData(true,false);
    }

}
