/*
 * Runs one real-name verification flow per accepted start call and reports one final result code
 * to the caller's listener. Code 0 means nothing needed doing: no config, switch off, already
 * verified adult, or a flow already running. Code 1 means dialog verification succeeded for an
 * adult; code 2 means the user cancelled or is a minor. An AtomicBoolean keeps flows from
 * overlapping: start sets it, and each path that delivers a final result calls end, which clears
 * it and closes the dialog. Verified users skip the dialog and go straight to the child-protection
 * check, which others reach after a successful dialog.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class VnController {

    /**
     * Listener of the running flow, replaced on each accepted start; the dialog and
     * child-protection callbacks report through it.
     */
    private VerifyNameImpl.OnVerifyNameListener onVerifyNameListener;
    /**
     * True from an accepted start until end; compareAndSet lets only one of two quick calls start.
     */
    private AtomicBoolean isStart;
    private VerifyNameDialogFragment verifyNameDialogFragment;
    private InitEntity.RealName data;

    public VnController(InitEntity.RealName verifyName) {
        this.data = verifyName;
        isStart = new AtomicBoolean(false);
    }

    private void showLog(String msg){
        SmallLog.show("VnController", msg);
    }

    public void start(final Activity activity, final VerifyNameImpl.OnVerifyNameListener onVerifyNameListener){
        // A call while a flow runs gets code 0 on its own listener and leaves the running flow and
        // the stored listener untouched.
        if (!isStart.compareAndSet(false, true)) {
            showLog("verify name now");
            onVerifyNameListener.onResult(0, "当前正在实名认证，请勿重复执行实名认证操作。");
            return;
        }
        this.onVerifyNameListener = onVerifyNameListener;
        // When data is null there is no real-name config, so the flow ends at once with code 0,
        // as when the switch is closed.
        if(data == null){
            onVerifyNameListener.onResult(0, "不需要进行实名认证。");
            end();
        } else {
            // State 0 means the verification switch is off.
            if(data.getState() == 0){
                showLog("verify name over, switch is close");
                onVerifyNameListener.onResult(0, "不需要进行实名认证。");
                end();
                return;
            }
            // Is_realname 1 means the account is already verified, so only the adult check
            // remains: 0 for an adult, 2 for a minor.
            if(data.getIs_realname() == 1){
                //已实名
                showLog("the user have done verify name, but child protect");
                startChildProtect(activity, data.getAdult(), new VerifyNameImpl.OnChildProtectListener() {
                    @Override
                    public void onResult(int code, String message) {
                        showLog("the child protect result is " + code);
                        if(code == 1){//已成年
                            onVerifyNameListener.onResult(0, "该账号已实名，请勿重复实名认证。");
                        }else{//未成年
                            onVerifyNameListener.onResult(2, "当前用户未成年。");
                        }
                        end();
                    }
                });
            }else {
                openVerifyNameView(activity);
            }
        }
    }

    private void openVerifyNameView(final Activity activity) {
        showLog("will start show verify name dialog");
        verifyNameDialogFragment = VerifyNameDialogFragment.newInstance();
        if(!verifyNameDialogFragment.isAdded()){
            verifyNameDialogFragment.setVerifyNameListener(new VerifyNameListener() {
                @Override
                public void result(int verifyResult, String message, VerifyNameEnitity verifyNameEnitity) {
                    showLog("the verify name result is " + verifyResult + " " + message);
                    // Result 1 is success, 2 is cancel, and anything else is failure with only a
                    // toast. On failure, or on success with a null entity, the dialog stays open,
                    // the flow stays started and no result is sent, so the user can retry.
                    if(verifyResult == 1){//认证成功
                        if(verifyNameEnitity != null){
                            //关闭实名认证界面
                            closeVnDialog();
                            //开启陪护模式
                            afterVerifyName(activity, verifyNameEnitity.getAdult());
                        }else{
                            ToastUtils.show("更新实名认证信息失败，请稍后重试。");
                        }
                    }else if(verifyResult == 2){//取消
                        onVerifyNameListener.onResult(2, "实名认证取消");
                        end();
                    }else {//失败
                        ToastUtils.show("实名认证失败，请稍后重试。");
                    }
                }
            });
            verifyNameDialogFragment.show(activity.getFragmentManager(), "verify_name");
        }
    }

    /**
     * Turns the adult flag from verification into the final result (1 plus a success toast for an
     * adult, 2 for a minor), then ends the flow.
     */
    private void afterVerifyName(Activity activity, int adult){
        startChildProtect(activity, adult, new VerifyNameImpl.OnChildProtectListener() {
            @Override
            public void onResult(int code, String message) {
                showLog("the child protect result is " + code + " after verify name");
                if(code == 1){//已成年
                    onVerifyNameListener.onResult(1, "实名认证成功");
                    ToastUtils.show("实名认证成功。");
                }else{//未成年
                    onVerifyNameListener.onResult(2, "当前用户未成年。");
                }
                end();
            }
        });
    }

    /**
     * Adult value 0 marks a minor: the child-protection screen is shown, and code 2 is reported
     * only after the user confirms it. Any other value reports code 1 at once, synchronously.
     */
    private void startChildProtect(Activity activity, int adult, final VerifyNameImpl.OnChildProtectListener onChildProtectListener){
        if(adult == 0){
            ChildProtectHelper childProtectHelper = new ChildProtectHelper();
            childProtectHelper.startChildProtect(activity, new ChildProtectHelper.OnChildProtectListener() {
                @Override
                public void result() {
                    showLog("click sure from child protect");
                    onChildProtectListener.onResult(2, "用户未成年");
                }
            });
        }else{
            showLog("the user is adult");
            onChildProtectListener.onResult(1, "用户已成年");
        }
    }

    /**
     * Public so a caller can stop the flow; it resets the guard so start can run again and closes
     * the dialog if one was opened. With no flow running it only closes the dialog.
     */
    public void end(){
        showLog("verify name end");
        isStart.compareAndSet(true, false);
        closeVnDialog();
    }

    private void closeVnDialog(){
        // Null until the first dialog is opened; after a success the dialog is closed here and
        // then again through end.
        if(verifyNameDialogFragment != null){
            verifyNameDialogFragment.onClose();
        }
    }

}
