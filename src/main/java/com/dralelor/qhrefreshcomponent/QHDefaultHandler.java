/*
 * Supplies the refresh check for QHFrameLayout's pull gesture, leaving onRefreshBegin to
 * subclasses.
 */
package com.dralelor.qhrefreshcomponent;

import android.view.View;

import com.dralelor.qhrefreshcomponent.indicator.QHHandler;

/**
 * Refreshes when the content is scrolled to its top.
 */
public abstract class QHDefaultHandler implements QHHandler {

    @Override
    public boolean checkCanDoRefresh(QHFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is false once the content cannot scroll further up.
        return content != null && !content.canScrollVertically(-1);
    }
}
