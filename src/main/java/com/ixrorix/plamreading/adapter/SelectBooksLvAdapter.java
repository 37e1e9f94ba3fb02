/*
 * Shows SelectBookBean items from ArrayAdapter's own list, one item_select_book row per item,
 * reusing convertView when the list recycles a row.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.SelectBookEntity;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Book rows: cover, title, author and intro.
 */
public class SelectBooksLvAdapter extends ArrayAdapter<SelectBookEntity.SelectBookBean> {

    public SelectBooksLvAdapter(Context context, int resource, List<SelectBookEntity.SelectBookBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows always come from item_select_book here, whatever resource id the constructor
            // received.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_book, parent, false);
        }
        SelectBookEntity.SelectBookBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.book_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.book_author)).setText(item.getContact());
        ((TextView) convertView.findViewById(R.id.book_intro)).setText(item.getDaodu());
        // Every field, the cover included, is set on each bind, so a recycled row never keeps the
        // last book's data.
        ImageByGlide.setImage(getContext(), item.getPic(), (ImageView) convertView.findViewById(R.id.book_cover), R.drawable.shell_book_cover);
        return convertView;
    }
}
