/*
 * Supplies the default load-more footer. Each madeLoadMoreView call returns a new LoadMoreView,
 * which creates its TextView in init and hands it to the FootViewAdder to be attached. After that,
 * only its text and click listener change with the state. States that invite a tap keep the
 * listener given to init; loading and no-more drop it, so the footer cannot start a second
 * request.
 */
package com.dralelor.qhrefreshcomponent.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * A one-line text footer: more, loading, no more, or failed (tap to try again).
 */
public class DefaultLoadMoreViewFactory implements ILoadMoreViewFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreView();
    }

    private static class LoadMoreView implements ILoadMoreView {
        private TextView footer;
        private View.OnClickListener clickLoadMoreListener;

        @Override
        public void init(Context context, FootViewAdder footViewAdder, View.OnClickListener clickLoadMoreListener) {
            this.clickLoadMoreListener = clickLoadMoreListener;
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            // 12dp of top and bottom padding, truncated; at density 3.0 that is 36 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            // AbsListView.LayoutParams, since the footer is placed in a list view as one of its
            // rows.
            footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            footViewAdder.addFootView(footer);
            showNormal();
        }

        @Override
        public void showNormal() {
            show("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a", clickLoadMoreListener);
        }

        @Override
        public void showFail(Exception e) {
            show("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d", clickLoadMoreListener);
        }

        @Override
        public void showNomore() {
            show("\u6ca1\u6709\u66f4\u591a\u4e86", null);
        }

        @Override
        public void showLoading() {
            show("\u6b63\u5728\u52a0\u8f7d...", null);
        }

        @Override
        public void setFooterVisibility(boolean visible) {
            footer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private void show(String text, View.OnClickListener listener) {
            footer.setText(text);
            footer.setOnClickListener(listener);
            // setOnClickListener(null) does not clear clickability, so setClickable is set
            // explicitly; without it a no-more footer would still take taps.
            footer.setClickable(listener != null);
        }
    }
}
