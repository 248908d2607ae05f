/*
 * Page-load callbacks: WebViewClient reports start, finish and error, and WebChromeClient reports
 * onPageRealFinish once progress passes 60.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view,String url);

    void onPageRealFinish(WebView view);

    void onPageError(WebView view);
}
