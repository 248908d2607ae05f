/*
 * Wraps OkHttp to send multipart POST and query-string GET requests built from a parameter map,
 * either asynchronously or on the calling thread, and retries failures according to settings held
 * in a Builder. Instances come only from Builder.build, and the helper keeps that Builder and
 * reads its timeout, headers, language flag, view listener and retry counters whenever post or
 * httpget builds a call. The retry counters are decremented in place, so retries spent by one
 * request are gone for the next request made with the same Builder. Errors reach the caller on the
 * main thread through getErrorResult. The latest request call is stored so cancel can stop it, and
 * two download methods return their own calls.
 */
package com.qc.qcloginsdk.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcbasecompose.network.CallBack;
import com.qc.qcbasecompose.network.DownloadListener;
import com.qc.qcbasecompose.network.DownloadResponseBody;
import com.qc.qcbasecompose.network.HttpViewListener;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.network.OkHttpClientManager;

import java.io.File;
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
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http请求辅助工具类
 */
public class HttpHelper {
    /**
     * 无限次重试
     */
    public static final int HTTP_RETRY_ALWAYS = -2;
    //请求Builder
    private Builder builder;
    //访问请求
    private Call call;

    /**
     * Private and not called within the class, so any instance is made through Builder.build and
     * has a Builder.
     */
    private HttpHelper(){

    }

    /**
     * Keeps the Builder by reference, so later setter calls on that same Builder still change how
     * this helper sends requests.
     */
    private HttpHelper(Builder builder) {
        this.builder = builder;
        init();
    }

    /**
     * 初始化
     */
    private void init(){
    }

    private void setSSL(OkHttpClient.Builder okBuilder){
        try {
            //使用系统默认的证书校验
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager xtm = (X509TrustManager) tmf.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{ xtm }, new SecureRandom());

            okBuilder.sslSocketFactory(sslContext.getSocketFactory(), xtm);
        }
        catch (Exception e){

        }
    }
    /**
     * 开始请求时调用
     */
    private void requestStart(){
        // Runs the listener's start on whatever thread called doPost or doGet, unlike success and
        // failure, which are posted to the main looper.
        if (builder.httpViewListener != null){
            builder.httpViewListener.start();
        }
    }

    /**
     * 请求成功时调用
     */
    private void requestSucess(){
        if (builder.httpViewListener != null){
            try {
                // Posted to the main looper, so the listener's sucess runs after the caller's
                // onResponse has been entered, not before it, even when onResponse itself runs on
                // the main thread.
                Handler handler=new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        builder.httpViewListener.sucess();
                    }
                });
            }
            catch ( Exception e ){
                e.printStackTrace();
            }

        }
    }

    /**
     * 请求失败时调用
     */
    private void requestFail(){
        // Only reached from the Runnable in getErrorResult, so it always runs on the main thread,
        // immediately before the caller's onError.
        if (builder.httpViewListener != null){
            builder.httpViewListener.fail();
        }
    }

    /**
     * call请求
     * @param url 请求地址
     * @param params 请求参数
     * @param callBack 自定义的回调
     */
    public void doPost(final String url, final Map<String,Object> params, final BaseCallBack callBack) {
        // Sends the request asynchronously. On failure, one callback object decides whether to
        // retry and re-enqueues itself, so its state lives across all attempts of this call.
        NetworkLog.v("httpHelper","post: " + url);
        requestStart();
        call = post(url,params);
        // A one-element array lets the anonymous callback advance the index into requestTimes and
        // requestUrls; it is shared by every retry of this one doPost and starts at 0.
        final int []retryTimes = {0};
        CallBack CallBack = new CallBack() {
            @Override
            public void onSuccess(final Call call, final Response response) {
                NetworkLog.v("httpHelper","post onSuccess: " );
                try {
                    // The listener's success is scheduled before onResponse. If onResponse throws
                    // IOException, onError is called directly on the current thread with code -1,
                    // and the listener's fail is not called.
                    requestSucess();
                    callBack.onResponse(call, response);
                } catch (IOException e) {
                    callBack.onError(null,-1,"解析数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(final int code, final String message) {
                //请求失败时再重试
                super.onFail(code,message);
                NetworkLog.v("httpHelper","post onFail: " + code + "   " + message);
                if (builder.needRetry){
                    // Unlimited mode recreates the call against the original url and re-enqueues
                    // at once, with no count or delay, until a response succeeds.
                    if (builder.requestTime == HTTP_RETRY_ALWAYS){
                        call = post(url,params);
                        call.enqueue(this);
                        return;
                    }
                    else {
                        // Per-URL retries take priority over requestTime whenever requestTimes is
                        // non-empty. Example: requestTimes {1,2} and requestUrls {A,B}; failure
                        // one uses index 0 (1 to 0) and retries A; failure two skips index 0 and
                        // retries B (2 to 1); failure three retries B (1 to 0); failure four runs
                        // the index past the end and reports the error. The original url is used
                        // only on the first attempt.
                        if (builder.requestTimes != null && builder.requestTimes.length > 0){
                            while (retryTimes[0] < builder.requestTimes.length && builder.requestTimes[retryTimes[0]] <= 0){
                                retryTimes[0] ++;
                            }
                            if (retryTimes[0] >= builder.requestTimes.length){
                                getErrorResult(callBack,code,message);
                                return;
                            }
                            else if (builder.requestTimes[retryTimes[0]] > 0){
                                // The count is decremented inside the Builder's own array, the one
                                // passed to setRequestTime, so the caller's array is consumed too.
                                // requestUrls must have an entry at every index that requestTimes
                                // has.
                                builder.requestTimes[retryTimes[0]] --;
                                call = post(builder.requestUrls[retryTimes[0]],params);
                                call.enqueue(this);
                            }


                        }
                        else if (builder.requestTime > 0){
                            builder.requestTime -- ;
                            call = post(url,params);
                            call.enqueue(this);
                        }
                        else {
                            getErrorResult(callBack,code,message);
                        }
                    }

                }
                else {
                    getErrorResult(callBack,code,message);
                }
            }
        };
        // Starts the first attempt; every later attempt is enqueued from inside onFail.
        call.enqueue(CallBack);
    }

    /**
     * 同步Post请求
     * @param url
     * @param params
     * @param callBack
     */
    public void doSynPost(final String url, final HashMap<String,Object> params, final BaseCallBack callBack) {
        // Blocks the calling thread for each attempt. A successful response goes to onResponse on
        // this thread, while failures are still posted to the main thread through getErrorResult.
        NetworkLog.v("httpHelper","post: " + url);
        // Unlimited retries go round this loop rather than recursing, so the stack does not grow.
        while (true) {
            call = post(url,params);
            // Recreated on every pass, so each retry scans requestTimes from index 0 and skips
            // entries already counted down to 0.
            final int []retryTimes = {0};
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    try {
                        callBack.onResponse(call, response);
                    } catch (IOException e) {
                        callBack.onError(null,-1,"解析数据异常");
                        e.printStackTrace();
                    }
                }
                else {
                    // The failed response is closed before any retry; code() and message() are
                    // read later from the status line, not from the body.
                    response.close();
                    //请求失败时再重试
                    if (builder.needRetry){
                        if (builder.requestTime == HTTP_RETRY_ALWAYS){
                            continue;
                        }
                        else {
                            if (builder.requestTimes != null && builder.requestTimes.length > 0){
                                while (retryTimes[0] < builder.requestTimes.length && builder.requestTimes[retryTimes[0]] <= 0){
                                    retryTimes[0] ++;
                                }
                                if (retryTimes[0] >= builder.requestTimes.length){
                                    getErrorResult(callBack,response.code(),response.message());
                                    return;
                                }
                                else if (builder.requestTimes[retryTimes[0]] > 0){
                                    builder.requestTimes[retryTimes[0]] --;
                                    // Counted retries call doSynPost recursively with a fresh
                                    // attempt and then return at the end of this pass. The count
                                    // is decremented before the call, so the recursion stops once
                                    // the counts reach 0.
                                    doSynPost(builder.requestUrls[retryTimes[0]],params,callBack);
                                }


                            }
                            else if (builder.requestTime > 0){
                                builder.requestTime -- ;
                                doSynPost(url,params,callBack);
                            }
                            else {
                                getErrorResult(callBack,response.code(),response.message());
                            }
                        }

                    }
                    else {
                        getErrorResult(callBack,response.code(),response.message());
                    }
                }
            }
            catch ( IOException e ){
                e.printStackTrace();
                // A transport-level IOException is reported with code -1 and is not retried in any
                // mode.
                getErrorResult(callBack,-1,"网络请求失败");
            }
            return;
        }
    }

    /**
     * 执行返回错误时需要的方法，统一执行在主线程中
     * @param callBack
     * @param code
     * @param message
     */
    private void getErrorResult(final BaseCallBack callBack,final int code, final String message){
        // fail and onError are posted together in one Runnable, so they run on the main thread in
        // that order, and onError always gets a null call.
        Handler mainHandler=new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestFail();
                callBack.onError(null,code,message);
            }
        });
    }

    /**
     * 返回post的call
     * @param url 访问地址
     * @param params 访问参数
     * @return
     */
    public Call post(String url, Map<String,Object> params){
        // Builds a multipart/form-data body. A null map gives a body with no parts.
        MultipartBody.Builder bodyBuild = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (params != null){
            for(Map.Entry<String,Object> entry:params.entrySet()){
                // A File value is always sent under the field name "file", whatever its map key,
                // with the file's own name and type application/zip, so two File values produce
                // two parts that are both named "file".
                if (entry.getValue() instanceof File){
                    bodyBuild.addFormDataPart("file",((File) entry.getValue()).getName(),
                            RequestBody.create(MediaType.parse("application/zip"),
                                    (File) entry.getValue()));
                }
                else{
                    // Other values are turned into text with String.valueOf, so a null value is
                    // sent as "null", and the key is trimmed.
                    bodyBuild.addFormDataPart(entry.getKey().trim(),String.valueOf(entry.getValue()));
                }
            }
        }

        RequestBody body = bodyBuild.build();
        Request.Builder rb = new Request.Builder();
        // Only sdkType 2 adds Accept-Language, for example "zh-CN". Custom heads are added
        // afterwards with addHeader, which appends, so a heads entry for Accept-Language adds a
        // second header instead of replacing this one.
        if (builder.sdkType == 2){
            String lang = getLanguage();
            rb.addHeader("Accept-Language",lang);
        }
        if (builder.heads != null){
            for(Map.Entry<String,String> entry:builder.heads.entrySet()) {
                rb.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = rb.url(url)
                .post(body)
                .build();

        // newBuilder derives a client that shares the shared client's connection pool and
        // dispatcher and overrides only the read timeout, builder.time seconds (15 by default).
        OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder().readTimeout(builder.time, TimeUnit.SECONDS).build();

        return client.newCall(request);
    }

    /**
     * call请求
     * @param url 请求地址
     * @param params 请求参数
     * @param callBack 自定义的回调
     */
    public void doGet(final String url, final Map<String,Object> params, final BaseCallBack callBack) {
        // Asynchronous GET with the same retry rules and shared retry index as doPost. The only
        // difference is that httpget rebuilds each attempt.
        NetworkLog.v("httpHelper","get: " + url);
        requestStart();
        call = httpget(url,params);
        final int []retryTimes = {0};
        CallBack CallBack = new CallBack() {
            @Override
            public void onSuccess(final Call call, final Response response) {
                NetworkLog.v("httpHelper","get onSuccess: ");
                try {
                    requestSucess();
                    callBack.onResponse(call, response);
                } catch (IOException e) {
                    callBack.onError(null,-1,"解析数据异常");
                }
            }

            @Override
            public void onFail(int code,final String message) {
                //请求失败时再重试
                super.onFail(code,message);
                NetworkLog.v("httpHelper","get onFail: " + code + "    "+ message);

                if (builder.needRetry){
                    if (builder.requestTime == HTTP_RETRY_ALWAYS){
                        call = httpget(url,params);
                        call.enqueue(this);
                        return;
                    }
                    else {
                        if (builder.requestTimes != null && builder.requestTimes.length > 0){
                            while (retryTimes[0] < builder.requestTimes.length && builder.requestTimes[retryTimes[0]] <= 0){
                                retryTimes[0] ++;
                            }
                            if (retryTimes[0] >= builder.requestTimes.length){
                                getErrorResult(callBack,code,message);
                                return;
                            }
                            else if (builder.requestTimes[retryTimes[0]] > 0){
                                builder.requestTimes[retryTimes[0]] --;
                                call = httpget(builder.requestUrls[retryTimes[0]],params);
                                call.enqueue(this);
                            }


                        }
                        else if (builder.requestTime > 0){
                            builder.requestTime -- ;
                            call = httpget(url,params);
                            call.enqueue(this);
                        }
                        else {
                            getErrorResult(callBack,code,message);
                        }
                    }

                }
                else {
                    getErrorResult(callBack,code,message);
                }
            }
        };
        call.enqueue(CallBack);
    }

    /**
     * 返回httpget的call
     * @param url 访问地址
     * @param params 访问参数
     * @return
     */
    public Call httpget(String url, Map<String,Object> params){
        // The query is appended with "?", so url "base" with {a=1} becomes "base?a=1". Values are
        // encoded by getUrlParamsByMap, but keys are not.
        if (null != params) {
            url += "?" + getUrlParamsByMap(params);
        }
        Request.Builder rb = new Request.Builder();
        if (builder.sdkType == 2){
            String lang = getLanguage();
            rb.addHeader("Accept-Language",lang);
        }
        if (builder.heads != null){
            for(Map.Entry<String,String> entry:builder.heads.entrySet()) {
                rb.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = rb.url(url)
                .build();

        // Same derived client as post, with only the read timeout replaced.
        OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder().readTimeout(builder.time, TimeUnit.SECONDS).build();
        return client.newCall(request);
    }

    /**
     * 将map转化为url参数
     * @param map
     * @return
     */
    public static String getUrlParamsByMap(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        // Joins entries as key=value with "&", each value URL-encoded. Example: {a=1, b=x&y}
        // gives "a=1&b=x%26y", in the map's iteration order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String str = entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
            sb.append(str);
            sb.append("&");
        }
        String s = sb.toString();
        // Drops the separator after the last pair. An empty map gives "", which null also gives.
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Resumable download that asks for bytes from startsPoint to the end, reports progress through
     * DownloadResponseBody, and returns the enqueued call. It is not stored in call, so cancel
     * does not stop it; the caller must cancel the returned call.
     */
    public Call download(String url,final DownloadListener downloadListener,final long startsPoint,Callback callback){
            Request request  = null;
        try {
            request = new Request.Builder()
                    .url(url)
                    .header("RANGE","bytes=" + startsPoint + "-")
                    .header("Connection", "close")
                    .build();
        }catch (Exception e){
            // If the request cannot be built, for example because the url is malformed, the
            // failure reaches callback.onFailure synchronously with a null call, and null is
            // returned.
            e.printStackTrace();
            IOException ie = new IOException(e.getMessage());
            callback.onFailure(null,ie);
        return null;
        }

        Interceptor interceptor=new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // As a network interceptor, it swaps only the body for one that reports progress
                // against the start offset and keeps the status and headers.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new DownloadResponseBody(originalResponse,startsPoint,downloadListener))
                        .build();
            }
        };

        OkHttpClient okHttpClient=OkHttpClientManager.getInstance().getOkHttpClient().newBuilder()
                .addNetworkInterceptor(interceptor)//添加拦截器
                .readTimeout(builder.time, TimeUnit.SECONDS)//设置超时时间
                .build();
        Call dlcall = okHttpClient.newCall(request);
        dlcall.enqueue(callback);
        return dlcall;
    }



    /**
     * 易于使用的下载
     *
     * @param url
     * @param callback
     * @return
     */
    public Call easyDownload(String url,Callback callback) {
        // Plain download with no Range header and no progress wrapper. The shared client's
        // timeouts are used unchanged, because builder.time is not applied here.
        Request request = null;
        try {
            request = new Request.Builder()
                    .url(url)
                    .header("Connection", "keep-alive")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            IOException ie = new IOException(e.getMessage());
            callback.onFailure(null, ie);
            return null;
        }

        OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder()
                .build();
        Call dlcall = okHttpClient.newCall(request);
        dlcall.enqueue(callback);
        return dlcall;
    }

    /**
     * 中断http连接请求
     */
    public void cancel(){
        // Cancels only the latest call from doPost, doGet or doSynPost, which each retry replaces.
        // Download calls are not tracked.
        if (call != null){
            call.cancel();
        }
    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * 请求超时时间
         */
        private long time = 15;
        /**
         * 请求失败是否需要重试
         */
        private boolean needRetry = false;
        /**
         * 请求重试次数
         */
        private int requestTime = 1;
        /**
         * 根据指定的地址与次数来重试请求
         */
        private String []requestUrls;
        /**
         * 指定的请求地址要重试的次数
         */
        private int []requestTimes;
        /**
         * 请求时界面的状态展示
         */
        private HttpViewListener httpViewListener;

        /**
         * 请求头部
         */
        private Map<String,String> heads;
        /**
         * 请求的sdk类型，为2时添加Accept-Language请求头
         */
        private int sdkType = -1;

        /**
         * Read timeout in seconds, used by post, httpget and download.
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
            return this;
        }

        /**
         * Sets the count and the retry flag together; HTTP_RETRY_ALWAYS retries without limit.
         */
        public Builder setRequestTime(int requestTime,boolean needRetry) {
            this.requestTime = requestTime;
            this.needRetry = needRetry;
            return this;
        }

        /**
         * Turns retry on and stores both arrays by reference; index i of requestTimes is the
         * number of retries against requestUrls[i].
         */
        public Builder setRequestTime(int []requestTimes, String []requestUrls) {
            this.requestTimes = requestTimes;
            this.requestUrls = requestUrls;
            this.needRetry = true;
            return this;
        }

        public Builder setHttpViewListener(HttpViewListener httpViewListener) {
            this.httpViewListener = httpViewListener;
            return this;
        }

        public Builder setHeads(Map<String,String> heads){
            this.heads = heads;
            return this;
        }

        /**
         * Only the value 2 changes behaviour; the default is -1.
         */
        public Builder setSdkType(int sdkType){
            this.sdkType = sdkType;
            return this;
        }

        public HttpHelper build() {
            // Passes this Builder itself, not a copy, so helpers built from it share its retry
            // counters.
            return new HttpHelper(this);
        }
    }

    /**
     * 获取语言
     * @return
     */
    public static String getLanguage(){
        // Joins language and country with "-", for example "en-US". A locale with no country gives
        // a trailing dash, such as "en-".
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "-" + locale.getCountry();
        return language;
    }

}
