/*
 * A ScrollView that always allows overscroll, so the platform shows its edge effect when pulled
 * past either end.
 */
package com.ixrorix.plamreading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that may be pulled past its ends and springs back (the platform's overscroll).
 */
public class ReboundScrollView extends ScrollView {

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OVER_SCROLL_ALWAYS turns the effect on even when the content is too short to scroll.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
}
