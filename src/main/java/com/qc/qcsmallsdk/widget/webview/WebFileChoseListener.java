/*
 * Receives the WebView's pending file callback, to be answered with the chosen file.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.webkit.ValueCallback;

public interface WebFileChoseListener {
    void getFile(ValueCallback valueCallback);
}
