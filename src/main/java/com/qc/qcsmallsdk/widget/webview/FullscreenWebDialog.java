/*
 * Shows a full-screen dialog that hosts a BarWebView around an MWebView and loads the URL given
 * through setData. The caller sets the URL and the bar flag before the fragment initialises,
 * because initView reads both only once. The bar's close button and the page's close intercept
 * both end in onClose, and dismissal destroys the main web view. Links the page asks to open are
 * loaded in a separate MWebView that is not placed in the layout.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.MWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FullscreenWebDialog extends BaseDialogFragment implements MWebView.OnInterceptListener {
    private FrameLayout flContent;
    private BarWebView barWebView;
    private MWebView webView;

    private String url;
    private int isHideBar=0;

    /**
     * The bundle stays empty; the URL and the bar flag come from setters, not arguments.
     */
    public static FullscreenWebDialog newInstance() {
        Bundle args = new Bundle();
        FullscreenWebDialog fragment = new FullscreenWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.dialog_fragment_webfullscreen);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BR.style.fullscreen_dialog);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        // Transparent window background so only the content layout is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView(){
        // Forces the dialog window to full width and height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.fl_content));
        // isHideBar is read here, so setIsHideBar must run before this point to hide the bar.
        barWebView = new BarWebView(getActivity(),isHideBar);
        barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.addView(barWebView.getContentView());
        barWebView.setOnAcitonListener(new BarWebView.OnAcitonListener() {
            @Override
            public void close() {
                onClose();
            }

            @Override
            public void reload() {
                // Reloads the URL from setData, not the page currently shown.
                if (url != null){
                    webView.getWebView().loadUrl(url);
                }
            }
        });

        webView = new MWebView(getActivity());
        // This dialog receives the page's intercept callbacks, such as close and go.
        webView.setOnInterceptListener(this);
        // With no URL set nothing is loaded and the page stays blank.
        if (url!=null){
            webView.getWebView().loadUrl(url);
        }

        barWebView.setAdapter(webView);
    }

    public void setData(String url){
        this.url = url;
    }


    @Override
    public void interceptClos(int code) {
        // Closes for every code the page passes.
        onClose();
    }

    @Override
    public void interceptChgpwd(String newPasword) {

    }

    @Override
    public void interceptGo(String url, String referer) {
        // The second web view gets the same intercept listener and hidden scrollbars but is not
        // added to any layout here.
        final MWebView hideWebView = new MWebView(getActivity());
        hideWebView.setOnInterceptListener(this);
        hideWebView.setScrollShow(false);
        // Both url and referer are percent-decoded as UTF-8 before use; an empty url loads
        // nothing.
        if (!TextUtils.isEmpty(referer)) {//带Referer跳转
            if (!TextUtils.isEmpty(url)) {
                // A decoding failure is swallowed, so the load is simply skipped.
                try {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", URLDecoder.decode(referer,"UTF-8"));
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url,"UTF-8"), extraHeaders);
                } catch (Exception e) {
                }
            }

        } else {
            if (!TextUtils.isEmpty(url)) {
                try {
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url,"UTF-8"));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void interceptFromWxMini(String[] urlinfos) {

    }

    @Override
    public void interceptLogin(String str) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Frees the main web view when the dialog goes away; it cannot be used after destroy.
        if (webView != null && webView.getWebView()!=null){
            webView.getWebView().destroy();
        }
    }

    public void setIsHideBar(int isHideBar) {
        this.isHideBar = isHideBar;
    }
}
