/*
 * Callbacks for a QHFrameLayout refresh: checkCanDoRefresh decides whether a pull down may start
 * one, and onRefreshBegin starts the work that refreshComplete() later ends.
 */
package com.dralelor.qhrefreshcomponent.indicator;

import android.view.View;

import com.dralelor.qhrefreshcomponent.QHFrameLayout;

public interface QHHandler {

    /**
     * Whether a pull down may start a refresh now.
     */
    boolean checkCanDoRefresh(QHFrameLayout frame, View content, View header);

    /**
     * The refresh starts; the caller ends it with refreshComplete().
     */
    void onRefreshBegin(QHFrameLayout frame);
}
