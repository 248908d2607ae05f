/*
 * onResponse takes the raw OkHttp response; onSuccess and onError report the parsed, typed
 * outcome.
 */
package com.qc.qcbasecompose.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface BaseCallBack<T> {
	void onSuccess(T data, int code, String message);

	void onError(T data, int code, String message);

	void onResponse(Call call, Response response) throws IOException;
}
