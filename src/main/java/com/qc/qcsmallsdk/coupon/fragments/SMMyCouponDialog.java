/*
 * Builds a coupon picker on top of SMCommonScaleDialog. setSubContentView configures a scale
 * dialog with the coupon layout. When that dialog creates its view, this class finds the back
 * icon, two tab buttons and root container, wires their clicks and fills a frame with one of two
 * child fragments. The left tab lists available coupons, and a selection there is forwarded to the
 * caller's SelectCouponCallBack before the dialog closes; the right tab lists unavailable ones.
 * setSubContentView must run before show, and the coupon, order and callback setters must run
 * before the available tab is first built.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;
import com.qc.qcsmallsdk.res.UIManager;

public class SMMyCouponDialog {
    private SMCommonScaleDialog mDialog;
    private Activity mActivity;
    private View coupon_scale_dialog;
    private LinearLayout root_content;
    private Button leftBtn, rightBtn;
    private SelectCouponCallBack couponCallBack;

    private CouponEntity chooseCouponEntity;

    private PayOrderInfo payOrderInfo;

    private SMAvailableCouponFragment availableCouponFragment;

    private SMUnavailableCouponFragment unavailableCouponFragment;

    private ImageView iv_back;

    /**
     * Screen fractions pushed into the scale dialog when isCustomize is set, replacing the
     * newInstance defaults.
     */
    private float mLandscapeHeightRatio = 0.9F;
    private float mLandscapeWidthRatio = 0.5F;

    private float mPorttaitHeightRatio = 0.85F;
    private float mPorttaitWidthRatio = 0.85F;

    private boolean isCustomize;
    /**
     * isCustomize is only assigned here, so the ratios above are always applied.
     */
    public SMMyCouponDialog(Activity activity) {
        this.mActivity = activity;
        this.isCustomize= true;
    }

    public void setSubContentView() {

        // A new scale dialog on each call; with the ratios below it is 918×1632 on a portrait
        // 1080×1920 screen and 960×972 on a landscape 1920×1080 one.
        mDialog = SMCommonScaleDialog.newInstance(mActivity, SMCommonScaleDialog.DIALOG_TYPE_NORMAL);
        if (isCustomize) {
            mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio,
                    mLandscapeWidthRatio, mLandscapeHeightRatio);
        }
        mDialog.setContentView("sm_coupon_scale_dialog", true);
        // Not cancelable, so the back key and outside touches don't close it; the back icon, a
        // chosen coupon or dismiss() do.
        mDialog.setCancelable(false);

        mDialog.setOnCreateViewListener(new SMCommonScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                coupon_scale_dialog =View.inflate(mActivity,UIManager.getLayout(mActivity,"sm_coupon_scale_dialog"),null);
                // view is the content the scale dialog inflated, so the ids are looked up inside
                // it.
                initCommonView(view, mActivity);


            }
        });
    }


    public void initCommonView(View view, Activity mActivity) {

        // These ids must exist in the layout, since initViewAction sets listeners on the icon and
        // buttons directly.
        root_content = view.findViewById(UIManager.getID(mActivity, "root_content"));

        iv_back = view.findViewById(UIManager.getID(mActivity,"iv_dialog_back"));
        leftBtn = view.findViewById(UIManager.getID(mActivity,"left_btn"));
        rightBtn = view.findViewById(UIManager.getID(mActivity,"right_btn"));
        initViewAction();

        // A new view comes with a new child fragment manager, so the tabs are made anew for it.
        availableCouponFragment = null;
        unavailableCouponFragment = null;
        // Opens on the available-coupon tab; the button styling stays as the layout defines it
        // until a tab is clicked.
        setSelectFragment(0);

    }

    private void initViewAction() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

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
     * 0 gives the left button its drawable and white text and clears the right one; any other
     * value does the mirror image. The matching fragment is then shown.
     */
    private void setSegmentIndex(int segmentIndex) {
        if (segmentIndex == 0) {
            int drawableId = UIManager.getDrawable(mActivity,"left_btn_coupon");
            Drawable drawable= mActivity.getResources().getDrawable(drawableId);
            leftBtn.setBackground(drawable);
            rightBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBtn.setTextColor(Color.WHITE);
            rightBtn.setTextColor(0xfffeac62);
        } else {
            int drawableId = UIManager.getDrawable(mActivity,"right_btn_coupon");
            Drawable drawable= mActivity.getResources().getDrawable(drawableId);
            rightBtn.setBackground(drawable);
            leftBtn.setBackgroundColor(Color.TRANSPARENT);
            rightBtn.setTextColor(Color.WHITE);
            leftBtn.setTextColor(0xfffeac62);
        }
        setSelectFragment(segmentIndex);
    }

    /**
     * Needs setSubContentView first; otherwise it only logs.
     */
    public void show() {
        Log.d("CouponCenterDialog","show");
        if (mDialog==null){
            Log.d("CouponCenterDialog","mDialog 为空");
            return;
        }
        mDialog.show(mActivity);
    }

    /**
     * Removes the fragment, then empties root_content; the fragment references are reset only when
     * a new view is created.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (root_content !=null){
            Log.d("CouponCenterDialog"," dismiss root_content");
            root_content.removeAllViews();
        }
    }

    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }


    public void hide() {
        // isHidden is the fragment's own flag from fragment transactions; the Dialog.hide call
        // below does not set it.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

   public void setCouponCallBack(SelectCouponCallBack couponCallBack) {
        this.couponCallBack = couponCallBack;
    }

    public void setChooseCouponEntity(CouponEntity chooseCouponEntity) {
        this.chooseCouponEntity = chooseCouponEntity;
    }

    public void setPayOrderInfo(PayOrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    private void setSelectFragment(int selectedSegmentIndex) {

        // The tab fragments live in the scale dialog's child manager, and their container
        // frame_content is inside that dialog's view.
        FragmentManager fm = mDialog.getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        // Every existing tab is hidden first, so only the one shown below is visible after the
        // commit.
        hideFragment(transaction);

        Log.d("setSelectFragment", "setSelectFragment: ");

        int id_content = UIManager.getID(mActivity,"frame_content");
        switch (selectedSegmentIndex) {

            case 0:

                // Created once for each view and reused. The chosen coupon and order info are
                // passed only at creation, so later setters do not reach an existing fragment.
                if (availableCouponFragment == null) {
                    availableCouponFragment = new SMAvailableCouponFragment();

                    availableCouponFragment.setmActivity(mActivity);
                    availableCouponFragment.setChooseCouponEntity(chooseCouponEntity);
                    availableCouponFragment.setPayOrderInfo(payOrderInfo);
                    availableCouponFragment.setCouponCallBack(new SelectCouponCallBack() {
                        @Override
                        public void callback(Object data) {
                            // Forwards the chosen coupon data to the caller, if any, then closes
                            // the whole dialog.
                            if (couponCallBack!=null){
                                couponCallBack.callback(data);
                            }
                            dismiss();
                        }
                    });
                    transaction.add(id_content, availableCouponFragment);

                }

                transaction.show(availableCouponFragment);

                break;

            // Any index other than 0 selects the unavailable-coupon tab.
            default:

                if (unavailableCouponFragment == null) {
                    unavailableCouponFragment = new SMUnavailableCouponFragment();

                    unavailableCouponFragment.setmActivity(mActivity);

                    transaction.add(id_content, unavailableCouponFragment);

                }

                transaction.show(unavailableCouponFragment);

                break;

        }

        // A plain commit; unlike the dialog's commitAllowingStateLoss calls, it is not permitted
        // after the host's state is saved.
        transaction.commit();

    }

    /**
     * Tabs not yet created are skipped, since a transaction cannot hide a null fragment.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (availableCouponFragment != null) {
            transaction.hide(availableCouponFragment);
        }


        if (unavailableCouponFragment != null) {
            transaction.hide(unavailableCouponFragment);
        }

    }
}
