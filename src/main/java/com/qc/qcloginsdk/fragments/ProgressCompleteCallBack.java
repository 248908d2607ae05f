/*
 * Declares a single no-argument completion callback for implementers.
 */
package com.qc.qcloginsdk.fragments;

public interface ProgressCompleteCallBack {
    public void callBack();
}
