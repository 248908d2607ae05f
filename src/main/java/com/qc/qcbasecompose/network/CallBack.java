/*
 * Adapts OkHttp's Callback so subclasses see either onSuccess for a 2xx response or onFail with a
 * code and message. Transport failures and exceptions thrown while handling a response both become
 * onFail with REQUEST_ERROR. A non-2xx response passes its HTTP status code. onFail does nothing
 * unless a subclass overrides it.
 */
package com.qc.qcbasecompose.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class CallBack implements Callback {
    protected abstract void onSuccess(Call call, Response response);

    protected void onFail(int code, String msg) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetworkLog.v("CallBack", "response fail: " + e.toString());
        onFail(HttpConstant.REQUEST_ERROR, "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                NetworkLog.v("CallBack", "response error: " + response.code() + "    " + response.message());
                // The response is closed here because the subclass never receives an unsuccessful
                // response.
                response.close();
                onFail(response.code(), "\u8bf7\u6c42\u670d\u52a1\u5668\u5931\u8d25");
            }
        } catch (Exception e) {
            NetworkLog.v("CallBack", "response error: " + e.toString());
            e.printStackTrace();
            onFail(HttpConstant.REQUEST_ERROR, "\u8bf7\u6c42\u670d\u52a1\u5668\u5931\u8d25");
        }
    }
}
