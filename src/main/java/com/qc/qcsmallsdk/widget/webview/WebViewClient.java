/*
 * Routes page navigation by URL scheme to optional intercept listeners and forwards page start,
 * finish and error events to an OnProgressListener. shouldOverrideUrlLoading takes the text before
 * the first colon as the scheme and picks a listener from it. It returns true when the link is
 * handled there, so the WebView does not load it. The download file endings come from resources
 * once, in the constructor.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.utils.UIManager;

public class WebViewClient extends android.webkit.WebViewClient {
    private String[] fileEnds;
    private WebIntercept webIntercept;
    private WebExternalIntercept webExternalIntercept;
    private WebHttpIntercept webHttpIntercept;
    private WebOtherIntercept webOtherIntercept;
    private OnProgressListener onProgressListener;

    public WebViewClient(Context context) {
        // Endings are compared with the text after the last dot of a URL, without the dot.
        fileEnds = context.getResources().getStringArray(UIManager.getArray(context, BR.array.file_endings));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // A URL with no colon, such as "page.html", gives one part and is blocked by returning
            // true; "abc:" also gives one part because split drops trailing empty strings.
            String[] headlist = url.split(":");
            if (headlist.length<=1){
                return true;
            }
            String[] index = null;
            int i;
            // Scheme matching is case-sensitive, so "HTTP:" falls to the default case.
            switch (headlist[0]){
                case "f23ed13e":
                    // A link in this scheme such as "<scheme>://a/b" splits into the scheme, "a"
                    // and "b", and the listener receives the whole array.
                    index = url.split("://|/");
                    if (index != null && index.length>1 && webIntercept != null){
                        webIntercept.interceptResult(index);
                        return true;
                    }
                    break;
                case "weixin":
                    if (webExternalIntercept != null){
                        webExternalIntercept.externalInterceptResult("weixin",url);
                        return true;
                    }
                    break;
                case "https":
                case "http":
                    index = url.split("\\.");
                    if (index != null){
                        for (i=0;i<fileEnds.length;i++){
                            if (index[index.length-1].equals(fileEnds[i])){
                                if (webHttpIntercept != null){
                                    webHttpIntercept.httpFileEndResult(url);
                                }
                                // A matching ending is blocked from loading even when no listener
                                // takes it.
                                return true;
                            }
                        }
                    }
                    // Any http URL splits into at least the scheme and the host, so with a
                    // listener set its boolean decides; without one the link goes to the platform
                    // default.
                    index = url.split("://|/");
                    if (index != null && index.length>1 && webHttpIntercept != null){
                        if (webHttpIntercept != null){
                            return webHttpIntercept.httpInterceptResult(url);
                        }
                        return true;
                    }
                    break;
                case "tel":
                    // Exactly one colon is needed: "tel:123" gives two parts, while "tel:1:2" is
                    // left to the platform default.
                    if (headlist.length == 2 && webOtherIntercept != null){
                        webOtherIntercept.telInterceptResult(url);
                        return true;
                    }
                    break;
                default:
                    // Any other scheme is handed to webOtherIntercept and blocked; with no
                    // listener the platform default applies.
                    if (webOtherIntercept != null){
                        webOtherIntercept.otherInterceptResult(url);
                        return true;
                    }
                    break;
            }
        }
        // Empty URLs and unhandled cases fall back to the platform default.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (onProgressListener!=null){
            onProgressListener.onPageStarted(view,url,favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener!=null){
            onProgressListener.onPageFinished(view,url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Defers to the platform default, which cancels the load on a certificate error.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Logging happens only on API 23 and up, but the error is forwarded on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SmallLog.show("webviewClient","onReceivedError: "+failingUrl+"    "+description);
        }
        if (onProgressListener!=null){
            onProgressListener.onPageError(view);
        }
    }

    public void setWebIntercept(WebIntercept webIntercept) {
        this.webIntercept = webIntercept;
    }

    public void setWebExternalIntercept(WebExternalIntercept webExternalIntercept){
        this.webExternalIntercept = webExternalIntercept;
    }

    public void setWebHttpIntercept(WebHttpIntercept webHttpIntercept) {
        this.webHttpIntercept = webHttpIntercept;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setWebOtherIntercept(WebOtherIntercept webOtherIntercept) {
        this.webOtherIntercept = webOtherIntercept;
    }
}
