/*
 * Serves a fixed list of fragments to a ViewPager and the matching tab names to its tab strip; the
 * page count comes from the fragment list alone.
 */
package com.ixrorix.plamreading.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The invite-revenue pages with their tab titles.
 */
public class RevenuePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public RevenuePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as there are fragments, or this index runs
        // past the array's end.
        return mTitles[position];
    }
}
