/*
 * Answers extended-function requests, acting only on function type 105. All three call methods
 * lead to getVerifiedInfo, which builds a JSON result, hands it to the callback when one is given,
 * writes real-name and age onto the UserAdapter user info and then passes that info to Extend
 * through callPlugin. The adapter is a lazily created singleton reached through getInstance.
 */
package com.quicksdk.apiadapter.qianchugame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
    /**
     * Copied from the static ActivityAdapter.tag when the singleton is built, so it holds the
     * channel name only if onApplicationInit ran before the first getInstance call.
     */
    private final String tag = ActivityAdapter.tag;
    private boolean adultChannel = false;
    private int ageChannel = -1;


    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
        Log.d(tag, "adultChannel=======" + adultChannel);
    }

    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(tag, "ageChannel=======" + ageChannel);
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        if (funcType == 105) {
            getVerifiedInfo(activity, null);
        }

        // Always returns an empty string, whether or not funcType is 105.
        return "";
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
        // Only 105 is reported as supported, the one type the call methods act on.
        return funcType == 105;
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    // Reports a fixed adult, real-name verified result
    private void getVerifiedInfo(final Activity activity, BaseCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        boolean resumeGame = true;
        boolean realName = true;
        int age = 20;
        // A JSONException is swallowed, so the object keeps the keys put before it and the method
        // goes on.
        try {
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jsonObject.put("age", age);
            jsonObject.put("realName", realName);
            jsonObject.put("resumeGame", resumeGame);
            jsonObject.put("other", "");
        } catch (JSONException e) {

        }
        String jsonStr = jsonObject.toString();
        Log.d(tag, "默认返回：	" + jsonStr);
        // callFunction and callFunctionWithParams pass null here, so only
        // callFunctionWithParamsCallBack delivers the JSON; the user-info updates below run either
        // way.
        if (callBack != null) {
            callBack.onSuccess(jsonObject);
        }
        // realName true is stored as "1" and age 20 as the string "20".
        UserAdapter.getInstance().getUserInfo(activity).setRealName(realName?"1":"0");
        UserAdapter.getInstance().getUserInfo(activity).setAge(age+"");
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        if (funcType == 105) {
            getVerifiedInfo(activity, null);
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType,
                                               BaseCallBack callBack, Object... params) {
        Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        if (funcType == 105) {
            getVerifiedInfo(activity, callBack);
        }
    }
}
