/*
 * Sets a view's width and height, in pixels or as layout constants.
 */
package com.qc.qcadsdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UIHelper {

    /**
     * Gives the view the size, keeping its other layout settings.
     */
    public static void setView(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params gets new FrameLayout.LayoutParams; otherwise the existing object,
        // of whatever subclass, is changed in place and set again so the change takes effect.
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
