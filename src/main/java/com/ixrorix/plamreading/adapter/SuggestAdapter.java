/*
 * Shows each suggestion string unchanged as one line through TextListAdapter; setData from the
 * base swaps the suggestions and redraws.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import java.util.List;

/**
 * Search suggestions under the search box.
 */
public class SuggestAdapter extends TextListAdapter<String> {
    public SuggestAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected String textOf(String item) {
        return item;
    }
}
