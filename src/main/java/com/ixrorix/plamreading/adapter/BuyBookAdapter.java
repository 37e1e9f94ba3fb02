/*
 * Feeds bought chapters to PersonalListAdapter: the chapter title on the first line, then price
 * and time. For example, a price of 20 gives "20书币  " followed by the time.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import com.ixrorix.plamreading.bean.personal.BuyBookInfo;

import java.util.List;

/**
 * The bought chapters of a book: chapter title, then the price and the time.
 */
public class BuyBookAdapter extends PersonalListAdapter<BuyBookInfo> {

    public BuyBookAdapter(Context context, List<BuyBookInfo> list) {
        super(context, list);
    }

    @Override
    protected String title(BuyBookInfo item) {
        return item.getTitle();
    }

    @Override
    protected String info(BuyBookInfo item) {
        return item.getPrice() + "书币  " + item.getTime();
    }
}
