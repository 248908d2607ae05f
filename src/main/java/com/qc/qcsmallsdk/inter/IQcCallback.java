/*
 * Single-method callback that returns an integer tag with JSON data.
 */
package com.qc.qcsmallsdk.inter;

import org.json.JSONObject;

public interface IQcCallback {
    void callback(int tag, JSONObject data);
}
