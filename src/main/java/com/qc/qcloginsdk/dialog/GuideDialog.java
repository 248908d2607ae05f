/*
 * Shows a full-screen guide dialog that asks the user to read the user service agreement and the
 * privacy policy before playing. The constructor builds a SystemBaseDialog and wires its views
 * inside the create-view listener. The two policy titles are clickable spans that open a
 * PrivacyPolicyDialog. The two buttons close the dialog and then report "agree" or "not_use" to
 * the callback passed to show.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

/**
 * 使用指引 弹窗
 */
public class GuideDialog {

    private final Activity mActivity;
    /**
     * Built once in the constructor; dismiss and show both act on this single instance.
     */
    private final SystemBaseDialog mDialog;
    private Button agreeBtn, notUseBtn;
    private TextView contentTv;
    /**
     * Set by show and read by both button handlers, so taps see whichever callback the latest show
     * supplied.
     */
    private Callable mCallback;

    public GuideDialog(Activity activity) {
        this.mActivity = activity;

        // Content fields are filled only inside the create-view listener, so they stay null until
        // the builder inflates the layout and calls it.
        mDialog = new SystemBaseDialog.Builder(mActivity).setContentView("guide_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int layoutId) {
                        initViewAction(view, layoutId);
                    }
                }).build();
    }

    private void initViewAction(View view, int layoutId) {
        final Activity activity = mActivity;

        // 指引内容
        contentTv = view.findViewById(UIManager.getID(activity, "guide_dialog_tv"));
        notUseBtn = view.findViewById(UIManager.getID(activity, "btn_not_use"));
        agreeBtn = view.findViewById(UIManager.getID(activity, "btn_agree"));

        Button not_use = view.findViewById(UIManager.getID(activity, "btn_not_use"));
        not_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before notifying; with no callback set, a tap only closes it.
                dismiss();
                if (mCallback != null) {
                    mCallback.call("not_use");
                }
            }
        });

        Button agree = view.findViewById(UIManager.getID(activity, "btn_agree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("agree");
                }
            }
        });

        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // getIdentifier returns 0 when no color named "purple" exists in the package given by
        // SysTools.getPackageName.
        int purple = activity.getResources().getIdentifier("purple", "color", SysTools.getPackageName(activity));
        // 资源 id 转换为实际颜色值
        final int purpleColor = purple != 0 ? activity.getResources().getColor(purple) : 0;

        // setText clears any earlier content, then appends build the text in order: intro,
        // agreement link, a space, privacy link, closing text.
        contentTv.setText("请您在使用本游戏前充分阅读\n");
        SpannableString string = new SpannableString("《用户服务协议》");
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                // The two links differ only in the second argument: 2 for the service agreement
                // and 1 for the privacy policy.
                dialog.show(false, 2, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link color and underline, and this line then overrides
                // only the color; with a 0 fallback, the link text would be transparent.
                ds.setColor(purpleColor);
            }
        }, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.append(string);
        contentTv.append(" ");

        SpannableString string2 = new SpannableString("《隐私政策》");
        string2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                dialog.show(false, 1, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(purpleColor);
            }
        }, 0, string2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.append(string2);
        // The embedded \n characters are manual line breaks for the dialog width.
        contentTv.append(" 各条款\n，了解我们对您个人信息的处理规则及申请权限的目的。点击\"同意\"按钮代表\n您已同意前述协议及本指引。");
        contentTv.append("\n在您使用游戏服务的过程中，我们可能\n会申请【存储（相册）权限用于下载缓\n存相关文件。如您希望通过语音、视频\n与其他游戏玩家互动、我们可能申请您\n的麦克风、地理位置权限】为\n您实现相关功能。\n上述权限均不会默认或强制开启收集信息。");
        // Without a transparent highlight, tapping a link leaves a colored selection background
        // behind the text.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        // This replaces the scrolling method set earlier; LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and the ClickableSpans now receive
        // taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void dismiss() {
        // mDialog is final and assigned from build(), so the guard only matters if build returned
        // null.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The callback is stored before the dialog appears, so a null callback makes both buttons
     * simply dismiss.
     */
    public void show(Callable callback) {
        mCallback = callback;

        // The window is stretched to full screen with a transparent background, so only the
        // layout's own drawing is visible.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }

}
