/*
 * Sends form POSTs, GETs and ranged downloads through the client from OkHttpClientManager, copying
 * it per call with the Builder's read timeout. A Builder holds each helper's settings: timeout,
 * retry policy, extra headers, a language-header switch and an optional HttpViewListener. doPost
 * and doGet enqueue a CallBack that re-enqueues itself on failure while the retry policy allows
 * and hands a successful response to the caller's BaseCallBack. doSynPost applies the same policy
 * with a blocking execute. Failures that end retrying go through getErrorResult, which posts
 * onError to the main thread.
 */
package com.qc.qcbasecompose.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
  /**
   * The most recent Call from post or httpget, overwritten by each request and each retry, so
   * cancel stops only the latest attempt.
   */
  private Call call;
  /**
   * Shared by every request from this helper. Retry counters inside it are decremented in place,
   * so a used-up budget stays used up for later requests.
   */
  private Builder builder;

  private HttpHelper() {
  }

  public HttpHelper(Builder builder) {
    this.builder = builder;
    init();
  }

  private void init() {
  }

  private void setSSL(OkHttpClient.Builder builder) {
    try {
      // Validate certificate chains against the platform's default trust store
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
      SSLContext sc;
      sc = SSLContext.getInstance("TLS");
      sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
      builder.sslSocketFactory(sc.getSocketFactory(), trustManager);
    } catch (Exception e) {
    }
  }

  private void requestStart() {
    if (builder.httpViewListener != null) {
      builder.httpViewListener.start();
    }
  }

  /**
   * sucess is posted because this runs on OkHttp's callback thread. start runs on the caller's
   * thread, and fail already runs inside getErrorResult's main-thread runnable.
   */
  private void requestSucess() {
    if (builder.httpViewListener != null) {
      try {
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            builder.httpViewListener.sucess();
          }
        });

      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  private void requestFail() {
    if (builder.httpViewListener != null) {
      builder.httpViewListener.fail();
    }
  }

  public void doPost(final String url, final Map<String, Object> parames,
      final BaseCallBack callBack) {
    NetworkLog.v("httpHelper", "post: " + url);
    // parames must not be null here: toString is called before the request is built, even though
    // post itself accepts null.
    NetworkLog.v("httpHelper", "parames====: " + parames.toString() + "parames===end");
    requestStart();
    call = post(url, parames);

    // Index into requestTimes and requestUrls. It is held in a one-element array so the anonymous
    // callback can advance it across the retries of this one doPost.
    final int[] retryTimes = {0};
    //自己的第一个回调接口
    CallBack retryCallBack = new CallBack() {
      @Override
      public void onSuccess(final Call call, final Response response) {
        NetworkLog.v("httpHelper", "post onSuccess: ");
        try {
          requestSucess();
          // requestSucess only posts, so the caller's onResponse runs on this OkHttp thread and
          // reads the body here.
          callBack.onResponse(call, response);
        } catch (IOException e) {
          NetworkLog.v("httpHelper", "post onSuccess: ");
          callBack.onError(null, HttpConstant.REQUEST_ERROR, "\u89e3\u6790\u6570\u636e\u5f02\u5e38");
          e.printStackTrace();
        }
      }

      @Override
      public void onFail(final int code, final String msg) {
        super.onFail(code, msg);
        NetworkLog.v("httpHelper", "post onFail: " + code + "   " + msg);
        // The retry policy is checked in order. A requestTime of HTTP_RETRY_ALWAYS retries url
        // without limit. A non-empty requestTimes gives per-url budgets, walked in order against
        // requestUrls. Otherwise requestTime counts the retries of url that remain. Each retry
        // builds a new Call and re-enqueues this same callback.
        if (builder.needRetry) {
          if (builder.requestTime==HTTP_RETRY_ALWAYS){
            call = post(url, parames);
            call.enqueue(this);
          } else {
            if (builder.requestTimes != null && builder.requestTimes.length > 0) {
              //重试列表不为空
              //去除前面重试为0的项
              while (retryTimes[0] < builder.requestTimes.length &&
                  builder.requestTimes[retryTimes[0]] <= 0) {
                retryTimes[0]++;
              }
              // Every budget has been walked past, so this failure is final.
              if (retryTimes[0] >= builder.requestTimes.length) {
                getErrorResult(callBack, code, msg);
              } else {
                if (builder.requestTimes[retryTimes[0]] > 0) {
                  // With requestTimes {0, 2}, the first failure skips index 0 and tries
                  // requestUrls[1], bringing its budget from 2 to 1. The second failure tries it
                  // again (1 to 0). The third walks past the end and reports the error.
                  builder.requestTimes[retryTimes[0]]--;
                  call = post(builder.requestUrls[retryTimes[0]], parames);
                  call.enqueue(this);
                }
              }
            } else if (builder.requestTime > 0) {
              // With the default requestTime of 1 and setNeedRetry(true), url is retried once and
              // the next failure reports the error. Since the count lives in the Builder, later
              // requests from this helper then get no retry.
              builder.requestTime--;
              call = post(url, parames);
              call.enqueue(this);
            } else {
              getErrorResult(callBack, code, msg);
            }
          }
        } else {
          getErrorResult(callBack, code, msg);
        }
      }
    };
    call.enqueue(retryCallBack);
  }

  /**
   * Value for requestTime that means retry without limit. Any other requestTime below 1 means no
   * retry.
   */
  public static final int HTTP_RETRY_ALWAYS = -2;

  /**
   * Blocking POST, so it must run off the main thread. Each counted retry is a recursive call with
   * a fresh index but the same Builder counts; unlimited retries loop in place.
   */
  public void doSynPost(final String url, final HashMap<String, Object> parames,
      final BaseCallBack callBack) {
    NetworkLog.v("httpHelper", "post: " + url);
    // Unlimited retries go round this loop rather than recursing.
    while (true) {
      call = post(url, parames);

      // This index is reset on every pass and every recursive call, so the per-url walk starts at
      // 0 each time. It still reaches the next budget because spent counts stay at zero in the
      // Builder.
      final int[] retryTimes = {0};

      try {
        // execute blocks this thread. A network failure throws IOException and is reported as
        // REQUEST_ERROR without a retry.
        Response response = call.execute();
        if (response.isSuccessful()) {
          try {
            // No start or sucess hook fires in this method; fail still fires through
            // getErrorResult.
            callBack.onResponse(call, response);
          } catch (IOException e) {
            callBack.onError(null, HttpConstant.REQUEST_ERROR, "\u89e3\u6790\u6570\u636e\u5f02\u5e38");
            e.printStackTrace();
          }
        } else {
          // The body is closed before retrying; code() and message() remain available for the
          // error report.
          response.close();
          if (builder.needRetry) {
            if (builder.requestTime==HTTP_RETRY_ALWAYS){
              continue;
            } else {
              if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                //重试列表不为空
                //去除前面重试为0的项
                while (retryTimes[0] < builder.requestTimes.length &&
                    builder.requestTimes[retryTimes[0]] <= 0) {
                  retryTimes[0]++;
                }
                if (retryTimes[0] >= builder.requestTimes.length) {
                  getErrorResult(callBack, response.code(), response.message());
                } else {
                  if (builder.requestTimes[retryTimes[0]] > 0) {
                    builder.requestTimes[retryTimes[0]]--;
                    // The recursive call reports its own result. Control then reaches the return
                    // below, so this pass adds nothing.
                    doSynPost(builder.requestUrls[retryTimes[0]], parames, callBack);
                  }
                }
              } else if (builder.requestTime > 0) {
                builder.requestTime--;
                doSynPost(url, parames, callBack);
              } else {
                getErrorResult(callBack, response.code(), response.message());
              }
            }

          } else {
            getErrorResult(callBack, response.code(), response.message());
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
        getErrorResult(callBack, HttpConstant.REQUEST_ERROR, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
      }
      return;
    }
  }


  /**
   * Always posts to the main thread, so requestFail and the caller's onError run there even when
   * called from doSynPost's thread or an OkHttp callback.
   */
  private void getErrorResult(final BaseCallBack callBack, final int code, final String message) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        requestFail();
        callBack.onError(null, code, message);
      }
    });

  }

  /**
   * Builds a form-encoded POST. Keys are trimmed, and values become text through String.valueOf,
   * so null becomes "null". A null map sends an empty form.
   */
  public Call post(String url, Map<String, Object> parames) {
    FormBody.Builder bodyBuild = new FormBody.Builder();
    if (parames != null) {
      for (Map.Entry<String, Object> entry : parames.entrySet()) {
        bodyBuild.add(entry.getKey().trim(), String.valueOf(entry.getValue()));
      }
    }

    RequestBody formBody = bodyBuild.build();
    Request.Builder rb = new Request.Builder();
    // sdkType 2 adds an Accept-Language header such as "en-US" from getLanguage. Any other value,
    // including the default -1, adds none.
    if (builder.sdkType == 2) {
      String language = getLanguage();
      rb.addHeader("Accept-Language", language);
    }
    // These headers are added afterwards with addHeader, so a heads entry named Accept-Language
    // adds a second value instead of replacing the first.
    if (builder.heads!=null){
      for (Map.Entry<String, String> entry : builder.heads.entrySet()) {
        rb.addHeader(entry.getKey(), entry.getValue());
      }
    }
    Request request = rb.url(url).post(formBody).build();
    // newBuilder shares the base client's connection pool and dispatcher but applies this helper's
    // read timeout in seconds (default 15).
    Call call = OkHttpClientManager.getInstance().getOkHttpClient()
        .newBuilder().readTimeout(builder.time, TimeUnit.SECONDS).build()
        .newCall(request);
    return call;
  }

  /**
   * get请求
   *
   * @param url
   * @param parames
   */
  public void doGet(final String url, final Map<String, Object> parames,
      final BaseCallBack callBack) {
    NetworkLog.v("httpHelper", "get: " + url);
    // As in doPost, parames must not be null. Retries rebuild each attempt with httpget, so the
    // parameters go into the query string every time.
    NetworkLog.v("httpHelper", "parames====: " + parames.toString() + "parames===end");

    requestStart();
    call = httpget(url, parames);

    final int[] retryTimes = {0};
    //自己的第一个回调接口
    CallBack retryCallBack = new CallBack() {
      @Override
      public void onSuccess(final Call call, final Response response) {
        NetworkLog.v("httpHelper", "get onSuccess: ");
        try {
          requestSucess();
          callBack.onResponse(call, response);
        } catch (IOException e) {
          callBack.onError(null, HttpConstant.REQUEST_ERROR, "\u89e3\u6790\u6570\u636e\u5f02\u5e38");
        }
      }

      @Override
      public void onFail(int code, String msg) {
        super.onFail(code, msg);
        NetworkLog.v("httpHelper", "get onFail: " + code + "    " + msg);
        if (builder.needRetry) {
          if (builder.requestTime==HTTP_RETRY_ALWAYS){
            call = httpget(url, parames);
            call.enqueue(this);
          } else {
            if (builder.requestTimes != null && builder.requestTimes.length > 0) {
              //重试列表不为空
              //去除前面重试为0的项
              while (retryTimes[0] < builder.requestTimes.length &&
                  builder.requestTimes[retryTimes[0]] <= 0) {
                retryTimes[0]++;
              }
              if (retryTimes[0] >= builder.requestTimes.length) {
                getErrorResult(callBack, code, msg);
              } else {
                if (builder.requestTimes[retryTimes[0]] > 0) {
                  builder.requestTimes[retryTimes[0]]--;
                  call = httpget(builder.requestUrls[retryTimes[0]], parames);
                  call.enqueue(this);
                }
              }
            } else if (builder.requestTime > 0) {
              builder.requestTime--;
              call = httpget(url, parames);
              call.enqueue(this);
            } else {
              getErrorResult(callBack, code, msg);
            }
          }
        } else {
          getErrorResult(callBack, code, msg);
        }
      }
    };
    call.enqueue(retryCallBack);
  }

  /**
   * Parameters are appended URL-encoded. A null map leaves the url unchanged; an empty
   * map leaves a trailing "?".
   */
  public Call httpget(String url, Map<String, Object> parames) {
    if (parames != null) {
      url = url + "?" + getUrlParamsByMap(parames);
    }
    Request.Builder rb = new Request.Builder();
    if (builder.sdkType == 2) {
      String language = getLanguage();
      rb.addHeader("Accept-Language", language);
    }
    if (builder.heads!=null){
      for (Map.Entry<String, String> entry : builder.heads.entrySet()) {
        rb.addHeader(entry.getKey(), entry.getValue());
      }
    }
    // No method is set, so Request.Builder defaults to GET.
    Request request = rb.url(url).build();
    Call call = OkHttpClientManager.getInstance().getOkHttpClient()
        .newBuilder().readTimeout(builder.time, TimeUnit.SECONDS).build()
        .newCall(request);
    return call;
  }

  /**
   * Joins entries as key=value with "&", each value URL-encoded, in the map's iteration order, e.g.
   * {a=1, b=x&y} gives "a=1&b=x%26y".
   */
  public static String getUrlParamsByMap(Map<String, Object> map) {
    if (map == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      // Only the value is encoded; the key is used as given.
      String str = entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
      sb.append(str).append("&");

    }
    String s = sb.toString();
    // Strips the trailing separator. An empty map yields an empty string.
    if (s.endsWith("&")) {
      s = s.substring(0, s.length() - 1);
    }

    return s;
  }

  /**
   * Resumes a download from startsPoint by requesting the byte range from there to the end. The
   * response body is wrapped in DownloadResponseBody, which is given startsPoint and
   * downloadListener.
   */
  public Call download(String url, final DownloadListener downloadListener,
      final long startsPoint, Callback callback) {
    //断点下载，指定断点下载的其实位置
    Request request = null;
    try {
      // url() throws IllegalArgumentException for a malformed url. That is reported to
      // callback.onFailure with a null Call, synchronously on the caller's thread, and null is
      // returned.
      request = new Request.Builder().url(url)
          .header("RANGE", "bytes=" + startsPoint + "-")   //断点续传要用到的，指示下载的区间
          .header("Connection", "close")
          .build();
    } catch (Exception e) {
      e.printStackTrace();
      IOException ioException = new IOException(e.getMessage());
      callback.onFailure(null, ioException);
      return null;
    }

    Interceptor interceptor = new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        // The body is replaced before the response reaches callback, so callback reads through the
        // wrapper.
        return originalResponse.newBuilder()
            .body(new DownloadResponseBody(originalResponse, startsPoint,
                downloadListener))
            .build();
      }
    };

    Call dlcall = OkHttpClientManager.getInstance().getOkHttpClient()
        .newBuilder()
        .addNetworkInterceptor(interceptor)
        .readTimeout(builder.time, TimeUnit.SECONDS)
        .build()
        .newCall(request);
    // This Call is not stored in call, so cancel does not stop it. Keep the returned Call to
    // cancel it.
    dlcall.enqueue(callback);
    return dlcall;
  }


  /**
   * A plain GET with the base client's timeouts: no range header, no listener and no read-timeout
   * override. Malformed urls are handled as in download.
   */
  public Call easyDownload(String url, Callback callback) {
    Request request = null;
    try {
      request = new Request.Builder().url(url)
          .header("Connection", "keep-alive")
          .build();
    } catch (Exception e) {
      e.printStackTrace();
      IOException ioException = new IOException(e.getMessage());
      callback.onFailure(null, ioException);
      return null;
    }

    Call dlcall = OkHttpClientManager.getInstance().getOkHttpClient()
        .newBuilder()
        .build()
        .newCall(request);
    dlcall.enqueue(callback);
    return dlcall;
  }

  public void cancel() {
    // Does nothing before the first post or get.
    if (call!=null){
      call.cancel();
    }
  }

  /**
   * Each setter returns this for chaining. build passes this same Builder to the helper, so later
   * changes to it are seen by that helper.
   */
  public static class Builder {
    /**
     * Read timeout in seconds for post, httpget and download.
     */
    private long time = 15L;
    private boolean needRetry = false;
    /**
     * Retries left for the single url when needRetry is set and requestTimes is empty.
     * HTTP_RETRY_ALWAYS means unlimited.
     */
    private int requestTime = 1;
    /**
     * Per-url retry budgets, used together with requestUrls at the same index.
     */
    private int[] requestTimes;
    private String[] requestUrls;
    private HttpViewListener httpViewListener;
    private Map<String, String> heads;
    /**
     * Only the value 2 adds the Accept-Language header.
     */
    private int sdkType = -1;

    public HttpHelper.Builder setTime(long time) {
      this.time = time;
      return this;
    }

    public HttpHelper.Builder setNeedRetry(boolean needRetry) {
      this.needRetry = needRetry;
      return this;
    }

    /**
     * Sets both the count and the switch. For example, setRequestTime(HTTP_RETRY_ALWAYS, true)
     * retries without limit.
     */
    public HttpHelper.Builder setRequestTime(int requestTime, boolean needRetry) {
      this.requestTime = requestTime;
      this.needRetry = needRetry;
      return this;
    }

    /**
     * Turns retry on. The arrays are kept as given, so retries count down the caller's
     * requestTimes. requestUrls needs an entry for each index with a positive count.
     */
    public HttpHelper.Builder setRequestTime(int[] requestTimes,
        String[] requestUrls) {
      this.requestTimes = requestTimes;
      this.requestUrls = requestUrls;
      this.needRetry = true;
      return this;
    }

    public HttpHelper.Builder setHttpViewListener(HttpViewListener httpViewListener) {
      this.httpViewListener = httpViewListener;
      return this;
    }

    public HttpHelper.Builder setHeads(Map<String, String> heads) {
      this.heads = heads;
      return this;
    }

    public HttpHelper.Builder setSdkType(int sdkType) {
      this.sdkType = sdkType;
      return this;
    }

    public HttpHelper build() {
      return new HttpHelper(this);
    }
  }

  /**
   * Language and country joined by "-", e.g. "en-US". When the locale has no country, the result
   * ends in "-", e.g. "en-".
   */
  public static String getLanguage() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage() + "-" + locale.getCountry();
    return language;
  }

}
