/*
 * Turns a raw OkHttp response into typed callbacks. onResponse reads the whole body on the calling
 * thread, then posts parsing to the main thread, so onSuccess and onError run there. A reply whose
 * ret equals getSuccessCode (by default "1") is parsed a second time with the subclass's type
 * argument to fill content. Any other ret goes to onError as an integer code.
 */
package com.qc.qcbasecompose.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class HttpCallBack<T> implements BaseCallBack<T> {
	protected String getSuccessCode(){
		return "1";
	}

	@Override
	public void onResponse(Call call, final Response response) throws IOException {
		String jsondata = "";
		if (response.body() != null) {
			jsondata = response.body().string();
			response.close();
		}
		NetworkLog.v("HttpCallBack", "request_url====" + response.request().url() + "  jsondata.msg=" + jsondata);
		Handler mainHandler = new Handler(Looper.getMainLooper());
		final String finalJsondata = jsondata;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(finalJsondata)) {
						Gson gson = new Gson();
						BaseResponse result = gson.fromJson(finalJsondata, BaseResponse.class);
						if (result == null) {
							onError(null, 200, "\u6570\u636e\u4e3a\u7a7a");
							return;
						}
						// ret is compared as text. A reply without ret makes this throw, which the
						// outer catch reports as REQUEST_ERROR.
						if (result.ret.equals(getSuccessCode())) {
							BaseResponse<T> data = new BaseResponse<>();
							data.ret = result.ret;
							data.msg = result.msg;
							JSONObject obj = new JSONObject(finalJsondata);
							// Without a content key the typed parse is skipped, and onSuccess gets
							// null content along with the envelope's msg.
							if (obj.has("content")) {
								data = getJson(finalJsondata);
							}
							onSuccess(data.content, Integer.parseInt(getSuccessCode()), data.msg);
						} else {
							try {
								int code = Integer.parseInt(result.ret);
								onError(null, code, result.msg);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								onError(null, HttpConstant.REQUEST_ERROR, "\u8fd4\u56de\u7801\u6709\u8bef");
							}
						}
					} else {
						onError(null, 200, "\u6570\u636e\u4e3a\u7a7a");
					}
				}catch (Exception e){
					onError(null, HttpConstant.REQUEST_ERROR, "\u83b7\u53d6\u89e3\u6790\u9519\u8bef");
				}
			}
		});
	}

	private BaseResponse<T> getJson(String jsondata) throws Exception {
		Gson gson = new Gson();
		Class<BaseResponse> rawType = BaseResponse.class;
		// T is read from the concrete subclass's declared superclass, as in new
		// HttpCallBack<User>(){...}. If that superclass is not parameterized, the cast throws and
		// onError gets REQUEST_ERROR. The argument is combined with BaseResponse through
		// ParameterizedTypeImpl for Gson.
		Type genType = getClass().getGenericSuperclass();
		Type[] typeArguments = ((ParameterizedType) genType).getActualTypeArguments();
		Type type = new ParameterizedTypeImpl(rawType, new Type[]{typeArguments[0]});
		return gson.fromJson(jsondata, type);
	}

	@Override
	public abstract void onSuccess(T data, int code, String message);

	@Override
	public void onError(T data, int code, String message) {
	}
}
