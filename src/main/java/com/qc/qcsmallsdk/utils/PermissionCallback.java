/*
 * Single-method callback that receives an integer result code and a message string.
 */
package com.qc.qcsmallsdk.utils;

public interface PermissionCallback {
    public void result(int code, String msg);
}
