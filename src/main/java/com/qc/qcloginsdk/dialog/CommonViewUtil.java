/*
 * Static helpers that find named child items inside a dialog's view tree through UIManager IDs and
 * configure them. The items are an agreement checkbox with three policy links, a verification-code
 * field with its button, typed text fields, a phone field with a button, and a plain visibility
 * toggle. State is static and shared across all dialogs: isAgreement holds the checkbox state,
 * which each setAgreement call resets and each tap flips. mCodeBtn keeps the code button from the
 * latest setCode call so other code can reach it through getCodeBtn. Each helper assumes the named
 * items exist in the given view, because the results of findViewById are used without null checks.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcsmallsdk.res.UIManager;

public class CommonViewUtil {

	/** 是否同意协议 */
	private static boolean isAgreement = false;

	/**
	 * Stays null until setCode runs, and each later setCode call overwrites it.
	 */
	private static Button mCodeBtn;

	/**
	 *	获取获取验证码按钮
	 * @return 验证码按钮
	 */
	public static Button getCodeBtn() {
		return mCodeBtn;
	}

	/**
	 * 初始化协议相关view
	 * @param activity 对应的Activity
	 * @param view 渲染dialog的顶层View
	 * @param isAgree 默认是否同意协议
	 * @param callback 对app提供执行结果的接口callback
	 */
	public static void setAgreement(final Activity activity, View view,
			boolean isAgree, final Callable<Boolean> callback) {
		View agreement = view.findViewById(UIManager.getID(activity,"item_agreement"));
		agreement.setVisibility(View.VISIBLE);

		final ImageView agreementBtn = agreement.findViewById(UIManager.getID(activity,"agreement_btn"));
		View agreementText = agreement.findViewById(UIManager.getID(activity,"agreement_text"));
		TextView protocolText = agreement.findViewById(UIManager.getID(activity,"protocol_text"));
		TextView privacyText = agreement.findViewById(UIManager.getID(activity,"privacy_policy_text"));
		TextView privacyChildText = agreement.findViewById(UIManager.getID(activity,"privacy_children_text"));

		// The flag and the checkbox image are set together so the image always matches the flag.
		if (isAgree) {
			isAgreement = true;
			agreementBtn.setImageResource(UIManager.getDrawable(activity,"ic_check_click"));
		} else {
			isAgreement = false;
			agreementBtn.setImageResource(UIManager.getDrawable(activity,"ic_check_normal"));
		}

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips the flag, swaps the image and reports the new value. For example,
				// starting unchecked, one tap gives isAgreement true, shows ic_check_click and
				// calls callback.call(true).
				if (isAgreement) {
					isAgreement = false;
					agreementBtn.setImageResource(UIManager.getDrawable(activity,"ic_check_normal"));
					callback.call(false);
				} else {
					isAgreement = true;
					agreementBtn.setImageResource(UIManager.getDrawable(activity,"ic_check_click"));
					callback.call(true);
				}
			}
		};

		agreementBtn.setOnClickListener(listener);
		// The label shares the checkbox listener, so tapping the text toggles the agreement too.
		agreementText.setOnClickListener(listener);
		protocolText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Returns without opening anything when BaseUtil.isFastClick() returns true.
					if (BaseUtil.isFastClick()) {
						return;
					}
					PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
					// Each tap creates a new PrivacyPolicyDialog. The three links differ only in
					// the second argument, 2, 1 or 3.
					dialog.show(false, 2, null);
			}
		});
		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (BaseUtil.isFastClick()) {
					return;
				}
				PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
				dialog.show(false, 1, null);
			}
		});
		privacyChildText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (BaseUtil.isFastClick()) {
					return;
				}
				PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
				dialog.show(false, 3, null);
			}
		});
	}

	/**
	 *	获取验证码相关view
	 * @param activity 标识对应的Activity
	 * @param view 渲染dialog的顶层View
	 * @param listener 获取验证码按钮的监听器
	 */
	public static EditText setCode(Activity activity, View view, View.OnClickListener listener) {
		View code = view.findViewById(UIManager.getID(activity,"item_code"));
		EditText et_code = code.findViewById(UIManager.getID(activity,"et_content"));
		// The code field accepts digits only.
		et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Stored in the static field so getCodeBtn can return it after this method has finished.
		mCodeBtn = code.findViewById(UIManager.getID(activity,"code_btn"));
		mCodeBtn.setOnClickListener(listener);
		return et_code;
	}

	/**
	 *	绑定相关view
	 * @param activity 标识对应的Activity
	 * @param view 渲染dialog的顶层View
	 * @param hint 输入框中的提示文字
	 * @param type 布局id名，item_password、item_password2、item_old_password、item_phone_num、item_reaName、item_idCard有特殊处理，其他类型随便填
	 */
	public static EditText setCommonEdit(Activity activity, View view, String hint, String type) {
		View layout = view.findViewById(UIManager.getID(activity,type));
		ImageView iv_icon = layout.findViewById(UIManager.getID(activity,"iv_icon"));
		EditText et_content = layout.findViewById(UIManager.getID(activity,"et_content"));
		ImageView iv_option = layout.findViewById(UIManager.getID(activity,"iv_option"));

		et_content.setHint(hint);
		// The type string picks the input type and icons through exact, case-sensitive matches.
		// For example, "item_password2" gets masked text, a key icon and a visible option icon.
		// Any unmatched name, such as "item_user", falls through to plain text with the user icon
		// and the option icon hidden.
		if ("item_phone_num".equals(type)) {
			et_content.setInputType(InputType.TYPE_CLASS_PHONE);
			iv_icon.setImageResource(UIManager.getDrawable(activity,"ic_phone_black"));
			iv_option.setVisibility(View.GONE);
		} else if ("item_password".equals(type) || "item_password2".equals(type) || "item_old_password".equals(type)) {
			et_content
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			iv_icon.setImageResource(UIManager.getDrawable(activity,"ic_key_black"));
			// Only the password types show the option icon; this method sets its image and
			// visibility but no click listener.
			iv_option.setImageResource(UIManager.getDrawable(activity,"ic_password_enable"));
			iv_option.setVisibility(View.VISIBLE);
		} else if("item_reaName".equals(type)){
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			iv_icon.setImageResource(UIManager.getDrawable(activity,"ic_name_black"));
			iv_option.setVisibility(View.GONE);
		} else if("item_idCard".equals(type)){
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			iv_icon.setImageResource(UIManager.getDrawable(activity,"ic_id_black"));
			iv_option.setVisibility(View.GONE);
		}else {
			et_content.setInputType(InputType.TYPE_CLASS_TEXT);
			iv_icon.setImageResource(UIManager.getDrawable(activity,"ic_user_black"));
			iv_option.setVisibility(View.GONE);
		}
		return et_content;
	}


	/**
	 *	电话号码绑定相关view
	 * @param activity 标识对应的Activity
	 * @param view 渲染dialog的顶层View
	 * @param bindVisible 绑定按钮可视属性
	 * @param listener 绑定按钮的监听器
	 */
	public static EditText setPhoneWithBtn(Activity activity, View view, int bindVisible,
										   View.OnClickListener listener) {
		View code = view.findViewById(UIManager.getID(activity,"item_phone_with_btn"));
		EditText et_code = code.findViewById(UIManager.getID(activity,"et_content"));
		// Digits-only input; the button's visibility comes from bindVisible and its click goes to
		// the given listener.
		et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button btn = code.findViewById(UIManager.getID(activity,"phone_btn"));
		btn.setOnClickListener(listener);
		btn.setVisibility(bindVisible);
		return et_code;
	}

	/**
	 *	设置视图可视性
	 * @param activity 对应的Activity
	 * @param view 渲染dialog的顶层View
	 * @param layoutName 视图的id名
	 * @param visiable 可视属性
	 */
	public static View setViewVisibility(Activity activity,View view,String layoutName,int visiable){
		int iconId = UIManager.getID(activity,layoutName);
		// The id name must exist under view, because setVisibility is called on the lookup result
		// without a null check; the found view is returned to the caller.
		View childView = view.findViewById(iconId);
		childView.setVisibility(visiable);

		return childView;
	}
}
