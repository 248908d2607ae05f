/*
 * Receives links whose scheme is weixin, with the type name and full URL.
 */
package com.qc.qcsmallsdk.widget.webview;

public interface WebExternalIntercept {
    void externalInterceptResult(String type, String url);//type=weixin
}
