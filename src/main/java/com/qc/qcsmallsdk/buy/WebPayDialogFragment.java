/*
 * Shows a payment page in a full-screen dialog hosting an MWebView and turns what happens there
 * into one result for OnPayDialogResult. setData must supply the url before the dialog
 * initialises, because init builds the views, resets the retry counter and loads the page. Load
 * errors and timeouts on the main page get one reload, after which the dialog closes as a failure.
 * The page can also close the dialog with its own state through interceptClos, or hand off to a
 * mini program through a content provider. Each close path sets resultCode first, and onDismiss
 * maps it to PAY_CANCEL, PAY_SUCCESS or PAY_ERROR.
 */
package com.qc.qcsmallsdk.buy;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseDialogFragment;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.MWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebPayDialogFragment extends BaseDialogFragment implements MWebView.OnInterceptListener, MWebView.OnInterceptLifeListener, MWebView.OnHttpInterceptListener, MWebView.OnFileChoseListener {

    private TextView tvTitle;
    private ImageView ivBack,ivClose,ivRefresh;
    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private MWebView mWebView;
    private String url;

    /**
     * Reload counter: 0 allows one retry, and after the retry the next error or timeout closes the
     * dialog. initData resets it.
     */
    private int times;

    /**
     * Outcome read by onDismiss: -1 means untouched, 0 cancelled by the user, 1 success and 2
     * failure. interceptClos may store other values, and those produce no callback.
     */
    private int resultCode = -1;
    /**
     * Public codes handed to OnPayDialogResult. They are distinct from the internal resultCode
     * values.
     */
    public static final int PAY_CANCEL = 1; //支付取消
    public static final int PAY_SUCCESS = 2; //支付成功
    public static final int PAY_ERROR = 4; //支付失败

    private int intentWxState = 0;//微信打开的状态

    /**
     * When it is "1", the next onPageRealFinish slides the title bar in once and resets the flag
     * to "0".
     */
    private String showNav = "0";// 0默认不显示标题栏 1显示标题栏

    public static WebPayDialogFragment newInstance(){
        Bundle args = new Bundle();
        WebPayDialogFragment fragment = new WebPayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String content){
        SmallLog.show("WebPayDialogFragment",content);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.barwebview);
    }

    @Override
    protected int getStyleId() {
        return -1;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        // Makes the dialog window transparent so only the web content is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if(getDialog()!=null){
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The system back key marks the result as cancelled. Returning false lets the
                    // dialog's default back handling still run.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        resultCode = 0;
                    }
                    return false;
                }
            });
        }


    }

    @Override
    protected void init(){
        super.init();
        // Order matters: initView creates mWebView, which loadUrl then uses.
        initView();
        initData();
        loadUrl();
    }

    private void initView() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlTitle = contentView.findViewById(UIManager.getID(getActivity(), BR.id.rl_title));
        flContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.fl_content));

        ivBack = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_back));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_close));
        ivRefresh = contentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_update));

        tvTitle = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_title));
        // The title bar and its extra buttons start hidden; showTitleLayout can reveal the bar
        // later.
        ivClose.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the dialog as a user cancel (0).
                if(mWebView != null){
                    resultCode = 0;
                    onClose();
                }
            }
        });

        // This fragment receives the web view's intercept, lifecycle, HTTP and file-chooser
        // events. The 20,000 ms timeout is what triggers onPageTimeOut.
        mWebView = new MWebView(getActivity());
        mWebView.setFragment(this);
        mWebView.setOnInterceptListener(this);
        mWebView.setOnInterceptLifeListener(this);
        mWebView.setOnHttpInterceptListener(this);
        mWebView.setOnFileChoseListener(this);
        mWebView.setTimeOut(20*1000);

        mWebView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.addView(mWebView.getWebView());

    }

    private void initData() {
        times = 0;
    }

    /**
     * Must be called before the dialog is shown, since init loads this url.
     */
    public void setData(String url){
        this.url = url;
    }

    /**
     * Each call registers a fresh progress listener and reloads url, so the retry paths simply
     * call this method again.
     */
    public void loadUrl(){
        try {
            mWebView.setOnProgressListener(new MWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showLog("this progress is start "+ times);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    showLog("this progress is finish "+ times);
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    showLog("this progress is realfinish "+ times + "   " + view.getUrl());
                    if("1".equals(showNav)){
                        showTitleLayout();
                        showNav = "0";
                    }
                }

                @Override
                public void onPageError(WebView view) {

                    // The failing URL is decoded so it can be compared with the field url. If
                    // decoding throws, the raw URL is kept.
                    String encodeUrl = view.getUrl();
                    try {
                        encodeUrl = URLDecoder.decode(view.getUrl(), "utf-8");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    showLog("this progress is error: "+ times + "   the url is: " + encodeUrl + " the base url is:" + WebPayDialogFragment.this.url);
                    // Only a failure of the main page counts. The first failure reloads it and
                    // sets times to 1; the next one closes the dialog with resultCode 2. Errors on
                    // other URLs only show a toast.
                    if(url!= null && url.equals(encodeUrl)){
                        if(times == 0){
                            loadUrl();
                            times++;
                        }else {
                            resultCode = 2;
                            ToastUtils.show("页面加载失败");
                            onClose();
                        }
                    }else {
                        ToastUtils.show("页面加载失败");
                    }
                }

                @Override
                public void onPageTimeOut() {
                    showLog("this progress is timeout "+ times);
                    // A timeout follows the same one-retry rule as a main-page error.
                    if(times == 0){
                        loadUrl();
                        times++;
                    }else {
                        resultCode = 2;
                        ToastUtils.show("页面加载超时");
                        onClose();
                    }
                }
            });

            mWebView.getWebView().loadUrl(url);
        } catch (Exception e) {
            showLog("loadUrl error: " + e.toString());
            e.printStackTrace();
            onClose();
        }
    }

    private OnPayDialogResult onPayDialogResult;

    public void setOnPayDialogResult(OnPayDialogResult onPayDialogResult) {
        this.onPayDialogResult = onPayDialogResult;
    }

    @Override
    public void interceptClos(int state) {
        showLog("intercept the pay result is " + state);
        // The page's state is stored as-is, so the page must send 0, 1, 2 or -1 for onDismiss to
        // report anything.
        resultCode = state;
        onClose();
    }

    @Override
    public void interceptGo(String url, String extraUrl) {
        // The target loads in a separate MWebView, not the one shown in flContent. Both URLs are
        // URL-decoded first, and a non-empty extraUrl becomes the Referer header.
        MWebView webView = new MWebView(getActivity());
        webView.setOnInterceptListener(this);
        webView.setScrollShow(false);
        if (!TextUtils.isEmpty(extraUrl) ) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", URLDecoder.decode(extraUrl, "UTF-8"));
                    webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                try{
                    webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void interceptChgpwd(String id) {

    }

    /**
     * 啟動微信小程序
     */
    @Override
    public void interceptFromWxMini(String[] result) {
        // At least five parts are needed, since indices 2, 3 and 4 are read as app id, user name
        // and token.
        if(result.length < 5){
            showLog("get results size is have empty");
            return;
        }
        boolean hasWxApp = true;
        try {
            // The host app must contain a class named package name plus ".wxapi.WXEntryActivity".
            // If reflection cannot find it, the dialog closes as a failure (2) so the caller still
            // gets a result.
            String wxAppPath = getActivity().getPackageName() + ".wxapi.WXEntryActivity";
            showLog("WXEntryActivity path: " + wxAppPath);
            Class.forName(wxAppPath);
        } catch (Exception e) {
            e.printStackTrace();
            hasWxApp = false;
            showLog("can not find WXEntryActivity");
        }
        if(!hasWxApp){
            //不存在微信AppEntryActivity，不能启动本APP的微信小程序，通知获取结果
            resultCode = 2;
            onClose();
            return;
        }
        //通过内容提供者启动微信小程序
        ContentResolver contentResolver = getActivity().getContentResolver();
        // The provider URI is stored Base64-encoded and decoded at runtime before parsing.
        String data = "Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=";
        data = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        Uri uri = Uri.parse(data);
        String appId = result[2];
        String userName = result[3];
        // The token from result[4] becomes the tokenid query value, and isBack=1 is appended to
        // the page path.
        String path = "pages/payment/result?tokenid=" + result[4] + "&isBack=1";
        String miniProgramType = "0";


        // These are passed as the query's selection arguments in this fixed order: app id, user
        // name, page path, then the type "0".
        String[] params = new String[]{
                appId,// APPID
                userName,// 小程序ID
                path,// 小程序页面路径
                miniProgramType
        };
        // The query serves only to launch through the provider; the cursor's contents are never
        // read, and it is closed right away.
        Cursor cursor = contentResolver.query(uri, null, null, params, null);
        if (cursor != null) {
            cursor.close();
        }

    }

    @Override
    public void interceptLogin(String token) {

    }

    @Override
    public void beforeActivon(String javascript) {

    }

    @Override
    public void interceptHttp(String url) {

    }

    private void showTitleLayout(){
        // Slides the title bar from one of its own heights below up into place over 500 ms.
        TranslateAnimation titleAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F
                , Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        titleAnim.setDuration(500);
        rlTitle.startAnimation(titleAnim);
        rlTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void getFile(ValueCallback callfile) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Maps resultCode to the caller's codes, with toasts for success and failure. -1 reports a
        // cancel with an empty message, and other values report nothing. With no listener set,
        // only a toast is shown.
        super.onDismiss(dialog);
        if(onPayDialogResult != null){
            if(resultCode == 0){
                Log.d("webPayDialogFragment", "onDismiss: .");
                onPayDialogResult.onResult(PAY_CANCEL, "取消支付");
            }else if(resultCode == 1){
                onPayDialogResult.onResult(PAY_SUCCESS, "支付成功");
                ToastUtils.show("支付成功");
            }else if(resultCode == 2){
                onPayDialogResult.onResult(PAY_ERROR, "支付失败");
                ToastUtils.show("支付失败");
            }else if(resultCode == -1){
                onPayDialogResult.onResult(PAY_CANCEL,"");
            }
        }else {
            showLog("the onPayDialogResult is null");
            ToastUtils.show("支付异常");
        }
        // The web view's listeners are detached after the result has been reported.
        mWebView.cancelAllListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives PAY_CANCEL, PAY_SUCCESS or PAY_ERROR, at most once per dismiss.
     */
    public interface OnPayDialogResult{
        void onResult(int resultCode, String msg);
    }
}
