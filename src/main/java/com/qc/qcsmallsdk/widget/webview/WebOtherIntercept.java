/*
 * Handles tel links and links whose scheme has no case of its own.
 */
package com.qc.qcsmallsdk.widget.webview;

public interface WebOtherIntercept {
    void otherInterceptResult(String url);

    void telInterceptResult(String url);
}
