// Stand-in for the maker's widget library (com.ixrorix.jframework.widget) LoadMoreListView: a ListView that
// calls OnLoadMoreListener once each time its last row comes into view.
package com.ixrorix.jframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private int lastNotifiedCount = -1;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row shows and the list has grown since the last call, so one page
        // end asks for one more page.
        if (onLoadMoreListener != null && totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != lastNotifiedCount) {
            lastNotifiedCount = totalItemCount;
            onLoadMoreListener.onLoadMore();
        }
    }
}
