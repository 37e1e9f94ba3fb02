/*
 * ViewPager whose touch paging can be switched off at run time with setScroll. While it is off,
 * setCurrentItem and other calls from code still change pages.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setScroll(false)); pages then change only in code.
 */
public class CustomScrollViewPager extends ViewPager {
    private boolean isScroll = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off this returns false without calling super, so the pager neither
        // takes touches from its children nor starts a drag.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes no touch at all while scrolling is off, so the events stay with the views
        // behind the pager.
        return isScroll && super.onTouchEvent(ev);
    }
}
