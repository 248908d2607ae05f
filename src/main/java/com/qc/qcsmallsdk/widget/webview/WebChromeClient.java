/*
 * Chrome client that turns progress updates into an early "real finish" signal, logs page console
 * output, and hands file-chooser requests to a WebFileChoseListener. Both listeners are optional
 * and set through setters; with none set, each hook adds nothing to the default behaviour.
 */
package com.qc.qcsmallsdk.widget.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.qc.qcbasecompose.utils.SmallLog;

public class WebChromeClient extends android.webkit.WebChromeClient {
    private OnProgressListener onProgressListener;
    private WebFileChoseListener webFileChoseListener;
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Fires on every update above 60, so a load reporting 70, 90 and 100 calls
        // onPageRealFinish three times; listeners must cope with repeats.
        if (newProgress>60&&onProgressListener!=null){
            onProgressListener.onPageRealFinish(view);
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs level, message and source:line, then returns the default result so normal console
        // handling is unchanged.
        SmallLog.show("WebView-Log", "["+consoleMessage.messageLevel()+"] "+consoleMessage.message()+"("+consoleMessage.sourceId()+":"+consoleMessage.lineNumber()+")");
        return super.onConsoleMessage(consoleMessage);
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        if (webFileChoseListener != null) {
            webFileChoseListener.getFile(valueCallback);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (webFileChoseListener != null) {
            webFileChoseListener.getFile(valueCallback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (webFileChoseListener != null) {
            webFileChoseListener.getFile(filePathCallback);
        }
        // Returning true tells the WebView the chooser is handled here; with no listener it is
        // not, and the WebView cancels the request itself.
        return webFileChoseListener != null;
    }

    public void setWebFileChoseListener(WebFileChoseListener webFileChoseListener) {
        this.webFileChoseListener = webFileChoseListener;
    }
}
