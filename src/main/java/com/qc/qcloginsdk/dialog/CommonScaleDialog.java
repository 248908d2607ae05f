/*
 * Wraps CustomScaleDialog around the "common_scale_dialog" layout. That layout has back, close and
 * help buttons, an optional title, an underlined top tip, version text, a submit button, a
 * bind-account link, an optional bottom extension layout and a content area for a named
 * sub-layout. Setters store texts, visibilities and listeners in fields. setSubContentView creates
 * the dialog, forwards size ratios only if setLayoutRatio ran earlier, and registers a callback.
 * On view creation that callback runs initCommonView and then initSubView, so every setter must be
 * called before the view is created to take effect. show() does nothing before setSubContentView,
 * and dismiss() empties both the content container and the bottom container.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;

public class CommonScaleDialog implements IDialog {

	private CustomScaleDialog mDialog;
	private Activity mActivity;
	private String mSubContentView;
	protected LoginModel loginModel = new LoginModel();

	private int backVisible = View.GONE;
	private int bindAccountVisible = View.GONE;
	/**
	 * Only the bottom button row starts visible; the other optional parts start as GONE.
	 */
	private int bottomBtnVisible = View.VISIBLE;
	private int closeVisible = View.GONE;
	private int helpVisible = View.GONE;
	private LinearLayout contentViewGroup;
	// 竖屏
	private float mPorttaitWidthRatio = 0.85f;
	/**
	 * A height ratio of -1 is the default here. None of these four defaults ever reach
	 * CustomScaleDialog, because forwarding happens only after setLayoutRatio has overwritten all
	 * four.
	 */
	private float mPorttaitHeightRatio = -1;
	// 横屏
	private float mLandscapeWidthRatio = 0.5f;
	private float mLandscapeHeightRatio = -1;
	private String mTitle;
	private ImageView iv_back;
	private ImageView iv_close;
	private ImageView iv_help;
	private TextView tv_bind_account;
	private String mVersion;
	private String mSubmitText = "确认";
	private View.OnClickListener mBackListener;
	private View.OnClickListener mBindAccountListener;
	private View.OnClickListener mCloseListener;
	private View.OnClickListener mHelpListener;
	private View.OnClickListener mSubmitListener;
	private int versionVisible = View.GONE;
	private LinearLayout ltBottomBtnLy;

	private IOnCreateSubViewListener mOnCreateSubViewListener;
	/**
	 * False from the constructor and set true by setLayoutRatio; it decides whether
	 * setSubContentView forwards the ratios.
	 */
	private boolean isCustomize;
	private boolean mSubContentAuto = true;
	private Button btn_submit;
	private String mBottomView;
	private View.OnClickListener mTopTipListener;
	private int topTipVisible = View.GONE;
	private String mTopTipText;
	private LinearLayout ly_bottom_view;
	private IBottomViewListener mBottomViewListener;

	public CommonScaleDialog(Activity activity) {
		mActivity = activity;
		isCustomize = false;
	}

	/**
	 * 	初始化子界面布局
	 * @param view 父布局
	 * @param orientation 屏幕旋转方向
	 */
	private void initSubView(View view,int orientation) {

		// The sub-layout is looked up by the name stored in setSubContentView and inflated without
		// a parent.
		int subContentId = UIManager.getLayout(mActivity, mSubContentView);
		View subContentView = View.inflate(mActivity,subContentId,null);

		// Reassigned on every view creation, so dismiss() clears the container of the most recent
		// view.
		contentViewGroup = view.findViewById(UIManager.getID(mActivity,"view_dialog_content"));
		if (subContentView != null) {
			contentViewGroup.addView(subContentView);
		}

		if (mOnCreateSubViewListener != null) {
			// The listener is called after the sub-view is attached, and it still runs when
			// inflation returned null.
			mOnCreateSubViewListener.setSubViewAction(subContentView, orientation );
		}
	}

	@Override
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}

		if (contentViewGroup != null) {
			contentViewGroup.removeAllViews();
		}

		// The bottom extension container is cleared as well, so its inflated layout is removed
		// together with the content.
		if(ly_bottom_view != null){
			ly_bottom_view.removeAllViews();
		}
	}

	@Override
	public void display() {
		if (mDialog != null) {
			mDialog.display();
		}
	}

	/**
	 * 	初始化自定义顶部view布局
	 * @param view 渲染dialog的顶层View
	 * @param activity 对应的Activity
	 */
	public void initCommonView(View view, Activity activity) {
		iv_back = view.findViewById(UIManager.getID(activity,"iv_dialog_back"));
		iv_close = view.findViewById(UIManager.getID(activity,"iv_dialog_close"));
		iv_help = view.findViewById(UIManager.getID(activity,"iv_dialog_help"));
		ltBottomBtnLy = view.findViewById(UIManager.getID(activity,"common_scale_btn_ly"));
		// The top tip is held only in a local variable; its visibility, text and listener come
		// from setTopTipVisible.
		TextView tv_top_tip = view.findViewById(UIManager.getID(activity,"tv_top_tip"));
		tv_top_tip.setVisibility(topTipVisible);
		tv_top_tip.setText(mTopTipText);
		// Paint.setFlags replaces all paint flags, which drops anti-aliasing; the next line turns
		// anti-aliasing back on.
		tv_top_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_top_tip.getPaint().setAntiAlias(true);


		iv_back.setVisibility(backVisible);
		iv_close.setVisibility(closeVisible);
		iv_help.setVisibility(helpVisible);
		ltBottomBtnLy.setVisibility(bottomBtnVisible);

		TextView titleView = view.findViewById(UIManager.getID(activity,"common_title"));
		// An empty or null title hides the whole "common_title_ly" row, not just the text view.
		if (TextUtils.isEmpty(mTitle)) {
			CommonViewUtil.setViewVisibility(activity, view, "common_title_ly", View.GONE);
		} else {
			titleView.setText(mTitle);
		}

		TextView tvVersion = view.findViewById(UIManager.getID(activity,"tv_dialog_version"));
		tvVersion.setVisibility(versionVisible);
		tvVersion.setText(mVersion);

		btn_submit = view.findViewById(UIManager.getID(activity,"common_submit"));
		btn_submit.setText(mSubmitText);

		tv_bind_account = view.findViewById(UIManager.getID(activity,"tv_bind_account"));
		tv_bind_account.setVisibility(bindAccountVisible);
		tv_bind_account.setOnClickListener(mBindAccountListener);

		ly_bottom_view = view.findViewById(UIManager.getID(activity,"common_bottom_view"));

		// The bottom layout is inflated only when a layout name was set. Only in that case is its
		// container forced VISIBLE; otherwise it keeps its visibility from the layout XML.
		if(!TextUtils.isEmpty(mBottomView)){
			//底部扩展view
			ly_bottom_view.setVisibility(View.VISIBLE);
			View bottomView = View.inflate(activity,UIManager.getLayout(activity, mBottomView),null);
			if(bottomView!=null){
				ly_bottom_view.addView(bottomView);
			}
			if(mBottomViewListener != null){
				// Receives the inflated bottom view even if it is null.
				mBottomViewListener.setBottomView(bottomView);
			}
		}

		// Each listener is whatever its setter last stored, or null if that setter was never
		// called.
		iv_back.setOnClickListener(mBackListener);
		iv_close.setOnClickListener(mCloseListener);
		iv_help.setOnClickListener(mHelpListener);
		btn_submit.setOnClickListener(mSubmitListener);
		tv_top_tip.setOnClickListener(mTopTipListener);
	}

	@Override
	public void hide() {
		// Avoids hiding a dialog that already reports itself hidden.
		if (mDialog != null && !mDialog.isHidden()) {
			mDialog.hide();
		}
	}

	@Override
	public void show() {
		// Returns quietly until setSubContentView has created the dialog.
		if (mDialog == null) {
			return;
		}

		mDialog.show(mActivity);
	}

	/**
	 * 设置返回按钮
	 * @param visible view的可视状态
	 */
	public void setBackVisible(int visible, View.OnClickListener listener) {
		backVisible = visible;
		mBackListener = listener;
	}

	/**
	 * 设置绑定账号按钮
	 * @param visible view的可视状态
	 */
	public void setBindAccountVisible(int visible, View.OnClickListener listener) {
		bindAccountVisible = visible;
		mBindAccountListener = listener;
	}

	/**
	 * 设置底部按钮可视性
	 * @param visible view的可视状态
	 */
	public void setBottomBtnVisible(int visible) {
		bottomBtnVisible = visible;
	}

	/**
	 * 设置底部扩展布局
	 * @param layName view的布局文件
	 */
	public void setBottomView(String layName) {
		mBottomView = layName;
	}

	/**
	 * 设置底部扩展布局的监听器IBottomViewListener
	 * @param listener 底部扩展布局创建监听器
	 */
	public void setBottomViewListener(IBottomViewListener listener) {
		mBottomViewListener= listener;
	}

	/**
	 * 设置关闭按钮
	 * @param visible view的可视状态
	 */
	public void setCloseVisible(int visible, View.OnClickListener listener) {
		closeVisible = visible;
		mCloseListener = listener;
	}

	/**
	 * 设置帮助按钮
	 * @param visible view的可视状态
	 */
	public void setHelpVisible(int visible,View.OnClickListener listener) {
		helpVisible = visible;
		mHelpListener = listener;
	}

	/**
	 * 自定义dialog的宽度与高度
	 * @param portraitWidthRatio 竖屏状态下的宽度比
	 * @param portraitHeightRatio 竖屏状态下的高度比
	 * @param landscapeWidthRatio 横屏状态下的宽度比
	 * @param landscapeHeightRatio 横屏状态下的高度比
	 */
	public void setLayoutRatio(float portraitWidthRatio,
							   float portraitHeightRatio, float landscapeWidthRatio,
							   float landscapeHeightRatio) {
		mPorttaitWidthRatio = portraitWidthRatio;
		mPorttaitHeightRatio = portraitHeightRatio;
		mLandscapeWidthRatio = landscapeWidthRatio;
		mLandscapeHeightRatio = landscapeHeightRatio;
		// This must be called before setSubContentView; ratios set afterwards are never forwarded
		// to the dialog.
		isCustomize = true;
	}

	/**
	 *	设置标题
	 * @param title 标题内容
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * 注册子界面布局创建监听器
	 *
	 * @param listener 界面布局创建监听器
	 */
	public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
		mOnCreateSubViewListener = listener;
	}

	/**
	 * 设置子View布局并初始化对话框
	 * @param subView 子View布局的布局名
	 * @param top 子布局标志
	 */
	public void setSubContentView(String subView,boolean top){
		mSubContentView = subView;
		mSubContentAuto = top;

		//初始化通用对话框
		mDialog = CustomScaleDialog.newInstance(mActivity, 1);
		
		if (isCustomize) {
			// Passes all four stored ratios to the dialog, in portrait-width, portrait-height,
			// landscape-width, landscape-height order.
			mDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio,
					mLandscapeWidthRatio, mLandscapeHeightRatio);
		}
		// The outer layout is fixed; the caller's layout goes only into the content area through
		// initSubView.
		mDialog.setContentView("common_scale_dialog", true);
		mDialog.setCancelable(false);

		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(View view, int orientation) {
				// Header, footer and bottom extension are configured first, so the sub-view
				// listener runs last, with every common view already set up.
				initCommonView(view, mActivity);
				initSubView(view,orientation);
			}
		});
	}

	/**
	 *	设置提交按钮
	 * @param mSubmitText 按钮的文字
	 * @param listener 按钮的监听器
	 */
	public void setSubmitText(String mSubmitText,View.OnClickListener listener) {
		this.mSubmitText = mSubmitText;
		this.mSubmitListener = listener;
	}

	/**
	 *	显示顶部提示文字并设置其监听器
	 * @param mTopTipText 提示文字
	 * @param listener 提示文字的监听器
	 */
	public void setTopTipVisible(String mTopTipText,View.OnClickListener listener) {
		// This method always makes the tip visible; no method in this class sets topTipVisible
		// back to GONE.
		this.topTipVisible = View.VISIBLE;
		this.mTopTipText = mTopTipText;
		this.mTopTipListener = listener;
	}

	/**
	 * 设置版本号
	 * @param versionVisible 版本号可视属性
	 * @param version 版本号内容
	 */
	public void setVersionVisible(int versionVisible, String version) {
		// The version text is applied together with its visibility when the view is created.
		this.versionVisible = versionVisible;
		this.mVersion = version;
	}

	/**
	 * 子界面布局创建监听器，当子界面布局创建成功后将调用该监听器
	 */
	public interface IOnCreateSubViewListener {

		/**
		 * 设置子界面Action
		 *
		 * @param subView
		 *            子界面View
		 * @param orientation
		 *            当前屏幕方向
		 */
		void setSubViewAction(View subView, int orientation);
	}

	/**
	 * Callback for the bottom extension layout; initCommonView calls it only when a bottom layout
	 * name is set, just after inflating that layout.
	 */
	public interface IBottomViewListener{
		/**
		 * 设置底部扩展View布局
		 *
		 * @param subView
		 *            底部扩展View布局的根布局View
		 */
		void setBottomView(View subView);
	}
}
