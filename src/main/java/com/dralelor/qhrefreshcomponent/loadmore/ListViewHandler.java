/*
 * Connects the load-more footer and bottom detection to a ListView. handleSetAdapter stores the
 * list and passes a FootViewAdder to the footer's init, which stores and attaches the footer.
 * addFooter and removeFooter then toggle that same view. The scroll listener reports the bottom
 * when the list comes to rest with its last position visible. Both toggles do nothing until
 * handleSetAdapter has stored the list and footer.
 */
package com.dralelor.qhrefreshcomponent.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Load more for a ListView: the footer goes below the items, and the end of a scroll that shows
 * the last row reports the bottom.
 */
public class ListViewHandler implements LoadMoreHandler {
    private ListView listView;
    private View footer;

    @Override
    public boolean handleSetAdapter(View contentView, ILoadMoreViewFactory.ILoadMoreView iLoadMoreView, View.OnClickListener clickLoadMoreListener) {
        // Other content types are refused with false, and nothing is stored.
        if (!(contentView instanceof ListView)) {
            return false;
        }
        listView = (ListView) contentView;
        iLoadMoreView.init(listView.getContext(), new ILoadMoreViewFactory.FootViewAdder() {
            @Override
            public View addFootView(int layoutId) {
                // Inflated with the list as parent for its layout params but not attached; the
                // View overload below adds it.
                return addFootView(LayoutInflater.from(listView.getContext()).inflate(layoutId, listView, false));
            }

            @Override
            public View addFootView(View view) {
                // Kept so later add and remove calls act on this same view.
                footer = view;
                addFooter();
                return view;
            }
        }, clickLoadMoreListener);
        return true;
    }

    @Override
    public void setOnScrollBottomListener(View contentView, final OnScrollBottomListener onScrollBottomListener) {
        ((ListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops, so one fling reports at most once. With the
                // footer attached it counts as a position: with 20 rows, count is 21, and the
                // bottom fires once position 20 is visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onScrollBottomListener.onScorllBootom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void addFooter() {
        // Adds only when the list has no footer views at all, so a footer added by anyone else
        // also blocks this one.
        if (listView != null && footer != null && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer);
        }
    }

    @Override
    public void removeFooter() {
        if (listView != null && footer != null) {
            listView.removeFooterView(footer);
        }
    }
}
