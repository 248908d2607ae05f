package com.dralelor.qhrefreshcomponent.loadmore;

/**
 * Listener that will be called when a load-more command has been made. The user
 * is now responsible for loading the data.
 */
public interface OnLoadMoreListener {
    /**
     * 当 contentView 滑动足够的距离时候会调用该方法, 然后子类再根据实际情况分析是否继续加载更多
     */
    void loadMore();
}
