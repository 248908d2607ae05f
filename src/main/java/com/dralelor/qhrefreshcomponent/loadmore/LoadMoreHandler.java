package com.dralelor.qhrefreshcomponent.loadmore;

import android.view.View;

/**
 * The Handler for load more.
 */
public interface LoadMoreHandler {
    /**
     * 处理 set adapter
     * @param contentView 需要添加到content view的footer
     * @param iLoadMoreView 自定义的footer
     * @param clickLoadMoreListener 当加载失败时候可以点击重新加载
     * @return 当子类处理了则返回true, 否则返回false
     */
    boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView iLoadMoreView, View.OnClickListener clickLoadMoreListener);

    /**
     * 监听 content view 是否滑动到底部, 以便于自动 load more
     * @param contentView content view
     * @param onScrollBottomListener 监听类
     */
    void setOnScrollBottomListener(View contentView, OnScrollBottomListener onScrollBottomListener);

    /**
     * 适配器被设置到 list view 之后要添加 footer view
     */
    void addFooter();

    /**
     * 适配器被设置到 list view 之后要视情况移除 footer view
     */
    void removeFooter();
}
