/*
 * Process-wide entry point for real-name verification that forwards start and end calls to a
 * VnController built from the server's real-name settings.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

import com.qc.qcsmallsdk.small.entity.InitEntity;

public class VerifyName implements VerifyNameImpl {

    private static volatile VerifyName verifyName = null;
    private VnController vnController;

    public static VerifyName getInstance(){
        if(verifyName == null){
            synchronized (VerifyName.class){
                // Double-checked locking; the volatile field makes the built instance visible to
                // other threads.
                if(verifyName == null){
                    verifyName = new VerifyName();
                }
            }
        }
        return verifyName;
    }

    public void init(InitEntity.RealName data){
        // Only the first call builds the controller and later data is ignored; before any call,
        // start and end do nothing.
        if(vnController == null){
            vnController = new VnController(data);
        }
    }

    @Override
    public void startVerifyName(Activity mActivity, OnVerifyNameListener onVerifyNameListener) {
        if(vnController != null){
            vnController.start(mActivity, onVerifyNameListener);
        }
    }

    @Override
    public void endVerifyName() {
        if(vnController != null){
            vnController.end();
        }
    }

}
