/*
 * Hosts two coupon tabs, one for receiving coupons and one for the user's own coupons, as child
 * fragments in a single frame switched by a pair of segment buttons. onCreateView inflates the
 * layout, wires up the buttons and shows tab 0. A button click restyles both buttons in
 * setSegmentIndex, which then calls setSelectFragment. setSelectFragment hides every existing
 * child and shows or lazily creates the chosen one, all in one transaction. The host must call
 * setmActivity before the view is created, because every resource id is resolved by name through
 * that activity. When the receive tab reports a claimed coupon, the my-coupons tab reloads if it
 * already exists.
 */
package com.qc.qcloginsdk.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qc.qcsmallsdk.res.UIManager;

/**
 * 简介： 现金券基础视图
 * mActivity:activity
 */
public class CashCouponFragment extends Fragment {

    /**
     * Set by the host through setmActivity. It must be non-null before onCreateView, since layout,
     * id and drawable lookups all go through it.
     */
    private Activity mActivity;
    /**
     * 领券中心Fragment
     */
    private ReceiveCouponFragment receiveCouponFragment;
    /**
     * 我的券包Fragment
     */
    private MyCouponFragment myCouponFragment;

    private Button leftBtn;
    private Button rightBtn;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CashCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("CashCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("CashCouponFragment", "onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity, "cash_coupon_view");
        View mContentView = inflater.inflate(layout_id, container, false);
        // initView must run before the first tab is shown. The initial selection calls
        // setSelectFragment directly, skipping setSegmentIndex, so the buttons keep the look
        // defined in the layout until the first click.
        initView(mContentView);
        // 默认选中领取优惠券
        setSelectFragment(0);
        return mContentView;
    }

    // 定义组件
    private void initView(View mContentView) {
        leftBtn = mContentView.findViewById(UIManager.getID(mActivity, "left_btn"));
        rightBtn = mContentView.findViewById(UIManager.getID(mActivity, "right_btn"));
        // Each button only passes its index; both the styling and the fragment switch happen in
        // setSegmentIndex.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSegmentIndex(0);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSegmentIndex(1);
            }
        });
    }

    /**
     * 根据索引设定Tab按钮样式
     *
     * @param selIndex 0:左边领取现金券，1:右边是我的现金券
     */
    private void setSegmentIndex(int selIndex) {
        // The selected button gets the drawable for its side and white text. The other is cleared
        // and given the unselected text color, so clicking the same tab again just reapplies the
        // same state.
        if (selIndex == 0) {
            int drawableId = UIManager.getDrawable(mActivity, "left_btn_coupon");
            @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = mActivity.getResources().getDrawable(drawableId);
            leftBtn.setBackground(drawable);
            rightBtn.setBackgroundColor(0); // 透明色
            leftBtn.setTextColor(0xffffffff);
            rightBtn.setTextColor(0xfffeac62);
        } else {
            int drawableId = UIManager.getDrawable(mActivity, "right_btn_coupon");
            @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = mActivity.getResources().getDrawable(drawableId);
            rightBtn.setBackground(drawable);
            leftBtn.setBackgroundColor(0); // 透明色
            rightBtn.setTextColor(0xffffffff);
            leftBtn.setTextColor(0xfffeac62);
        }
        // The fragment switch follows the restyle, so the visible child matches the highlighted
        // button.
        setSelectFragment(selIndex);
    }

    /**
     * 切换Fragment
     *
     * @param selIndex 0领取现金券，1我的现金券；
     */
    private void setSelectFragment(int selIndex) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both children and showing one in the same transaction leaves a single tab
        // visible, whichever one was shown before.
        hideFragment(transaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        int id_content = UIManager.getID(mActivity, "frame_content");
        // Only 0 selects the receive tab. Any other value, such as 1 or -1, falls to the default
        // branch and shows my coupons.
        switch (selIndex) {
            case 0: // 领取现金券
                // Each child is created and added once. Later switches only hide and show it, so
                // its list state is kept across tab changes.
                if (receiveCouponFragment == null) {
                    receiveCouponFragment = new ReceiveCouponFragment();
                    receiveCouponFragment.setmActivity(mActivity);
                    // Claiming a coupon refreshes my coupons only if that tab has already been
                    // created. If not, that fragment loads fresh data from page 1 when its view is
                    // first created.
                    receiveCouponFragment.setReceiveCouponCallBack(new ReceiveCouponListen() {
                        @Override
                        public void callback(Object data) {
                            // 刷新，给MyCouponFragment
                            if (myCouponFragment != null) {
                                myCouponFragment.refreshAfterReceiveCoupon();
                            }
                        }
                    });
                    transaction.add(id_content, receiveCouponFragment);
                }
                transaction.show(receiveCouponFragment);
                break;
            default: // 我的现金券
                if (myCouponFragment == null) {
                    myCouponFragment = new MyCouponFragment();
                    myCouponFragment.setmActivity(mActivity);
                    transaction.add(id_content, myCouponFragment);
                }
                transaction.show(myCouponFragment);
                break;
        }

        // commit() queues the transaction to run on the main thread later instead of applying it
        // at once.
        transaction.commit(); //提交修改
    }

    /**
     * Fragment隐藏
     */
    private void hideFragment(FragmentTransaction transaction) {
        // On the first call both children are still null, so nothing is hidden.
        if (receiveCouponFragment != null) {
            transaction.hide(receiveCouponFragment);
        }
        if (myCouponFragment != null) {
            transaction.hide(myCouponFragment);
        }
    }
}
