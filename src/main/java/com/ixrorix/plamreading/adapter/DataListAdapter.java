/*
 * Base for TextListAdapter and RankBookAdapter, which read the protected context and data fields
 * directly in their getView.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The list plumbing shared by the simple list adapters: holds the context and the items, counts
 * them and hands them out by position; setData replaces the items and refreshes the list.
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> data;

    public DataListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Swaps the reference rather than copying the list, so later changes to the passed list show
     * up at the next refresh.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when the list is
        // reordered.
        return position;
    }
}
