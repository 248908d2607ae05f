/*
 * Shows a web page in a dialog that cannot be cancelled and reports its positive button to a
 * callback. The constructor only builds the SystemBaseDialog. The views are looked up and the page
 * first loaded in initViewAction, which SystemBaseDialog runs while the dialog is created during
 * the first show(). Later show() calls load the new URL straight into the existing WebView, and
 * dismiss() empties it again.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;

public class NoticeDialog {
    /**
     * Replaced on every show() and answered with "positive" when the panel's button is pressed;
     * may be null.
     */
    private Callable mCallback;

    private int mType = 1;
    private boolean mshowBtn = true;

    private final SystemBaseDialog mDialog;

    private final Activity mActivity;
    private TextView title;
    private WebView mWebView;
    private LinearLayout buttonPanel;
    private ImageView backBtn;
    /**
     * Read by initViewAction when the view is built, so show() stores it before calling
     * mDialog.show().
     */
    private String mUrl;

    /**
     * Besides closing, empties the WebView; the next show() loads mUrl into it again because
     * mWebView is then non-null.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.removeAllViews();
        }
    }

    public NoticeDialog(Activity activity) {
        this.mActivity = activity;
        // setCanceled(false) stops outside touches from closing the dialog and swallows the back
        // key.
        final SystemBaseDialog.Builder builder = new SystemBaseDialog.Builder(activity)
                .setContentView("notice_dialog",false).setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        initViewAction(view, screenOrientation);
                    }
                });
        mDialog = builder.build();
    }

    /**
     * Runs once, from SystemBaseDialog.onCreate during the first show(). Every id must exist in
     * the notice_dialog layout, or the calls on these views throw NullPointerException.
     */
    private void initViewAction(final View view, int screenOrientation) {
        final Activity activity = this.mActivity;
        title = view.findViewById(UIManager.getID(activity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(activity, "back_image"));
        mWebView = view.findViewById(UIManager.getID(activity, "webview"));
        buttonPanel = view.findViewById(UIManager.getID(activity, "button_panel"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        title.setText("公告");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.loadUrl(mUrl);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Returning false lets this WebView load the links the page follows itself, instead of
        // passing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Downloads are handed to an external browser
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long len) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });


        Button btnCancel = view.findViewById(UIManager.getID(activity, "btn_positive"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }
            }
        });
        // mshowBtn stays true in this class, so the back image is hidden but keeps its place
        // (INVISIBLE) and the panel with the positive button is shown.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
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

    public void show(String url, Callable callable) {
        LogUtil.i(url);
        mCallback = callable;
        mUrl = url;
        // Before the first show mWebView is null and initViewAction loads mUrl. Afterwards
        // onCreate does not run again, so the URL is loaded here.
        if(mWebView!=null){
            mWebView.loadUrl(mUrl);
        }
        // Sizes the window to its content over a transparent background, so only the layout's own
        // drawing frames the page.
        this.mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mDialog.show();
    }
}
