/*
 * Lets the user pull down a one-child FrameLayout to start a refresh. onFinishInflate takes the
 * first child as the content and adds a fixed-height header; moveTo() shifts both together so the
 * header slides in above the content. Interception starts a drag only after a downward move past
 * the touch slop that the handler allows. onTouchEvent then follows the finger at half speed, and
 * on release either parks at the header's height and calls onRefreshBegin, or springs back. The
 * refreshing flag blocks new drags until refreshComplete().
 */
package com.dralelor.qhrefreshcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralelor.qhrefreshcomponent.indicator.QHHandler;

/**
 * Pull to refresh around one content view (the layout's child): pulling down past the header's
 * height and letting go starts the handler's refresh, which refreshComplete() ends.
 */
public class QHFrameLayout extends FrameLayout {
    private QHHandler ptrHandler;
    private View contentView;
    private TextView headerView;
    /**
     * 50dp converted to pixels and rounded; at density 2.0 that is 100 px.
     */
    private final int headerHeight;
    private final int touchSlop;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; all pull distances are measured
     * from it.
     */
    private float downY;
    /**
     * Current pull in pixels, from 0 (header hidden) up to twice headerHeight.
     */
    private float offset;
    private boolean dragging;
    private boolean refreshing;

    public QHFrameLayout(Context context) {
        this(context, null);
    }

    public QHFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QHFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is added, so index 0 is still the inflated child. The header then
        // goes in at index 0 and is drawn before the content.
        contentView = getChildAt(0);
        headerView = new TextView(getContext());
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("\u4e0b\u62c9\u5237\u65b0");
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Puts the header at -headerHeight so it starts fully above the visible area.
        moveTo(0);
    }

    public void setPtrHandler(QHHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        headerView.setText("\u4e0b\u62c9\u5237\u65b0");
        // Snaps straight back with no animation; the header text is reset first so the next pull
        // starts clean.
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The move must go downward by more than touchSlop and the handler must allow it.
                // Once dragging is true, returning it lets this layout take over the rest of the
                // gesture and the child receives ACTION_CANCEL.
                if (!refreshing && ptrHandler != null && ev.getY() - downY > touchSlop
                        && ptrHandler.checkCanDoRefresh(this, contentView, headerView)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took the down event, so the moves that follow
                // reach this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Half the finger's travel, clamped to 0..2*headerHeight. With headerHeight
                    // 100 px, a 150 px pull gives 75 and a 500 px pull caps at 200.
                    moveTo(Math.max(0, Math.min((ev.getY() - downY) / 2, headerHeight * 2)));
                    // The text changes at the same threshold the release checks, offset >=
                    // headerHeight.
                    headerView.setText(offset >= headerHeight ? "\u91ca\u653e\u7acb\u5373\u5237\u65b0" : "\u4e0b\u62c9\u5237\u65b0");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a real lift past the threshold refreshes; a cancel or a short release
                    // springs back to 0.
                    if (offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        moveTo(headerHeight);
                        headerView.setText("\u6b63\u5728\u5237\u65b0...");
                        // dragging can only have been set after ptrHandler was checked for null,
                        // so the handler is present here.
                        ptrHandler.onRefreshBegin(this);
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float y) {
        // offset records y for the threshold checks; the header stays right above the content at y
        // - headerHeight.
        offset = y;
        if (contentView != null) {
            contentView.setTranslationY(y);
        }
        headerView.setTranslationY(y - headerHeight);
    }
}
