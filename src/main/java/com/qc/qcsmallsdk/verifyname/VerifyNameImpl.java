/*
 * Contract for starting and ending real-name verification, with callbacks for its start and for a
 * result given as a code and message.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

public interface VerifyNameImpl {

    /**
     * 开始实名认证
     */
    void startVerifyName(Activity mActivity, OnVerifyNameListener onVerifyNameListener);

    /**
     * 结束实名认证
     */
    void endVerifyName();

    /**
     * 实名认证回调
     */
    public interface OnVerifyNameListener{
        void onStart();
        void onResult(int code, String msg);

    }

    public interface OnChildProtectListener{
        void onResult(int code, String msg);
    }
}
