/*
 * Callback through which a channel reports an integer state together with JSON details.
 */
package com.qc.qcloginsdk;

import org.json.JSONObject;

public interface QDCallBack {
    void cannelResult(int state, JSONObject msg);
}
