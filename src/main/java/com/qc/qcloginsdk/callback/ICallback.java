/*
 * Callback contract that reports an integer result code together with a JSON result object.
 */
package com.qc.qcloginsdk.callback;

import org.json.JSONObject;

public interface ICallback {
  void callback(int rc, JSONObject rst);
}
