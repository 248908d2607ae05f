/*
 * Reports a product query: on success, the currency symbol, currency code and product entries as a
 * JSON array; on failure, a code and message.
 */
package com.qc.qcsmallsdk.buy.iapi;

import org.json.JSONArray;

public interface ProductCallBack {
    void onSuccess(String symbol, String currency, JSONArray jsonArray);
    void onFail(int code,String error);
}
