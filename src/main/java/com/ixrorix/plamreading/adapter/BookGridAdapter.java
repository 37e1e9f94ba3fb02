/*
 * Fills grid cells, each with a cover and a title, from the BookItem list held by DataListAdapter.
 * getView inflates a cell only when no view is passed in for reuse. It then sets the title and
 * requests the cover on every call, so a reused cell is refreshed for its new position. The cover
 * is loaded through ImageByGlide with img_book passed as the default image.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.BookItem;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * Book cells of a grid: cover and title.
 */
public class BookGridAdapter extends DataListAdapter<BookItem> {

    public BookGridAdapter(Context context, List<BookItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_case_gv_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.book_name)).setText(data.get(position).getTitle());
        ImageByGlide.setImage(context, data.get(position).getImageUrl(), (ImageView) convertView.findViewById(R.id.book_cover), R.drawable.img_book);
        return convertView;
    }
}
