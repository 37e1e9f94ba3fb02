/*
 * Builds book rows from the BookItem list held by DataListAdapter. Each row shows the title,
 * contact as the writer, daodu as the intro, tag as the state, and the cover with img_book passed
 * as the default image. A row is inflated only when none is passed in for reuse, so every field is
 * set again on each call.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * Book rows: cover, title, author and intro.
 */
public class BookListAdapter extends DataListAdapter<BookItem> {

    public BookListAdapter(Context context, List<BookItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_free_lv_layout, parent, false);
        }
        // A null or empty tag becomes "", and the word count is always cleared, so a reused row
        // keeps neither value from an earlier book.
        BookItem book = data.get(position);
        ((TextView) convertView.findViewById(R.id.book_title)).setText(book.getTitle());
        ((TextView) convertView.findViewById(R.id.book_writer)).setText(book.getContact());
        ((TextView) convertView.findViewById(R.id.book_intro)).setText(book.getDaodu());
        ((TextView) convertView.findViewById(R.id.book_state)).setText(TextUtils.isEmpty(book.getTag()) ? "" : book.getTag());
        ((TextView) convertView.findViewById(R.id.book_word_num)).setText("");
        ImageByGlide.setImage(context, book.getImageUrl(), (ImageView) convertView.findViewById(R.id.book_cover), R.drawable.img_book);
        return convertView;
    }
}
