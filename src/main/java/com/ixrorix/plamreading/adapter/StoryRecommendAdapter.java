/*
 * Shows each StoryItem's title as one line through TextListAdapter.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import com.ixrorix.plamreading.entity.StoryItem;

import java.util.List;

/**
 * Story titles (the recommended stories under a short story, a category's stories).
 */
public class StoryRecommendAdapter extends TextListAdapter<StoryItem> {
    public StoryRecommendAdapter(Context context, List<StoryItem> data) {
        super(context, data);
    }

    /**
     * Same as setData: replaces the list reference and redraws.
     */
    public void setItems(List<StoryItem> items) {
        setData(items);
    }

    @Override
    protected String textOf(StoryItem item) {
        return item.getTitle();
    }
}
