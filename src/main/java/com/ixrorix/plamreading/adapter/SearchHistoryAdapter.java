/*
 * Shows each SearchHistory's keyword as one line via TextListAdapter; rows keep the order of the
 * list given, as nothing here sorts it.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import com.ixrorix.plamreading.entity.SearchHistory;

import java.util.List;

/**
 * The search history, newest first.
 */
public class SearchHistoryAdapter extends TextListAdapter<SearchHistory> {
    public SearchHistoryAdapter(Context context, List<SearchHistory> data) {
        super(context, data);
    }

    @Override
    protected String textOf(SearchHistory item) {
        return item.getKeyword();
    }
}
