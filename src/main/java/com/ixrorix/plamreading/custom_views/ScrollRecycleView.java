/*
 * RecyclerView meant to sit inside a scroll view. It replaces the height it is given with an
 * almost unlimited upper bound, so it lays out every row and does no scrolling of its own.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView inside a scroll view: it measures to the full height of its rows.
 */
public class ScrollRecycleView extends RecyclerView {
    public ScrollRecycleView(Context context) {
        super(context);
    }

    public ScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The same trick as a ListView height override: Integer.MAX_VALUE >> 2 fills MeasureSpec's
        // size bits, and AT_MOST lets the height follow the rows.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
