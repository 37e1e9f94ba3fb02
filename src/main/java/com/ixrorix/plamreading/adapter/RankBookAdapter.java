/*
 * Fills item_free_lv_layout rows, the layout RankAdapter also uses, with the books of one board
 * read from DataListAdapter's data list; setData from the base swaps in a new board and redraws.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.RankBook;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.ArrayList;

/**
 * The books of a leaderboard, numbered: "1. title", author, intro and hits.
 */
public class RankBookAdapter extends DataListAdapter<RankBook> {

    public RankBookAdapter(Context context, ArrayList<RankBook> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_free_lv_layout, parent, false);
        }
        // The row number is position + 1, so the first book shows as "1. " plus its title. Hits
        // get the suffix 人气, so 120 becomes "120人气". The state view is blanked so a reused row
        // shows nothing there.
        RankBook book = data.get(position);
        ((TextView) convertView.findViewById(R.id.book_title)).setText((position + 1) + ". " + book.getTitle());
        ((TextView) convertView.findViewById(R.id.book_writer)).setText(book.getContact());
        ((TextView) convertView.findViewById(R.id.book_intro)).setText(book.getDaodu());
        ((TextView) convertView.findViewById(R.id.book_state)).setText("");
        ((TextView) convertView.findViewById(R.id.book_word_num)).setText(book.getHits() + "人气");
        ImageByGlide.setImage(context, book.getPic(), (ImageView) convertView.findViewById(R.id.book_cover), R.drawable.img_book);
        return convertView;
    }
}
