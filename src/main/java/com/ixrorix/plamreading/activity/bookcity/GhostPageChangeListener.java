/*
 * Passes each page selection of the ViewPager to BookGhostActivity.checkTab with the page
 * position, so the tab for a swiped-to page becomes checked.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the ghost screen's radio buttons on the shown page.
 */
class GhostPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final BookGhostActivity activity;

    GhostPageChangeListener(BookGhostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.checkTab(position);
    }
}
