/*
 * Network helper whose POST requests carry the app id: doPost appends "?app_id=" plus
 * SmallManager's app id to the url before delegating. This Builder's build returns the subclass,
 * so helpers built with it get that behaviour.
 */
package com.qc.qcsmallsdk.utils;

import com.qc.qcbasecompose.network.BaseCallBack;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.Map;

public class HttpHelper extends com.qc.qcbasecompose.network.HttpHelper {

    public HttpHelper(Builder builder) {
        super(builder);
    }

    @Override
    public void doPost(String url, Map<String, Object> params, BaseCallBack callBack) {
        super.doPost(url + "?app_id=" + SmallManager.getInstance().getAppId(), params, callBack);
    }

    public static class Builder extends com.qc.qcbasecompose.network.HttpHelper.Builder {

        @Override
        public com.qc.qcbasecompose.network.HttpHelper build() {
            return new HttpHelper(this);
        }
    }
}
