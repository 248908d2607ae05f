package com.dralelor.qhrefreshcomponent.loadmore;

/**
 * The listener of bottom scroll.
 */
public interface OnScrollBottomListener {
    /**
     * when scroll to bottom will invoke this method.
     */
    void onScorllBootom();
}
