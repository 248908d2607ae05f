/*
 * Builds a reusable web page panel: a title bar with back, refresh and close buttons above a
 * content frame. The frame holds one WebView plus an overlay "empty view" for loading and error
 * states. The constructor inflates both layouts and wires the clicks. A later setAdapter call
 * places the web view in the frame and, for an MWebView, registers a progress listener that drives
 * the overlay and the title through loadState. Close and the overlay's reload text go to the
 * OnAcitonListener, while back and refresh act directly on the web view held in mWebView.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.MWebView;

public class BarWebView {
    private Context context;
    /**
     * Only the value 1 hides the title bar at construction; any other value leaves it shown.
     */
    private int isHideBar;
    private View barWebView;
    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivRefresh;
    private TextView tvTitle;

    private View emptyView;//空页面
    private TextView tvEmptyHide;//空页面文字
    private TextView tvEmptyReload;//空页面文字
    private ImageView ivEmptyPic;//空页面图片
    private ProgressBar pbEmptyLoad;//空页面进度条

    /**
     * Read only inside setAdapter, so it must be set before setAdapter to have any effect.
     */
    private boolean isEmptyView = true;

    /**
     * State 2 is left only when onPageStarted sets 1; the finish callbacks never clear it.
     */
    private int loadState = 0;//0不显示 1加载中 2加载错误
    /**
     * The view that is shown and driven by the bar buttons; with the MWebView overload it is the
     * inner WebView returned by getWebView().
     */
    private WebView mWebView;
    /**
     * Set only by the MWebView overload of setAdapter, and addWebLoadListener does nothing while
     * it is null.
     */
    private MWebView webView;

    private OnAcitonListener onAcitonListener;//关闭事件回调

    public BarWebView(Context context) {
        this(context,0);
    }

    public BarWebView(Context context,int isHideBar) {
        this.context = context;
        this.isHideBar = isHideBar;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {

        // Inflated with no parent, so the result of getContentView has to be added to a container
        // by the caller.
        barWebView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.barwebview), null);

        rlTitle = barWebView.findViewById(UIManager.getID(context, BR.id.rl_title));
        flContent = barWebView.findViewById(UIManager.getID(context, BR.id.fl_content));
        ivBack = barWebView.findViewById(UIManager.getID(context, BR.id.iv_back));
        ivClose = barWebView.findViewById(UIManager.getID(context, BR.id.iv_close));
        ivRefresh = barWebView.findViewById(UIManager.getID(context, BR.id.iv_update));
        tvTitle = barWebView.findViewById(UIManager.getID(context, BR.id.tv_title));

        emptyView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BR.layout.web_emptyview), null);
        tvEmptyHide = emptyView.findViewById(UIManager.getID(context, BR.id.tv_empty_hide));
        tvEmptyReload = emptyView.findViewById(UIManager.getID(context, BR.id.tv_empty_reload));
        ivEmptyPic = emptyView.findViewById(UIManager.getID(context, BR.id.iv_empty_pic));
        pbEmptyLoad = emptyView.findViewById(UIManager.getID(context, BR.id.pb_empty_load));
        if (isHideBar==1){
            rlTitle.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAcitonListener != null) {
                    onAcitonListener.close();
                }
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setAdapter are ignored because mWebView is still null.
                if (mWebView != null){
                    mWebView.reload();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null){
                    mWebView.goBack();
                }
            }
        });
        // Reload goes to the listener instead of mWebView.reload, so the owner decides which URL
        // is loaded again.
        tvEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAcitonListener != null) {
                    onAcitonListener.reload();
                }
            }
        });
    }

    /**
     * webview适配器,无进度指示
     * @param webView 仅通过其进行加载内容等操作
     */
    public void setAdapter(WebView webView){
        this.mWebView = webView;
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any earlier content, including an earlier empty view, is removed before the new web view
        // fills the frame.
        flContent.removeAllViews();
        flContent.addView(mWebView);

        // Added after the web view so the overlay is drawn above it in the FrameLayout.
        addEmptyView();

    }

    /**
     * webview适配器，有进度指示
     * @param webView 仅通过其进行加载内容等操作
     */
    public void setAdapter(MWebView webView){
        this.webView = webView;
        this.mWebView = webView.getWebView();
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(mWebView);

        addEmptyView();
    }

    private void addEmptyView(){
        if (isEmptyView){
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flContent.addView(emptyView);
            // Starts hidden; only the progress callbacks show it.
            emptyView.setVisibility(View.GONE);
            addWebLoadListener();
        }
    }

    private void addWebLoadListener(){
        // Without an MWebView in webView no listener is registered, and load events never show the
        // overlay.
        if (webView!=null&&mWebView!=null){
            webView.setOnProgressListener(new MWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each new load shows the spinner overlay and blanks the title until the page
                    // reports one.
                    loadState = 1;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyLoad();
                    if (webView!=null&&webView.getWebView().getTitle()!=null){
                        tvTitle.setText("");
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // After an error or timeout these finish callbacks leave the error overlay and
                    // the title as they are.
                    if(loadState != 2){
                        loadState = 0;
                        if (webView!=null&&webView.getWebView().getTitle()!=null){
                            tvTitle.setText(webView.getWebView().getTitle());
                        }
                    }
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    if(loadState != 2){
                        loadState = 0;
                        // Only this callback hides the overlay; onPageFinished just updates the
                        // title.
                        emptyView.setVisibility(View.GONE);
                        if (webView!=null&&webView.getWebView().getTitle()!=null){
                            tvTitle.setText(webView.getWebView().getTitle());
                        }
                    }
                }

                @Override
                public void onPageError(WebView view) {
                    // Error and timeout share one path: mark state 2 and switch the overlay to the
                    // error picture and reload text.
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }

                @Override
                public void onPageTimeOut() {
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }
            });
        }
    }


    /**
     * Loading look: message and progress bar shown, reload text and picture hidden; showEmptyError
     * sets the opposite visibility for each.
     */
    public void showEmptyLoad(){
        tvEmptyHide.setText(UIManager.getText(BR.string.web_loading_now));
        tvEmptyReload.setVisibility(View.GONE);
        ivEmptyPic.setVisibility(View.GONE);
        pbEmptyLoad.setVisibility(View.VISIBLE);
    }

    public void showEmptyError(){
        tvEmptyHide.setText(UIManager.getText(BR.string.web_loading_error));
        tvEmptyReload.setVisibility(View.VISIBLE);
        ivEmptyPic.setVisibility(View.VISIBLE);
        pbEmptyLoad.setVisibility(View.GONE);
    }

    /**
     * 获取View，供外部添加
     *
     * @return
     */
    public View getContentView() {
        return barWebView;
    }

    /**
     * 设置标题隐藏
     *
     * @param bol
     */
    public void setBarState(boolean bol) {
        // Each state setter returns quietly when its view was not found in the layout; true shows
        // the view, false sets it to GONE so it takes no space.
        if (rlTitle == null) {
            return;
        }
        rlTitle.setVisibility(bol ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置后退显示
     *
     * @param bol
     */
    public void setBackState(boolean bol) {
        if (ivBack == null) {
            return;
        }
        ivBack.setVisibility(bol ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置title显示
     *
     * @param bol
     */
    public void setTitleState(boolean bol) {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setVisibility(bol ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置更新显示
     *
     * @param bol
     */
    public void setUpdateState(boolean bol) {
        if (ivRefresh == null) {
            return;
        }
        ivRefresh.setVisibility(bol ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置关闭显示
     *
     * @param bol
     */
    public void setCloseState(boolean bol) {
        if (ivClose == null) {
            return;
        }
        ivClose.setVisibility(bol ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否启用空页面提示
     *
     * @param isEmptyView
     */
    public void setIsEmptyView(boolean isEmptyView) {
        // Changing this after setAdapter does not add or remove the overlay already placed.
        this.isEmptyView = isEmptyView;
    }

    public void setTitle(String str) {
        // When an MWebView is attached, the next page load blanks and then replaces this text.
        tvTitle.setText(str);
    }

    public void setOnAcitonListener(OnAcitonListener onAcitonListener) {
        this.onAcitonListener = onAcitonListener;
    }

    /**
     * Callbacks the owner implements: close for the close button, reload for the overlay's reload
     * text.
     */
    public interface OnAcitonListener {
        void close();

        void reload();
    }
}
