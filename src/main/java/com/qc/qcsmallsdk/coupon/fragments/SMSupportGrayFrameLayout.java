/*
 * A FrameLayout that can draw itself and its children desaturated. When mNeedGray is set, draw and
 * dispatchDraw paint into an offscreen layer through mPaint, whose colour-matrix filter
 * setGrayStatus builds with saturation 0 for gray or 1 for normal colour. init leaves the flag
 * false, so drawing goes straight through.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SMSupportGrayFrameLayout extends FrameLayout {

    private final Paint mPaint = new Paint();
    private boolean mNeedGray;

    public SMSupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    public SMSupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mNeedGray = false;
        // setGrayStatus reads mNeedGray, so the filter must be rebuilt after the flag changes.
        setGrayStatus();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mNeedGray) {
            // On restore the layer is composited through mPaint, which applies the filter to
            // everything drawn in between.
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mNeedGray) {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public void setGrayStatus() {
        ColorMatrix colorMatrix = new ColorMatrix();
        if (mNeedGray) {
            colorMatrix.setSaturation(0.0f);
        } else {
            colorMatrix.setSaturation(1.0f);
        }

        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);

        mPaint.setColorFilter(cmcf);
    }
}
