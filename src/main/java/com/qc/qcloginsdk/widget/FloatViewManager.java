/*
 * Builds a round help button in code on the first show, adds it to the Activity's decor view, and
 * afterwards only toggles its visibility. A tap pushes the help-centre dialog onto DialogStack.
 * release detaches the button and drops the reference, so the next show builds a new one. Every
 * call touches views and so belongs on the UI thread.
 */
package com.qc.qcloginsdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.dialog.CommonDialogFactory;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcsmallsdk.res.UIManager;

/**
 * The floating help button over the game: shown after login, hidden on pause and logout; a tap
 * opens the help centre.
 */
public class FloatViewManager {
    private final Activity activity;
    private TextView floatView;

    public FloatViewManager(final Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The button is built once per release cycle; repeated calls only make it visible again.
        if (floatView == null) {
            floatView = new TextView(activity);
            floatView.setText("\u5e2e\u52a9");
            floatView.setTextColor(Color.WHITE);
            floatView.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The first hex pair is alpha, so the fill is partly transparent.
            circle.setColor(Color.parseColor("#CC1E88E5"));
            floatView.setBackground(circle);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap creates a new dialog and pushes it for this Activity.
                    DialogStack.getInstance().push(CommonDialogFactory.getInstance().createHelpCenterDialog(activity), activity);
                }
            });
            // The value from UIManager.dip2px for 44 is used as both width and height, so the oval
            // is drawn as a circle.
            int size = UIManager.dip2px(activity, 44);
            // Pinned to the start edge and centred vertically, above the content of the decor
            // view.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (floatView != null) {
            // GONE leaves the view attached, so show() only has to make it visible again.
            floatView.setVisibility(View.GONE);
        }
    }

    public void release() {
        // Removing it from its actual parent takes it off the window; clearing the field lets
        // show() rebuild it.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
