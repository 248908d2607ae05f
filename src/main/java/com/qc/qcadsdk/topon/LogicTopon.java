/*
 * Adapts one ad SDK to the ILibAdInterface contract, covering rewarded video, interstitial and
 * native info-stream ads. Each load method builds an SDK ad object, attaches a listener that turns
 * SDK events into numeric status codes plus a JSON result for the caller's AdCallback, and caches
 * the ad once it loads. Each show method first reports 207, then plays the cached ad if it is
 * ready, or loads one and plays it from the load callback. The load listeners store the cached ad
 * before they report 200, which lets the show callbacks read the field straight away. init must
 * run before any load so that the SDK has its app id and key.
 */
package com.qc.qcadsdk.topon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.qc.qcadsdk.adinterface.base.AdCallback;
import com.qc.qcadsdk.adinterface.base.ILibAdInterface;
import com.qc.qcadsdk.api.QcAdApi;
import com.qc.qcadsdk.utils.AdSdkInfo;
import com.qc.qcadsdk.view.AdViewGroup;
import com.qc.qcadsdk.view.NativeRender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds at most one cached ad per format in its fields, so a later load of any placement replaces
 * the ad that an earlier load cached.
 */
public class LogicTopon implements ILibAdInterface {

    private static final String TAG = "LogicTopon";
    /**
     * Keys that go into the native request's local extras to carry the caller's image width and
     * height.
     */
    private static final String NATIVE_AD_IMAGE_WIDTH = "tt_image_width";
    private static final String NATIVE_AD_IMAGE_HEIGHT = "tt_image_height";
    /**
     * Last interstitial that reported loaded; showInterstitialAd plays it only while isAdReady()
     * is true.
     */
    private ATInterstitial mInterstitialAd;
    /**
     * Last rewarded video that reported loaded; showRewardVideoAd replays it while it is ready and
     * clears it after a close.
     */
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * Loader for the current native request, kept in a field because the load callback reads the
     * loaded ad back from it.
     */
    private ATNative atNative;
    /**
     * Native ad ready to render, or null after a new request starts, a load fails, an impression
     * occurs or the ad is destroyed.
     */
    private NativeAd mNative;

    /**
     * Turns on SDK network debug logging and the integration check, then starts the SDK with the
     * values AdSdkInfo.getMetaData returns for the app id and app key keys.
     */
    @Override
    public void init(Context context) {
        ATSDK.setNetworkLogDebug(true);
        ATSDK.integrationChecking(context.getApplicationContext());
        ATSDK.init(context, AdSdkInfo.getMetaData(context, "QC_TOPON_APPID"), AdSdkInfo.getMetaData(context, "QC_TOPON_APPKEY"));
    }


    /**
     * Loads a rewarded video and forwards its events to iCallBack as codes: 200 loaded, -1 load or
     * play failure, 205 play start, 206 play end, 204 reward, 202 click and 201 close.
     */
    @Override
    public void loadRewardVideoAd(Activity activity, final String codeId, final String extra, final AdCallback iCallBack) {
        final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(activity, codeId);
        ATRewardVideoListener listener = new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The field is set before the 200 callback, so a caller that reacts to 200 (such
                // as showRewardVideoAd) finds the loaded ad in mRewardVideoAd.
                mRewardVideoAd = rewardVideoAd;
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "RewardedVideo", 0, extra));
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                // No ad info exists yet when a load fails, so placement and source are empty, the
                // firm id is 0 and the SDK's error description goes into the error JSON.
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "RewardedVideo", 0, extra, errorCode.getDesc()));
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                iCallBack.callback(205, QcAdApi.makeResultJsonObj(codeId, entity.getNetworkPlacementId(), entity.getAdsourceId(), "RewardedVideo", entity.getNetworkFirmId(), extra));
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                iCallBack.callback(206, QcAdApi.makeResultJsonObj(codeId, entity.getNetworkPlacementId(), entity.getAdsourceId(), "RewardedVideo", entity.getNetworkFirmId(), extra));
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                // Unlike the success events, a play failure reports firm id 0 even though ad info
                // is available.
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, entity.getNetworkPlacementId(), entity.getAdsourceId(), "RewardedVideo", 0, extra, errorCode.getDesc()));
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                iCallBack.callback(201, QcAdApi.makeResultJsonObj(codeId, entity.getNetworkPlacementId(), entity.getAdsourceId(), "RewardedVideo", entity.getNetworkFirmId(), extra));

            }

            @Override
            public void onReward(ATAdInfo entity) {
                //奖励
                iCallBack.callback(204, QcAdApi.makeResultJsonObj(codeId, entity.getNetworkPlacementId(), entity.getAdsourceId(), "RewardedVideo", entity.getNetworkFirmId(), extra));
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                iCallBack.callback(202, QcAdApi.makeResultJsonObj(codeId, entity.getNetworkPlacementId(), entity.getAdsourceId(), "RewardedVideo", entity.getNetworkFirmId(), extra));
            }
        };
        // The listener has to be attached before load() so that the loaded or failed callback
        // reaches it.
        rewardVideoAd.setAdListener(listener);
        rewardVideoAd.load();

    }

    /**
     * Shows a rewarded video and reloads after each close. Without a ready cache, the caller first
     * gets 207, then the load result forwarded unchanged, and then the play events from this
     * method's listener.
     */
    @Override
    public void showRewardVideoAd(final Activity activity, final String codeId, final String extra, final AdCallback iCallBack) {

        final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(activity, codeId);
        ATRewardVideoListener listener = new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Fires only for the fresh rewardVideoAd that is loaded after a close; it then
                // becomes the cached ad, and the caller gets another 200.
                mRewardVideoAd = rewardVideoAd;
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "RewardedVideo", 0, extra));
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "RewardedVideo", 0, extra, adError.getDesc()));
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                iCallBack.callback(205, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "RewardedVideo", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                iCallBack.callback(206, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "RewardedVideo", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "RewardedVideo", 0, extra, adError.getDesc()));
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                iCallBack.callback(201, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "RewardedVideo", atAdInfo.getNetworkFirmId(), extra));
                // Clearing the cache after a close means a show that comes in before the reload
                // finishes goes through loadRewardVideoAd.
                mRewardVideoAd = null;
                // Reuses this method's own fresh instance with the same listener, so the next load
                // and its events reach the same caller.
                rewardVideoAd.setAdListener(this);
                rewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                iCallBack.callback(202, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "RewardedVideo", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                iCallBack.callback(204, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "RewardedVideo", atAdInfo.getNetworkFirmId(), extra));
            }
        };
        //开始请求
        iCallBack.callback(207, QcAdApi.makeResultJsonObj(codeId, "", "", "RewardedVideo", 0, extra));
        // isAdReady() guards against a cached ad that was already shown or has gone stale; in
        // either case the code falls through to a new load.
        if (null != mRewardVideoAd && mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.setAdListener(listener);
            mRewardVideoAd.show(activity);
        } else {
            loadRewardVideoAd(activity, codeId, extra, new AdCallback() {
                @Override
                public void callback(int status, JSONObject result) {
                    // On 200 the load listener has already set mRewardVideoAd, so this method's
                    // listener replaces the load listener before show; any other status is only
                    // forwarded.
                    if (status == 200) {
                        mRewardVideoAd.setAdListener(listener);
                        mRewardVideoAd.show(activity);
                    }
                    iCallBack.callback(status, result);
                }
            });
        }
    }

    /**
     * Starts a native ad request sized by width and height; it reports 200 once mNative holds the
     * loaded ad and -1 on failure, logging both.
     */
    @Override
    public void loadInfoStreamAd(final Activity activity, final String codeId, final String extra, int width, int
            height, final AdCallback iCallBack) {
        // Clearing the old ad first means that, until the callback fires, showInfoStreamAd sees no
        // cached ad and starts its own load.
        mNative = null;
        atNative = new ATNative(activity, codeId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The loaded ad is read from the atNative field, which makes this callback depend
                // on atNative still pointing at this request.
                mNative = atNative.getNativeAd();
                Log.i(TAG, "onNativeAdLoaded");
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "Native", 0, extra));
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "onNativeAdLoadFail, " + adError.printStackTrace());
                mNative = null;
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "Native", 0, extra, adError.getDesc()));
            }
        });
        //设置广告图片的宽高
        Map<String, Object> localExtra = new HashMap<String, Object>();
        localExtra.put(NATIVE_AD_IMAGE_WIDTH, width);
        localExtra.put(NATIVE_AD_IMAGE_HEIGHT, height);
        atNative.setLocalExtra(localExtra);
        // The local extras must be set before makeAdRequest so that this request carries the image
        // size.
        atNative.makeAdRequest();
    }

    /**
     * Renders a native ad into a stream container of size width by height at position x, y. It
     * reports 207, then 203 on impression and 202 on click, and the load result as well when no ad
     * is cached.
     */
    @Override
    public void showInfoStreamAd(final Activity activity, final String codeId, final String extra, final int width, final
    int height, final int x, final int y, final AdCallback iCallBack) {
        final ATNativeEventListener listener = new ATNativeEventListener() {

            /**
             * 原生广告曝光，曝光后预加载下一条
             */
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
                // After an impression the shown ad is dropped from mNative and the next one is
                // preloaded with the same size and callback, so iCallBack also receives that
                // preload's 200 or -1.
                iCallBack.callback(203, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(), adInfo.getAdsourceId(), "Native", adInfo.getNetworkFirmId(), extra));
                mNative = null;
                loadInfoStreamAd(activity, codeId, extra, width, height, iCallBack);
                Log.i(TAG, "native ad onAdImpressed:\n" + adInfo.toString());
            }

            /**
             * 原生广告自渲染视图被点击
             */
            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
                iCallBack.callback(202, QcAdApi.makeResultJsonObj(codeId, adInfo.getNetworkPlacementId(), adInfo.getAdsourceId(), "Native", adInfo.getNetworkFirmId(), extra));
                Log.i(TAG, "native ad onAdClicked:\n" + adInfo.toString());
            }

            /**
             * 原生广告视频开始播放
             */
            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                Log.i(TAG, "native ad onAdVideoStart");
            }

            /**
             * 原生广告视频播放结束
             */
            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                Log.i(TAG, "native ad onAdVideoEnd");
            }

            /**
             * 原生广告视频播放进度
             */
            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                Log.i(TAG, "native ad onAdVideoProgress:" + progress);
            }
        };
        // Both paths attach this dislike listener, so the close button clears the stream
        // container.
        final ATNativeDislikeListener dislikeListener = new ATNativeDislikeListener() {

            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                Log.i(TAG, "native ad onAdCloseButtonClick");
                closeInfoStreamAd(activity);
            }
        };
        // The 207 request-start code is sent before either branch, so the caller always gets it
        // first.
        iCallBack.callback(207, QcAdApi.makeResultJsonObj(codeId, "", "", "Native", 0, extra));
        // The cached path renders at once.
        if (null != mNative) {
            mNative.setNativeEventListener(listener);
            mNative.setDislikeCallbackListener(dislikeListener);
            try {

                // AdViewGroup.initStreamView supplies the container for the given size and
                // position; the SDK view is added to it at exactly width by height pixels.
                AdViewGroup viewGroup = AdViewGroup.initStreamView(activity, width, height, x, y);

                ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(activity);
                NativeRender anyThinkRender = new NativeRender(activity);
                if (anyThinkNativeAdView.getParent() == null) {
                    viewGroup.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(width, height));
                }
                // renderAdView fills the view through NativeRender, and prepare then wires clicks
                // to the view NativeRender returns from getClickView.
                mNative.renderAdView(anyThinkNativeAdView, anyThinkRender);
                mNative.prepare(anyThinkNativeAdView, anyThinkRender.getClickView(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Load-then-show path, which uses the same rendering steps as the cached path once the
            // load reports 200.
            loadInfoStreamAd(activity, codeId, extra, width, height, new AdCallback() {
                @Override
                public void callback(int status, JSONObject result) {
                    if (status == 200) {
                        try {
                            AdViewGroup viewGroup = AdViewGroup.initStreamView(activity, width, height, x, y);

                            ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(activity);
                            NativeRender anyThinkRender = new NativeRender(activity);
                            if (anyThinkNativeAdView.getParent() == null) {
                                viewGroup.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(width, height));
                            }
                            // mNative is read here because the load listener sets it before it
                            // sends 200.
                            mNative.setNativeEventListener(listener);
                            mNative.setDislikeCallbackListener(dislikeListener);
                            mNative.renderAdView(anyThinkNativeAdView, anyThinkRender);
                            mNative.prepare(anyThinkNativeAdView, anyThinkRender.getClickView(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Every load status, 200 or -1, is forwarded after any rendering attempt.
                    iCallBack.callback(status, result);
                }
            });
        }

    }

    /**
     * Closes the info stream by removing every child from the container that initStreamView
     * returns for a zero size and position.
     */
    @Override
    public void closeInfoStreamAd(Activity activity) {
        AdViewGroup viewGroup = AdViewGroup.initStreamView(activity, 0, 0, 0, 0);
        viewGroup.removeAllViews();
    }

    /**
     * Passes the activity's resume and pause on to the cached native ad; with no cached ad,
     * nothing happens.
     */
    @Override
    public void onResume(Activity activity) {
        if (null != mNative) {
            mNative.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != mNative) {
            mNative.onPause();
        }
    }

    /**
     * Destroys the cached native ad and clears the field, so later lifecycle calls do nothing
     * until another load.
     */
    @Override
    public void onDestory(Activity activity) {
        if (null != mNative) {
            mNative.destory();
            mNative = null;
        }
    }

    /**
     * Loads an interstitial and forwards its events as codes: 200 loaded, -1 load or video
     * failure, 202 click, 203 shown, 201 close, 205 video start and 206 video end.
     */
    @Override
    public void loadInterstitialAd(Activity activity, final String codeId, final String extra, final AdCallback iCallBack) {
        final ATInterstitial interstitialAd = new ATInterstitial(activity, codeId);
        ATInterstitialListener listener = new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // The cache is set before the 200 callback so that showInterstitialAd can play
                // mInterstitialAd from inside that callback.
                mInterstitialAd = interstitialAd;
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "Interstitial", 0, extra));
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "Interstitial", 0, extra, adError.getDesc()));
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                iCallBack.callback(202, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                iCallBack.callback(203, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                iCallBack.callback(201, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                iCallBack.callback(205, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                iCallBack.callback(206, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // Video errors come with no ad info, so they report like load failures: empty
                // placement and source, and firm id 0.
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "Interstitial", 0, extra, adError.getDesc()));
            }
        };
        // Attaching the listener before load() makes sure the load result is delivered to it.
        interstitialAd.setAdListener(listener);
        interstitialAd.load();
    }

    /**
     * 展示插屏广告前先调用isAdReady()，其返回值代表是否有可用广告缓存
     */
    @Override
    public void showInterstitialAd(final Activity activity, final String codeId, final String extra, final AdCallback iCallBack) {

        // Fresh instance that this listener reloads after each close; it is never shown on the
        // normal path, only loaded and then cached.
        final ATInterstitial interstitialAd = new ATInterstitial(activity, codeId);
        final ATInterstitialListener listener = new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Shows at once only when nothing is cached; after a close the earlier ad is still
                // in mInterstitialAd, so a reload just replaces the cache and reports 200.
                if (mInterstitialAd == null) {
                    interstitialAd.show(activity);
                }
                mInterstitialAd = interstitialAd;
                iCallBack.callback(200, QcAdApi.makeResultJsonObj(codeId, "", "", "Interstitial", 0, extra));
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "Interstitial", 0, extra, adError.getDesc()));
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                iCallBack.callback(202, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                iCallBack.callback(203, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // Reload starts before the 201 callback, using this method's instance and
                // listener, so the events of the next load come back to the same caller.
                interstitialAd.setAdListener(this);
                interstitialAd.load();
                iCallBack.callback(201, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                iCallBack.callback(205, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                iCallBack.callback(206, QcAdApi.makeResultJsonObj(codeId, atAdInfo.getNetworkPlacementId(), atAdInfo.getAdsourceId(), "Interstitial", atAdInfo.getNetworkFirmId(), extra));
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                iCallBack.callback(-1, QcAdApi.makeErrorJsonObj(codeId, "", "", "Interstitial", 0, extra, adError.getDesc()));
            }
        };
        //开始请求
        iCallBack.callback(207, QcAdApi.makeResultJsonObj(codeId, "", "", "Interstitial", 0, extra));

        // Plays the cached ad only if the SDK reports it ready; otherwise it loads a new one, and
        // if the load fails the caller gets -1 and nothing is shown.
        if (null != mInterstitialAd && mInterstitialAd.isAdReady()) {
            mInterstitialAd.setAdListener(listener);
            mInterstitialAd.show(activity);
        } else {
            loadInterstitialAd(activity, codeId, extra, new AdCallback() {
                @Override
                public void callback(int status, JSONObject result) {
                    // On 200 the load listener has already set mInterstitialAd, so the show
                    // listener replaces it before show(); the status goes to the caller either
                    // way.
                    if (status == 200) {
                        mInterstitialAd.setAdListener(listener);
                        mInterstitialAd.show(activity);
                    }

                    iCallBack.callback(status, result);
                }
            });
        }

    }

}
