/*
 * Frame layout that can draw itself and its children through an offscreen layer whose paint
 * removes all colour saturation. setGrayStatus builds the paint's colour filter from mNeedGray.
 * Both draw methods use the layer only while mNeedGray is true.
 */
package com.qc.qcloginsdk.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 支持设置区间内的灰度
 */
public class SupportGrayFrameLayout extends FrameLayout {

    private final Paint mPaint = new Paint();
    /**
     * Set to false in init() and read by both draw methods. setGrayStatus must run after it
     * changes, so that the filter matches.
     */
    private boolean mNeedGray;

    public SupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mNeedGray = false;
        setGrayStatus();
    }

    public SupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mNeedGray) {
            // A layer with null bounds covers the whole canvas. When draw() also grays, children
            // pass through two gray layers, which leaves a gray pixel unchanged.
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
        ColorMatrix cm = new ColorMatrix();
        if (mNeedGray) {
            cm.setSaturation(0.0f);
        } else {
            cm.setSaturation(1.0f);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm); // 设置颜色
        mPaint.setColorFilter(filter);
    }
}
