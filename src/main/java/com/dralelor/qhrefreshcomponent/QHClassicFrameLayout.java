/*
 * Adds load-more on top of the pull-to-refresh layout. The first time load more is enabled, it
 * builds a ListViewHandler and the default footer view, and wires both the footer tap and the
 * scroll-to-bottom event to loadMore(). The flags loadMoreEnable, hasMore and loadingMore,
 * together with the parent's isRefreshing(), gate each request. As a result, only one request runs
 * at a time and none overlaps a refresh. The caller ends every request with loadMoreComplete(),
 * which clears loadingMore and sets the footer's state.
 */
package com.dralelor.qhrefreshcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralelor.qhrefreshcomponent.loadmore.DefaultLoadMoreViewFactory;
import com.dralelor.qhrefreshcomponent.loadmore.ILoadMoreViewFactory;
import com.dralelor.qhrefreshcomponent.loadmore.ListViewHandler;
import com.dralelor.qhrefreshcomponent.loadmore.LoadMoreHandler;
import com.dralelor.qhrefreshcomponent.loadmore.OnLoadMoreListener;
import com.dralelor.qhrefreshcomponent.loadmore.OnScrollBottomListener;

/**
 * Pull to refresh with load more: reaching the list's bottom, or a tap on the footer, asks the
 * listener for more, and loadMoreComplete(hasMore) tells the footer whether more may follow.
 */
public class QHClassicFrameLayout extends QHFrameLayout {
    private boolean loadMoreEnable;
    /**
     * Starts true and is reset to true on every enable, so a list that had reached its end can ask
     * again after load more is turned back on.
     */
    private boolean hasMore = true;
    /**
     * Set while the listener's request is in flight; only loadMoreComplete() clears it.
     */
    private boolean loadingMore;
    private OnLoadMoreListener onLoadMoreListener;
    private LoadMoreHandler loadMoreHandler;
    private ILoadMoreViewFactory.ILoadMoreView loadMoreView;

    public QHClassicFrameLayout(Context context) {
        super(context);
    }

    public QHClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QHClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        // A repeated call with the same value does nothing, so the footer is never added twice and
        // the handler is never rebuilt.
        if (loadMoreEnable == enable) {
            return;
        }
        loadMoreEnable = enable;
        if (!enable) {
            // Turning off only detaches the footer. The handler, footer view and scroll listener
            // stay, so bottom events still arrive but loadMore() refuses them because
            // loadMoreEnable is false.
            if (loadMoreHandler != null) {
                loadMoreHandler.removeFooter();
            }
            return;
        }
        // First enable builds the handler and footer once, relying on getContentView() already
        // holding the child taken in onFinishInflate.
        if (loadMoreHandler == null) {
            loadMoreHandler = new ListViewHandler();
            loadMoreView = new DefaultLoadMoreViewFactory().madeLoadMoreView();
            loadMoreHandler.handleSetAdapter(getContentView(), loadMoreView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
            loadMoreHandler.setOnScrollBottomListener(getContentView(), new OnScrollBottomListener() {
                @Override
                public void onScorllBootom() {
                    loadMore();
                }
            });
        } else {
            // Later enables reattach the footer view kept from the first time.
            loadMoreHandler.addFooter();
        }
        hasMore = true;
        loadMoreView.showNormal();
    }

    /**
     * Must follow every loadMore request, including failed ones; otherwise loadingMore stays true
     * and every later tap or scroll is refused.
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        if (loadMoreView != null) {
            if (hasMore) {
                loadMoreView.showNormal();
            } else {
                loadMoreView.showNomore();
            }
        }
    }

    private void loadMore() {
        // Tap and scroll both arrive here. For example, reaching the bottom while a refresh runs
        // does nothing, and the request is not retried until the user scrolls or taps again.
        if (loadMoreEnable && hasMore && !loadingMore && !isRefreshing() && onLoadMoreListener != null) {
            loadingMore = true;
            loadMoreView.showLoading();
            onLoadMoreListener.loadMore();
        }
    }
}
