/*
 * Renders native ads. createView inflates the item layout and keeps its button, renderAdView fills
 * the title, description and button text, and getClickView hands that button out. renderAdView and
 * getClickView rely on the button stored by createView. Each createView replaces it, so one
 * instance tracks only its latest view.
 */
package com.qc.qcadsdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.CustomNativeAd;
import com.qc.qcadsdk.utils.UIManager;

/**
 * Draws a native ad into the layout native_ad_item: title, description and the action button,
 * which is the view that takes the click.
 */
public class NativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    private final Activity activity;
    private View clickView;

    public NativeRender(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Resources are looked up by name at run time. Inflating with no parent means the root's
        // layout attributes are not applied.
        View view = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, "native_ad_item"), null);
        clickView = view.findViewById(UIManager.getID(activity, "native_ad_install_btn"));
        return view;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        ((TextView) view.findViewById(UIManager.getID(activity, "native_ad_title"))).setText(ad.getTitle());
        ((TextView) view.findViewById(UIManager.getID(activity, "native_ad_desc"))).setText(ad.getDescriptionText());
        ((TextView) clickView).setText(ad.getCallToActionText());
    }

    public View getClickView() {
        return clickView;
    }
}
