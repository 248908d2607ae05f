/*
 * Wraps one WebView with JavaScript and DOM storage on, and hands its client callbacks to this
 * object's optional listeners. SDK links go to dispatch, which picks the OnInterceptListener
 * method from the action segment. External, file-end, other and tel links go to openOutside as a
 * VIEW intent. One progress adapter serves both clients: a page start sets a main-thread time-out,
 * and a real finish or an error clears it. Listeners are read when events arrive, so they can be
 * set at any time, and cancelAllListener drops them all together with a pending time-out.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.widget.webview.WebChromeClient;
import com.qc.qcsmallsdk.widget.webview.WebExternalIntercept;
import com.qc.qcsmallsdk.widget.webview.WebFileChoseListener;
import com.qc.qcsmallsdk.widget.webview.WebHttpIntercept;
import com.qc.qcsmallsdk.widget.webview.WebIntercept;
import com.qc.qcsmallsdk.widget.webview.WebOtherIntercept;
import com.qc.qcsmallsdk.widget.webview.WebViewClient;

/**
 * A WebView for the SDK's pages. The page talks to the SDK through f23ed13e://action/arg/...
 * links, handed to OnInterceptListener by action; links to other apps (weixin, pay apps, tel) and
 * files open outside; a page that has not really finished within the time-out reports
 * onPageTimeOut.
 */
public class MWebView {
    private final Context context;
    private final WebView webView;
    /**
     * Bound to the main looper, so onPageTimeOut always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds. Zero or less means no time-out is started.
     */
    private int timeOut;
    private OnInterceptListener onInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnFileChoseListener onFileChoseListener;
    private OnProgressListener onProgressListener;

    /**
     * Fires only if neither onPageRealFinish nor onPageError removed it first. It reads the
     * listener when it runs, so after cancelAllListener it does nothing.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (onProgressListener != null) {
                onProgressListener.onPageTimeOut();
            }
        }
    };

    public MWebView(Context context) {
        // Also used by openOutside to start activities, which is why a non-activity context still
        // works there.
        this.context = context;
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The client gets the context here, and each interceptor set below forwards to this class.
        WebViewClient client = new WebViewClient(context);
        client.setWebIntercept(new WebIntercept() {
            @Override
            public void interceptResult(String[] urlInfo) {
                dispatch(urlInfo);
            }
        });
        client.setWebExternalIntercept(new WebExternalIntercept() {
            @Override
            public void externalInterceptResult(String type, String url) {
                openOutside(url);
            }
        });
        client.setWebHttpIntercept(new WebHttpIntercept() {
            @Override
            public void httpFileEndResult(String url) {
                openOutside(url);
            }

            @Override
            public boolean httpInterceptResult(String url) {
                // The listener is only told about the link; the client always gets false back,
                // whatever the listener does.
                if (onHttpInterceptListener != null) {
                    onHttpInterceptListener.interceptHttp(url);
                }
                return false;
            }
        });
        client.setWebOtherIntercept(new WebOtherIntercept() {
            @Override
            public void otherInterceptResult(String url) {
                openOutside(url);
            }

            @Override
            public void telInterceptResult(String url) {
                openOutside(url);
            }
        });
        // One instance is set on both the WebViewClient and the WebChromeClient, so events from
        // either side share the same time-out runnable.
        com.qc.qcsmallsdk.widget.webview.OnProgressListener progress = new com.qc.qcsmallsdk.widget.webview.OnProgressListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Removing before posting keeps at most one time-out pending. Otherwise, on a
                // reload or redirect, the first page's timer could fire against the next page.
                handler.removeCallbacks(timeOutRunnable);
                if (timeOut > 0) {
                    handler.postDelayed(timeOutRunnable, timeOut);
                }
                if (onProgressListener != null) {
                    onProgressListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A plain finish leaves the timer running. Only onPageRealFinish clears it, so a
                // page that never really finishes still reports a time-out.
                if (onProgressListener != null) {
                    onProgressListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageRealFinish(WebView view) {
                handler.removeCallbacks(timeOutRunnable);
                if (onProgressListener != null) {
                    onProgressListener.onPageRealFinish(view);
                }
            }

            @Override
            public void onPageError(WebView view) {
                handler.removeCallbacks(timeOutRunnable);
                if (onProgressListener != null) {
                    onProgressListener.onPageError(view);
                }
            }
        };
        client.setOnProgressListener(progress);
        WebChromeClient chromeClient = new WebChromeClient();
        chromeClient.setOnProgressListener(progress);
        chromeClient.setWebFileChoseListener(new WebFileChoseListener() {
            @Override
            public void getFile(ValueCallback valueCallback) {
                if (onFileChoseListener != null) {
                    onFileChoseListener.getFile(valueCallback);
                } else {
                    // With no listener the chooser still gets an answer: null, meaning no file was
                    // picked.
                    valueCallback.onReceiveValue(null);
                }
            }
        });
        // Attached last, once every interceptor and listener on both clients is in place.
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * urlInfo is the link split on "://" and "/": [scheme, action, arguments...].
     */
    private void dispatch(String[] urlInfo) {
        if (onInterceptListener == null) {
            return;
        }
        // Needs at least two elements. The first argument defaults to "" when the link carries
        // none.
        String action = urlInfo[1];
        String first = urlInfo.length > 2 ? urlInfo[2] : "";
        if (Constant.COLOSE_WEB.equals(action)) {
            // Stays 0 when the argument is missing or not a number: "" or "x" give 0, "2" gives 2.
            int state = 0;
            try {
                state = Integer.parseInt(first);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            onInterceptListener.interceptClos(state);
        } else if (Constant.GO_WEB.equals(action)) {
            // The second argument is passed as the referer, or "" when the link has only one
            // argument.
            onInterceptListener.interceptGo(first, urlInfo.length > 3 ? urlInfo[3] : "");
        } else if (Constant.CHGPWD_WEB.equals(action)) {
            onInterceptListener.interceptChgpwd(first);
        } else if (Constant.WFTMINI.equals(action)) {
            // This action gets the whole split link. An action matching none of the branches is
            // silently dropped.
            onInterceptListener.interceptFromWxMini(urlInfo);
        } else if (Constant.LOGIN.equals(action)) {
            onInterceptListener.interceptLogin(first);
        }
    }

    private void openOutside(String url) {
        // A link no app can handle throws on startActivity; the catch only prints it, so nothing
        // opens and the page stays.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed when context is not an Activity, for example the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This class never attaches the view; the caller adds it to a layout and loads pages on it.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Nothing on this view needs its fragment; the page's files come through OnFileChoseListener.
     */
    public void setFragment(Fragment fragment) {
    }

    /**
     * Read at the next page start, so changing it does not affect a timer that is already pending.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setScrollShow(boolean show) {
        webView.setVerticalScrollBarEnabled(show);
        webView.setHorizontalScrollBarEnabled(show);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.onInterceptListener = onInterceptListener;
    }

    /**
     * No page action here runs script first, so the listener is never called.
     */
    public void setOnInterceptLifeListener(OnInterceptLifeListener onInterceptLifeListener) {
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    public void setOnFileChoseListener(OnFileChoseListener onFileChoseListener) {
        this.onFileChoseListener = onFileChoseListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Removes the pending time-out before dropping the listeners. Later web callbacks are then
     * ignored, though the WebView itself stays alive.
     */
    public void cancelAllListener() {
        handler.removeCallbacks(timeOutRunnable);
        onInterceptListener = null;
        onHttpInterceptListener = null;
        onFileChoseListener = null;
        onProgressListener = null;
    }

    /**
     * Each method matches one action in dispatch; interceptClos gets the parsed state, 0 when
     * parsing failed.
     */
    public interface OnInterceptListener {
        void interceptClos(int state);

        void interceptGo(String url, String referer);

        void interceptChgpwd(String str);

        void interceptFromWxMini(String[] urlInfo);

        void interceptLogin(String str);
    }

    public interface OnInterceptLifeListener {
        void beforeActivon(String javascript);
    }

    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    public interface OnFileChoseListener {
        void getFile(ValueCallback valueCallback);
    }

    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageRealFinish(WebView view);

        void onPageError(WebView view);

        /**
         * Has an empty default, so implementers that don't need a time-out can leave it out.
         */
        default void onPageTimeOut() {
        }
    }
}
