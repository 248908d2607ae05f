/*
 * Supplies a single ad container per activity: initStreamView looks up the view with the
 * "ad_content" resource id and only creates one, adding it to the window's decor view, when none
 * is found. Later calls reuse that view. Each call then resizes it through UIHelper and moves it.
 */
package com.qc.qcadsdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.qcadsdk.utils.UIHelper;
import com.qc.qcadsdk.utils.UIManager;

public class AdViewGroup extends FrameLayout {
    public AdViewGroup(Context context) {
        super(context);
    }

    public AdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static AdViewGroup initStreamView(Activity context, int width, int height, int x, int y) {
        AdViewGroup frameLayout = context.findViewById(UIManager.getID(context, "ad_content"));
        if(frameLayout == null){
            ViewGroup viewGroup=(ViewGroup) context.getWindow().getDecorView();
            frameLayout=new AdViewGroup(context);
            frameLayout.setId(UIManager.getID(context, "ad_content"));
            viewGroup.addView(frameLayout);
        }
        UIHelper.setView(frameLayout, width, height);
        // The position is set on every call, so a reused container moves to the latest x and y.
        frameLayout.setX(x);
        frameLayout.setY(y);
        return frameLayout;
    }

}
