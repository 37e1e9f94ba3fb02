// Stand-in for the maker's widget library (com.ixrorix.jframework.widget) LoadMoreListView: a ListView that
// calls OnLoadMoreListener once each time its last data row comes into view.
package com.ixrorix.jframework.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean armed = true;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            armed = true;
        }
    };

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

    /** A change of the adapter's data arms the list for one more call. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        armed = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last data row (headers and footers aside) shows, once until the data
        // changes, so one page end asks for one more page.
        int lastData = totalItemCount - getFooterViewsCount() - 1;
        if (onLoadMoreListener != null && armed && lastData >= getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount > lastData) {
            armed = false;
            onLoadMoreListener.onLoadMore();
        }
    }
}
