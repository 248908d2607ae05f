/*
 * Contracts for a load-more footer: the factory makes an ILoadMoreView, which init first gives a
 * Context, a FootViewAdder to attach its views and a click listener, after which it switches among
 * normal, loading, failed and no-more states.
 */
package com.dralelor.qhrefreshcomponent.loadmore;

import android.content.Context;
import android.view.View;

/**
 * Load more view factory
 */
 public interface ILoadMoreViewFactory {

    ILoadMoreView madeLoadMoreView();

    public static interface FootViewAdder {
        /**
         * @return The view added.
         */
        public View addFootView(int layoutId);

        public View addFootView(View view);
    }

    interface ILoadMoreView {
        void init(Context context, FootViewAdder footViewAdder, View.OnClickListener clickLoadMoreListener);

        void showNormal();

        void showFail(Exception e);

        void showNomore();

        void showLoading();

        void setFooterVisibility(boolean visible);
    }
}
