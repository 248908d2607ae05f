/*
 * Acts as the engine side of the SDK bridge in the example. It registers itself with EngineAdapter
 * as the receiver of every SDK answer. It then forwards each Activity lifecycle step to QdSDK
 * after the framework's own step. Every callback goes through show(), which logs the answer and
 * appends it to a single on-screen TextView; getStatus() reads that accumulated text back.
 */
package com.example.mediademo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.qc.qcsmallsdk.sdk.EngineAdapter;
import com.qc.qcsmallsdk.sdk.EngineCallBack;
import com.qc.qcsmallsdk.sdk.QdSDK;

/**
 * The example of a game engine's side of the bridge: it joins EngineAdapter to its callback and
 * shows and logs each answer, and hands the Activity's life to QdSDK; the engine's script then
 * calls the sdk* methods with JSON text.
 */
public class EngineActivity extends Activity implements EngineCallBack {
    /**
     * The whole screen; it collects one line per callback in arrival order.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setPadding(32, 32, 32, 32);
        setContentView(status);
        // What the game's Application does on this path (see Qd_Application).
        QdSDK.getInstance().applicationCreate(getApplicationContext());
        // This Activity is passed twice: once as the Activity and once as the EngineCallBack that
        // receives every answer.
        EngineAdapter.getInstance().initEngine(this, this);
        QdSDK.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        // Every lifecycle override calls super first, then passes the same step to QdSDK with this
        // Activity.
        super.onStart();
        QdSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QdSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QdSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QdSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QdSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QdSDK.getInstance().onDestroy(this);
    }

    public String getStatus() {
        // Every line shown so far, each ending in a newline.
        return status.getText().toString();
    }

    private void show(String name, String params) {
        // Writes the same line, name then params, to the log under the EngineActivity tag and to
        // the screen. For example, show("sdkPay", "{}") appends "sdkPay: {}" and a newline.
        Log.i("EngineActivity", name + ": " + params);
        status.append(name + ": " + params + "\n");
    }

    @Override
    public void sdkInitCallBack(String params) {
        // Like every callback below, it records only its label and the raw text, without parsing
        // it or replying.
        show("sdkInit", params);
    }

    @Override
    public void sdkGetDataCallBack(String params) {
        show("sdkGetData", params);
    }

    @Override
    public void sdkPayCallBack(String params) {
        show("sdkPay", params);
    }

    @Override
    public void sdkShareCallBack(String params) {
        show("sdkShare", params);
    }

    @Override
    public void sdkForceUpDataCallBack(String params) {
        show("sdkForceUpData", params);
    }

    @Override
    public void sdkAdCallBack(String params) {
        show("sdkAd", params);
    }

    @Override
    public void sdkLoadingAdCallBack(String params) {
        show("sdkLoadingAd", params);
    }

    @Override
    public void sdkNetworkStateCallBack(String params) {
        show("sdkNetworkState", params);
    }

    @Override
    public void sdkGetSerivceGameDataCallBack(String params) {
        show("sdkGetSerivceGameData", params);
    }

    @Override
    public void sdkSaveDataCallBack(String params) {
        show("sdkSaveData", params);
    }

    @Override
    public void sdkDownloadCallBack(String params) {
        show("sdkDownload", params);
    }

    @Override
    public void sdkGetServiceTimeCallBack(String param) {
        // The parameter here and in the callbacks below is named param, but it is handled the same
        // way.
        show("sdkGetServiceTime", param);
    }

    @Override
    public void sdkOnOfflineListenerCallBack(String param) {
        show("sdkOnOfflineListener", param);
    }

    @Override
    public void sdkSetSelectHomeListener(String param) {
        show("sdkSetSelectHomeListener", param);
    }

    @Override
    public void setOnRepairListenerCallBack(String param) {
        show("setOnRepairListener", param);
    }
}
