/*
 * Shows a dialog with a gift-bag tab and a cash-coupon tab inside a CustomScaleV4Dialog.
 * setSubContentView must be called first. It creates the dialog and registers a listener. When the
 * dialog builds its view, that listener wires the back image and the two tab labels, then shows
 * the gift tab. A tab click resizes both tab headers and swaps which child fragment is visible in
 * id_content. The swap goes through the dialog's child fragment manager. show, display and hide
 * forward to the dialog and do nothing while it is null.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.fragments.CashCouponFragment;
import com.qc.qcloginsdk.fragments.GiftBagFragment;
import com.qc.qcsmallsdk.res.UIManager;

public class CouponCenterDialog implements IDialog {

    private Activity mActivity;
    private CustomScaleV4Dialog mDialog;
    /**
     * A separate inflation of the dialog layout, never attached to the dialog; it is only handed
     * to initSubView.
     */
    private View coupon_scale_dialog;

    /**
     * Passed to setLayoutRatio in the order portrait width, portrait height, landscape width,
     * landscape height.
     */
    private float mLandscapeHeightRatio = 0.9f;
    private float mLandscapeWidthRatio = 0.65f;
    private float mPorttaitHeightRatio = 0.85f;
    private float mPorttaitWidthRatio = 0.95f;

    private int backVisible;
    private boolean mSubContentAuto = true;
    private String mSubContentViewString;

    private FrameLayout id_content;
    private LinearLayout root_content;
    private ImageView iv_back;
    private LinearLayout giftView;
    private LinearLayout couponView;

    /**
     * Created lazily by setSelectFragment and reset to null by initCommonView each time a view is
     * built.
     */
    private CashCouponFragment couponFragment;
    private GiftBagFragment giftFragment;

    /**
     * The constructor sets this to true, so setSubContentView always applies the four ratios.
     */
    private boolean isCustomize;
    {
        backVisible = View.GONE;
    }

    public CouponCenterDialog(Activity activity) {
        mActivity = activity;
        isCustomize = true;
    }

    /**
     * Must run before show, because show does nothing while mDialog is null. Each call builds a
     * new dialog and replaces the reference to the previous one. resName and isAuto are only
     * stored; the layout used is fixed below.
     */
    public void setSubContentView(String resName, boolean isAuto) {
        this.mSubContentAuto = isAuto;
        this.mSubContentViewString = resName;
        this.mDialog = CustomScaleV4Dialog.newInstance(this.mActivity, 1);
        if (isCustomize) {
            this.mDialog.setLayoutRatio(this.mPorttaitWidthRatio,
                    this.mPorttaitHeightRatio, this.mLandscapeWidthRatio,
                    this.mLandscapeHeightRatio);
        }
        // The layout name is fixed here, whatever resName was passed in.
        this.mDialog.setContentView("coupon_scale_dialog", true);
        // Closing then happens through dismiss() or the back image's DialogStack pop.
        this.mDialog.setCancelable(false);
        this.mDialog
                .setOnCreateViewListener(new CustomScaleV4Dialog.IOnCreateViewListener() {
                    public void setViewAction(View view, int code) {
                        coupon_scale_dialog = View.inflate(mActivity,
                                UIManager.getLayout(mActivity,
                                        "coupon_scale_dialog"), null);
                        // The view from the dialog is used for lookups, so id_content and the tabs
                        // belong to the dialog's own hierarchy.
                        initCommonView(view, mActivity);
                        initSubView(coupon_scale_dialog, code);
                    }
                });
    }

    /**
     * Opens on the gift tab through setSelectFragment only, so the header heights stay as the
     * layout defines them until a tab is clicked.
     */
    public void initCommonView(View view, final Activity activity) {
        root_content = view.findViewById(UIManager.getID(activity,"root_content"));
        iv_back = view.findViewById(UIManager.getID(activity,"iv_dialog_back"));
        giftView = view.findViewById(UIManager.getID(activity,"gift_view"));
        couponView = view.findViewById(UIManager.getID(activity,"coupon_view"));
        TextView gift_txt = view.findViewById(UIManager.getID(activity,"gift_txt"));
        TextView coupon_txt = view.findViewById(UIManager.getID(activity,"coupon_txt"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("CouponCenterDialog", " back onClick: ");
                // Uses the mActivity field rather than the activity parameter; both come from the
                // same caller in setSubContentView.
                DialogStack.getInstance().pop(mActivity);
            }
        });

        gift_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("giftView","giftView");
                relayoutTab(0);
            }
        });
        coupon_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("couponView","couponView");
                relayoutTab(1);
            }
        });

        // A new view comes with a new child fragment manager, so the tabs are made anew for it.
        giftFragment = null;
        couponFragment = null;
        setSelectFragment(0);
    }

    /**
     * Receives the detached inflation and the code from the dialog; its body is empty.
     */
    private void initSubView(View view, int code) {
    }

    /**
     * root_content is cleared even when mDialog is null.
     */
    @Override
    public void dismiss() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        if(root_content !=null){
            Log.d("CouponCenterDialog"," dismiss root_content");
            root_content.removeAllViews();
        }
    }

    @Override
    public void display() {
        if (this.mDialog != null) {
            this.mDialog.display();
        }
    }

    @Override
    public void hide() {
        // Calls hide only when the dialog reports that it is not already hidden.
        if (this.mDialog != null && !this.mDialog.isHidden()) {
            this.mDialog.hide();
        }
    }

    @Override
    public void show() {
        Log.d("CouponCenterDialog","show");
        if (this.mDialog == null) {
            Log.d("CouponCenterDialog","mDialog 为空");
            return;
        }
        this.mDialog.show(mActivity);
    }

    /**
     * The selected header gets 45dp height with no top margin. The other gets 35dp height and a
     * 10dp top margin, so both bottoms line up at 45dp. Any index other than 0 selects the coupon
     * tab.
     */
    private void relayoutTab(int selectIndex){
        LinearLayout.LayoutParams giftParams = (LinearLayout.LayoutParams) giftView.getLayoutParams();
        LinearLayout.LayoutParams couponParmas = (LinearLayout.LayoutParams) couponView.getLayoutParams();
        int maxHeigth = 45;
        int minHeight = 35;
        // 45 - 35 = 10dp. This is the top margin that pushes the shorter header down.
        int marginHeight = maxHeigth-minHeight;
        if(selectIndex == 0){
            giftParams.height = UIManager.dip2px(mActivity,maxHeigth);
            giftParams.topMargin = UIManager.dip2px(mActivity,0);
            giftView.setLayoutParams(giftParams);

            couponParmas.height = UIManager.dip2px(mActivity,minHeight);
            couponParmas.topMargin = UIManager.dip2px(mActivity,marginHeight);
            couponView.setLayoutParams(couponParmas);
        }else{
            giftParams.height = UIManager.dip2px(mActivity,minHeight);
            giftParams.topMargin = UIManager.dip2px(mActivity,marginHeight);
            giftView.setLayoutParams(giftParams);

            couponParmas.height = UIManager.dip2px(mActivity,maxHeigth);
            couponParmas.topMargin = UIManager.dip2px(mActivity,0);
            couponView.setLayoutParams(couponParmas);
        }
        setSelectFragment(selectIndex);
    }

    /**
     * Needs mDialog and its view to exist, since the child fragment manager belongs to the dialog.
     * The transaction hides every existing fragment, adds the selected fragment on first use,
     * shows it and commits.
     */
    private void setSelectFragment(int selectIndex){
        FragmentManager manager = mDialog.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        Log.d("CouponCenterDialog","setSelectFragment: ");
        int id = UIManager.getID(mActivity, "id_content");
        if(selectIndex == 0){
            // Each fragment is created and added once for each view and then reused, so switching
            // tabs repeatedly never adds duplicates to id_content.
            if(giftFragment == null){
                giftFragment = new GiftBagFragment();
                // Set before the add, so the fragment already has the activity when the
                // transaction runs.
                giftFragment.setmActivity(mActivity);
                transaction.add(id,giftFragment);
            }
            transaction.show(giftFragment);
        }else {
            if(couponFragment == null){
                couponFragment = new CashCouponFragment();
                couponFragment.setmActivity(mActivity);
                transaction.add(id,couponFragment);
            }
            transaction.show(couponFragment);
        }
        // A standard commit is scheduled rather than run at once, so the fragment appears on a
        // later main-thread pass.
        transaction.commit();
    }

    /**
     * Null checks are needed because each fragment exists only after its tab has been selected at
     * least once.
     */
    private void hideFragment(FragmentTransaction transaction){
        if(giftFragment != null){
            transaction.hide(giftFragment);
        }
        if (couponFragment != null) {
            transaction.hide(couponFragment);
        }
    }

}
