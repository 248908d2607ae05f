/*
 * Contract for a channel implementation: it reports its version, is initialised with a QDCallBack
 * that receives its results, and is handed each Activity lifecycle, permission, new-intent and
 * activity-result event so it can react to the host screen.
 */
package com.qc.qcloginsdk;

import android.app.Activity;
import android.content.Intent;

public interface QDChannelApI {
    String getVersion();
    void init(QDCallBack callBack);
    void onResume(Activity context);
    void onStart(Activity context);
    void onNewIntent(Activity context,Intent intent);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onPause(Activity context);
    void onStop(Activity context);
    void onRestart(Activity context);
    void onWindowFocusChanged(Activity context ,boolean hasfocus);
    void onActivityResult(Activity context ,int requestCode, int resultCode, Intent data);
    void onCreate(Activity context);
    void onDestroy(Activity context);
}
