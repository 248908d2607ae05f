/*
 * Defines what each ad network must provide for QcAdApi: an init step; load and show pairs for
 * reward video, interstitial and info-stream ads; closing the info stream; and lifecycle
 * forwarding. Every load and show takes an AdCallback through which its events are reported.
 */
package com.qc.qcadsdk.adinterface.base;

import android.app.Activity;
import android.content.Context;

/**
 * One ad network behind QcAdApi.
 */
public interface ILibAdInterface {
    void init(Context context);

    void loadRewardVideoAd(Activity activity, String codeId, String extra, AdCallback iCallBack);

    void showRewardVideoAd(Activity activity, String codeId, String extra, AdCallback iCallBack);

    void loadInfoStreamAd(Activity activity, String codeId, String extra, int width, int height, AdCallback iCallBack);

    void showInfoStreamAd(Activity activity, String codeId, String extra, int width, int height, int x, int y, AdCallback iCallBack);

    void closeInfoStreamAd(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);

    void loadInterstitialAd(Activity activity, String codeId, String extra, AdCallback iCallBack);

    void showInterstitialAd(Activity activity, String codeId, String extra, AdCallback iCallBack);
}
