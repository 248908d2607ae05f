/*
 * Hosts two gift tabs, one for receiving gifts and one for the user's own gifts, as child
 * fragments in a single frame switched by a pair of segment buttons. onCreateView inflates the
 * layout, wires up the buttons and shows tab 0. A click restyles both buttons in setSegmentIndex,
 * which then calls setSelectFragment. setSelectFragment hides every existing child and shows or
 * lazily creates the chosen one in one transaction. setmActivity must be called before the view is
 * created, because each resource id is looked up by name through that activity. A gift claimed in
 * the receive tab triggers a reload of the my-gifts tab if that tab exists.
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
 * 简介： 礼包基础视图
 * mActivity:activity
 */
public class GiftBagFragment extends Fragment {

    /**
     * Assigned through setmActivity and used for every resource lookup, so it must be set before
     * onCreateView runs.
     */
    private Activity mActivity;

    /**
     * 领取礼包Fragment
     */
    private ReceiveGiftFragment receiveGiftFragment;
    /**
     * 我的礼包Fragment
     */
    private MyGiftFragment myGiftFragment;

    private Button leftBtn;
    private Button rightBtn;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("GiftBagFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("GiftBagFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("GiftBagFragment", "onCreateView: ");
        int layout_id = UIManager.getLayout(mActivity, "gift_bag_view");
        View mContentView = inflater.inflate(layout_id, container, false);
        // The first tab is chosen through setSelectFragment alone, so the button styling from
        // setSegmentIndex is not applied until the user clicks.
        initView(mContentView);
        // 默认选中领取礼包
        setSelectFragment(0);
        return mContentView;
    }

    // 定义组件
    private void initView(View mContentView) {
        leftBtn = mContentView.findViewById(UIManager.getID(mActivity, "left_btn"));
        rightBtn = mContentView.findViewById(UIManager.getID(mActivity, "right_btn"));
        // The buttons only pass an index; styling and switching both happen in setSegmentIndex.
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
     * @param selIndex 0:左边领取礼包，1:右边是我的礼包
     */
    private void setSegmentIndex(int selIndex) {
        // The drawable names are the same ones the coupon tabs use, so changing those resources
        // changes both screens. The unselected button gets a cleared background and the unselected
        // text color.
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
        // Switching after restyling keeps the visible child in step with the highlighted button.
        setSelectFragment(selIndex);
    }

    /**
     * 切换Fragment
     *
     * @param selIndex 0领取礼包，1我的礼包；
     */
    private void setSelectFragment(int selIndex) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing child before showing one, in a single transaction, leaves only the
        // chosen tab visible.
        hideFragment(transaction);
        Log.d("setSelectFragment", "setSelectFragment: ");
        int id_content = UIManager.getID(mActivity, "frame_content");
        // Only 0 selects receive gifts; every other index shows my gifts.
        switch (selIndex) {
            case 0: // 领取礼包
                // Each child is created and added to frame_content once. Later calls just hide and
                // show it, so it keeps its state between switches.
                if (receiveGiftFragment == null) {
                    receiveGiftFragment = new ReceiveGiftFragment();
                    receiveGiftFragment.setmActivity(mActivity);
                    // The gift tab reuses the ReceiveCouponListen callback type. A claimed gift
                    // reloads my gifts only if that child has already been created.
                    receiveGiftFragment.setReceiveCouponCallBack(new ReceiveCouponListen() {
                        @Override
                        public void callback(Object data) {
                            // 刷新，给MyGiftFragment
                            if (myGiftFragment != null) {
                                myGiftFragment.refreshAfterReceiveCoupon();
                            }
                        }
                    });
                    transaction.add(id_content, receiveGiftFragment);
                }
                transaction.show(receiveGiftFragment);
                break;
            default: // 我的礼包
                if (myGiftFragment == null) {
                    myGiftFragment = new MyGiftFragment();
                    myGiftFragment.setmActivity(mActivity);
                    transaction.add(id_content, myGiftFragment);
                }
                transaction.show(myGiftFragment);
                break;
        }

        // The queued transaction runs later on the main thread, not during this call.
        transaction.commit(); //提交修改
    }

    /**
     * Fragment隐藏
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Children that were never created are skipped; on the first call that is both of them.
        if (receiveGiftFragment != null) {
            transaction.hide(receiveGiftFragment);
        }
        if (myGiftFragment != null) {
            transaction.hide(myGiftFragment);
        }
    }
}
