/*
 * Opens BookDetailActivity for the tapped book of RankLfActivity's list, passing the id of the
 * adapter's item as book_id.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.view.View;
import android.widget.AdapterView;

import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

/**
 * A tap on a board's book opens the book.
 */
class RankItemClickListener implements AdapterView.OnItemClickListener {
    private final RankLfActivity activity;

    RankItemClickListener(RankLfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shared MapUtils map is cleared first so keys from another screen start do not travel
        // along; the position indexes the adapter directly, so the adapter must hold the rows the
        // list shows.
        MapUtils.getMap().clear();
        MapUtils.getMap().put("book_id", activity.adapter.getItem(position).getId());
        SkipActivityUtil.DoSkipToActivityByClass(activity, BookDetailActivity.class, MapUtils.getMap());
    }
}
