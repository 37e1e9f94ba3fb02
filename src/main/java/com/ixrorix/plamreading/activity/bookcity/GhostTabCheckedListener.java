/*
 * Turns a radio button check into a page change on BookGhostActivity's pager: the
 * paranormalPhenomena button selects PARANORMAL_TAB, and any other checked id selects GHOST_TAB.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.widget.RadioGroup;

import com.ixrorix.plamreading.R;

/**
 * Shows the page of the checked radio button on the ghost screen.
 */
class GhostTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final BookGhostActivity activity;

    GhostTabCheckedListener(BookGhostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than paranormalPhenomena_rb, including -1 when the group is cleared, falls
        // to GHOST_TAB.
        activity.viewPager.setCurrentItem(checkedId == R.id.paranormalPhenomena_rb
                ? BookGhostActivity.PARANORMAL_TAB : BookGhostActivity.GHOST_TAB);
    }
}
