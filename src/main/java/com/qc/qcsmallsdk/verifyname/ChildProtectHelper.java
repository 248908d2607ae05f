/*
 * Shows a one-message hint dialog telling the player that, being under 18, they cannot play, and
 * reports back through a listener once it is closed. Both dialog buttons dismiss it and then call
 * result() when a listener was given, so the caller learns only that the dialog was acknowledged.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

import com.qc.qcsmallsdk.widget.HintDialog;

/**
 * Des:防沉迷帮助类
 */
public class ChildProtectHelper {

    public void startChildProtect(Activity mActivity, OnChildProtectListener onChildProtectListener){
        HintDialog hintDialog = new HintDialog(mActivity);
        hintDialog.setData("抱歉，您未满18周岁，无法进行游戏！", "确认");
        hintDialog.setOnClickListener(new HintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                hintDialog.dissmiss();
                if(onChildProtectListener != null) {
                    onChildProtectListener.result();
                }
            }

            @Override
            public void clickRight() {
                hintDialog.dissmiss();
                if(onChildProtectListener != null) {
                    onChildProtectListener.result();
                }
            }
        });
        hintDialog.show();
    }

    public interface OnChildProtectListener{
        void result();
    }
}
