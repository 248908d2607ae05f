/*
 * Handles http and https links: downloads by file ending, and other links by a boolean decision.
 */
package com.qc.qcsmallsdk.widget.webview;

public interface WebHttpIntercept {
    void httpFileEndResult(String url);//根据设置拦截

    boolean httpInterceptResult(String url);
}
