/*
 * Subclasses such as InviteFriendAdapter supply only title and info. getView inflates
 * item_personal_two_lines once per recycled row and writes both texts for the item at that
 * position.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrorix.plamreading.R;

import java.util.List;

/**
 * A list of rows with a title and an info line, for the personal screens' plain lists;
 * setData replaces the rows.
 */
public abstract class PersonalListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected List<T> mList;

    public PersonalListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference without copying and redraws, so the caller's list is the one
     * read from then on.
     */
    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    protected abstract String title(T item);

    protected abstract String info(T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is rebound in full below, so it never shows a previous item's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_two_lines, parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.personal_item_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.personal_item_info)).setText(info(item));
        return convertView;
    }
}
