/*
 * Shows one of three policy pages in a full-screen WebView dialog that cannot be cancelled, chosen
 * by a type number. show() records the callback, the button mode and the type, then shows the
 * SystemBaseDialog. Its first creation runs initViewAction, which picks the title and builds a
 * signed URL. Every URL carries appid and sign, where sign is the MD5 of the app id followed by
 * the app secret.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.small.Constant;

public class PrivacyPolicyDialog {
    private Callable mCallback;

    /**
     * Takes the value 1, 2 or 3 to select the page in initViewAction; set by show().
     */
    private int mType = 1;
    private boolean mshowBtn = false;
    private String channelNo;
    private final SystemBaseDialog mDialog;

    private final Activity mActivity;
    private TextView title;
    private WebView mWebView;
    private LinearLayout buttonPanel;
    private ImageView backBtn;

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    /**
     * Chooses the page by project id. With none, it uses the generic Constant.URL_PRIVACY page;
     * otherwise it uses a per-project file under URL_HTTP_BASE. For project id "abc" the path
     * becomes "/privacy/abc_privacy_policy.html?appid=<app id>&sign=<md5>". Both branches sign the
     * same way.
     */
    private String getPrivacyUrl() {
        String projectId = QcSdkInfo.getProjectId();
        if (TextUtils.isEmpty(projectId)) {
            // The constant is joined to the pattern before formatting, so the %s placeholders take
            // the app id and then the sign in order.
            return String.format(Constant.URL_PRIVACY + "?appid=%s&sign=%s", QcSdkInfo.getAppId(),
                    HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else {
            return String.format(Constant.URL_HTTP_BASE + "/privacy/%s_privacy_policy.html?appid=%s&sign=%s",
                    projectId, QcSdkInfo.getAppId(), HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
    }


    public PrivacyPolicyDialog(Activity activity) {
        this.mActivity = activity;
        final SystemBaseDialog.Builder builder = new SystemBaseDialog.Builder(activity)
                .setContentView("privacy_policy",false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        initViewAction(view, screenOrientation);
                    }
                });
        mDialog = builder.build();
    }

    private void initViewAction(final View view, int screenOrientation) {
        final Activity activity = this.mActivity;
        title = view.findViewById(UIManager.getID(activity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(activity, "back_image"));
        mWebView = view.findViewById(UIManager.getID(activity, "webview"));
        buttonPanel = view.findViewById(UIManager.getID(activity, "button_panel"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Type 1 uses the privacy URL that depends on the project id, 2 the agreement page and 3
        // the children's page. Any other type leaves the title as laid out and the url empty.
        String url = "";
        if (mType == 1) {
            title.setText("用户隐私协议");
            url = getPrivacyUrl();
            Log.i("PrivacyPolicyDialog", "url==" + url);
        } else if (mType == 2) {
            title.setText("服务条款");
            url = String.format(Constant.URL_AGREEMENT + "?appid=%s&sign=%s", QcSdkInfo.getAppId(),
                    HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        } else if (mType == 3) {
            title.setText("儿童隐私保护指引");
            url = String.format(Constant.URL_CHILDREN + "?appid=%s&sign=%s", QcSdkInfo.getAppId(),
                    HashUtils.md5(QcSdkInfo.getAppId() + QcSdkInfo.getAppSecret()));
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // mshowBtn defaults to false, so the back image closes the dialog unless needCallBack was
        // true; then the button panel closes it and answers the callback.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
            // The click listener is on the panel view itself, not on a child button, and it
            // answers "agree" after dismissing.
            buttonPanel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.call("agree");
                    }
                }
            });
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * mType and mshowBtn are read only when the view is built on the first show. They are
     * therefore set before mDialog.show(), and a later show() on the same instance keeps the first
     * type, whose page dismiss() cleared and is loaded again here.
     */
    public void show(boolean needCallBack, int type, Callable callable) {
        mCallback = callable;
        mshowBtn = needCallBack;
        mType = type;
        if (mWebView != null) {
            mWebView.reload();
        }
        this.mDialog.show();
        // Sized to fill the screen once the window is shown. No transparent background is set, so
        // the window keeps the background of the dialog's theme.
        this.mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
