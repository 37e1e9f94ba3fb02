/*
 * Feeds event items to PersonalListAdapter. The title line is the item's title, and the info line
 * joins description and time with two spaces, for example "Read more  10:00".
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import com.ixrorix.plamreading.bean.personal.ActivityItem;

import java.util.List;

/**
 * The events: title, then the description and the time.
 */
public class ActivityAdapter extends PersonalListAdapter<ActivityItem> {

    public ActivityAdapter(Context context, List<ActivityItem> list) {
        super(context, list);
    }

    @Override
    protected String title(ActivityItem item) {
        return item.getTitle();
    }

    @Override
    protected String info(ActivityItem item) {
        return item.getDescription() + "  " + item.getTime();
    }
}
