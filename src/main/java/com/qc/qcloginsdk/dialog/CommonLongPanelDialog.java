/*
 * Builds a dialog on CustomScaleDialog from the "common_dialog" layout, which has a back button, a
 * logo, a help button and a content area that receives a named sub-layout. The setters only store
 * values. The stored visibilities are read only inside the view-creation callback that
 * setContentView registers. show() does nothing until setContentView has created the dialog. When
 * the view is created, the callback looks up the header views, applies the stored visibilities,
 * inflates the sub-layout into the content area, wires the back and help clicks, and passes the
 * sub-view to the optional sub-view listener.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.res.UIManager;

public class CommonLongPanelDialog implements IDialog {

	private CustomScaleDialog mDialog;
	private Activity mContext;
	/**
	 * Both visibilities default to GONE and are applied only when the dialog view is created.
	 */
	private int backVisible = View.GONE;
	private int helpVisible = View.GONE;
	private LinearLayout contentViewGroup;
	protected LoginModel loginModel = new LoginModel();
	protected ICallback mCallback;
	private boolean mShowHelp = false;
	/**
	 * Reuses the listener type declared in CommonScaleDialog, so the same callback works with both
	 * dialog classes.
	 */
	private CommonScaleDialog.IOnCreateSubViewListener mOnCreateSubViewListener;

	protected ImageView iv_back;
	private ImageView iv_logo;
	private ImageView iv_help;


	CommonLongPanelDialog(Activity activity) {
		mContext = activity;
	}

	/**
	 * init dialog event
	 */
	private void initAction() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back calls pop on the shared DialogStack instance rather than dismissing this
				// object directly.
				DialogStack.getInstance().pop(mContext);
			}
		});

		iv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The help button passes the customer-service string from QcSdkInfo to
				// BaseUtil.startQQ.
				String customerService = QcSdkInfo.getCustomerService();
				BaseUtil.startQQ(mContext, customerService);
			}
		});
	}

	@Override
	public void show() {
		// Returns quietly if setContentView has not yet been called.
		if (mDialog == null) {
			return;
		}

		mDialog.show(mContext);
	}

	@Override
	public void dismiss() {
		if(mDialog!=null){
			mDialog.dismiss();
		}

		// Clearing the content container removes the sub-layout that the creation callback added.
		if(contentViewGroup!=null){
			contentViewGroup.removeAllViews();
		}
	}

	@Override
	public void display() {
		if(mDialog!=null){
			mDialog.display();
		}
	}

	@Override
	public void hide() {
		// Skips the call when the dialog already reports itself hidden.
		if(mDialog!=null && !mDialog.isHidden()){
			mDialog.hide();
		}
	}

	/**
	 * set back button visible
	 * @param visible View.VISIBLE 或者 View.GONE
	 */
	void setBackVisible(int visible) {
		backVisible = visible;
	}

	/**
	 * init common dialog interface
	 * @param layoutName the layout name of current dialog
	 */
	public void setContentView(final String layoutName, final boolean isDefaultLogo){
		//初始化通用对话框
		mDialog = CustomScaleDialog.newInstance(mContext, 0);
		// Each call makes a new CustomScaleDialog and replaces the previous reference; the outer
		// layout is fixed and only layoutName varies.
		mDialog.setContentView("common_dialog", false);
		mDialog.setCancelable(false);

		//创建界面的监听事件,在此处对组件进行初始化
		mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
			@Override
			public void setViewAction(final View view, int orientation) {
				// Views are resolved by resource name through UIManager, so the names must exist
				// in the host's layouts.
				iv_back = view.findViewById(UIManager.getID(mContext,"iv_dialog_back"));
				iv_logo = view.findViewById(UIManager.getID(mContext,"iv_dialog_logo"));
				iv_help = view.findViewById(UIManager.getID(mContext,"iv_dialog_help"));
				iv_back.setVisibility(backVisible);
				iv_help.setVisibility(helpVisible);
				contentViewGroup = view.findViewById(UIManager.getID(mContext,"view_dialog_content"));

				int subContentId = UIManager.getLayout(mContext,layoutName);
				// Inflating with a null parent means the sub-layout root's layout parameters are
				// not applied until addView attaches it.
				View subContentView = LayoutInflater.from(mContext).inflate(subContentId,null);
				if(subContentView!=null){
					contentViewGroup.addView(subContentView);
				}

				// Must run after iv_back and iv_help are assigned above, because initAction sets
				// their click listeners.
				initAction();

				if(mOnCreateSubViewListener!=null){
					// The listener receives subContentView even when it is null.
					mOnCreateSubViewListener.setSubViewAction(subContentView, orientation );
				}
			}
		});
	}

	/**
	 * 设置logo图
	 */
	void setLogo(String layoutName, boolean isDefaultLogo) {
		// Returns early until the creation callback has assigned iv_logo.
		if(iv_logo == null) return;

		if(!isDefaultLogo){
			String logoName;
			// The suffix follows the dialog's current orientation; for example "login" becomes
			// "login_portrait" in portrait and "login_landscape" otherwise.
			if(mDialog.mScreenOrientation == Configuration.ORIENTATION_PORTRAIT){
				logoName = layoutName + "_portrait";
			}else {
				logoName = layoutName + "_landscape";
			}
		}
	}

	/**
	 * set help button visible
	 * @param visible View.VISIBLE 或者 View.GONE
	 */
	void setHelpVisible(int visible){
		helpVisible = visible;
	}

	void setOnCreateSubViewListener(CommonScaleDialog.IOnCreateSubViewListener listener){
		mOnCreateSubViewListener = listener;
	}

	/**
	 * 设置回调入口
	 * @param callback 回调
	 */
	public void setCallback(ICallback callback){
		mCallback = callback;
	}

	public void setShowHelp(boolean mShowHelp) {
		this.mShowHelp = mShowHelp;
	}

}
