package com.qc.qcsmallsdk.small;

import org.json.JSONObject;

/**
 * Receives an integer result code and a JSON payload from SDK operations.
 */
public interface ICallBack {
    void result(int code, JSONObject object);
}
