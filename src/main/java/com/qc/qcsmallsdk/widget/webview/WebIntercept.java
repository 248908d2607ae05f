/*
 * Receives a custom-scheme link split on "://" and "/" into its parts.
 */
package com.qc.qcsmallsdk.widget.webview;

public interface WebIntercept {
    void interceptResult(String[] urlInfo);
}
