/*
 * Subclasses supply textOf; getView writes that text into Android's simple_list_item_1 row,
 * reusing the recycled row when there is one.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text per item (the base of the suggestion, history and story lists).
 */
public abstract class TextListAdapter<T> extends DataListAdapter<T> {

    public TextListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    protected abstract String textOf(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1's root is a TextView, which is why the row itself is cast and
            // written to below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(textOf(data.get(position)));
        return convertView;
    }
}
