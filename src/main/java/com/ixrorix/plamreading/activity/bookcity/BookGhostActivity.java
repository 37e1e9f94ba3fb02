/*
 * Hosts two book-category pages, ghost stories and paranormal events, in a ViewPager with a
 * matching pair of radio tabs. doSomethingOnCreate finds the views, builds the pages and wires the
 * listeners in that order, since each step uses fields the one before fills. Page changes and tab
 * checks go to listener objects that receive this activity, and checkTab turns a page index into
 * the radio button to check.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.fragment.BookCategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 鬼故事 | 灵异事件 界面
 */
public class BookGhostActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page indexes used by checkTab; they match the order in which initData adds the fragments, so
	 * ghost is page 0 and paranormal is page 1.
	 */
	public static final int GHOST_TAB = 0;
	public static final int PARANORMAL_TAB = 1;
	ViewPager viewPager;

	private ImageView backButton;
	private ImageView moreButton;
	private RadioGroup radioGroup;
	private RadioButton ghostRadio;
	private RadioButton paranormalRadio;

	private GhostPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private BookCategoryFragment ghostFragment;
	private BookCategoryFragment paranormalFragment;

	protected boolean onBeforeCreate(Bundle savedInstanceState) {
		return false;
	}

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_book_ghost);
		isShowActionBar(false);
	}

	@Override
	public void doSomethingOnCreate() {
		initViews();
		initData();
		initListeners();
		showRootView();
	}

	@Override
	public void doSomethingOnResume() {
	}

	protected void initViews() {
		backButton = findViewById(R.id.navigation_back);
		moreButton = findViewById(R.id.navigation_more);
		hideMoreButton();
		viewPager = findViewById(R.id.content_container);
		radioGroup = findViewById(R.id.radio_group);
		ghostRadio = findViewById(R.id.ghost_rb);
		paranormalRadio = findViewById(R.id.paranormalPhenomena_rb);
	}

	protected void initData() {
		fragments = new ArrayList<Fragment>();
		ghostFragment = BookCategoryFragment.newInstance("d", "鬼故事");
		paranormalFragment = BookCategoryFragment.newInstance("d", "灵异事件");
		fragments.add(ghostFragment);
		fragments.add(paranormalFragment);
		pagerAdapter = new GhostPagerAdapter(getSupportFragmentManager(), fragments);
		// The limit equals the page count, here 2, so neither page is dropped when the other is
		// shown.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(pagerAdapter);
	}

	protected void initListeners() {
		backButton.setOnClickListener(this);
		ghostRadio.setOnClickListener(this);
		paranormalRadio.setOnClickListener(this);

		viewPager.addOnPageChangeListener(new GhostPageChangeListener(this));
		radioGroup.setOnCheckedChangeListener(new GhostTabCheckedListener(this));
	}
	@Override
	public void reLoadData() {
		
	}

	private void hideMoreButton() {
		// INVISIBLE rather than GONE, so the button still takes up its space in the navigation
		// bar.
		moreButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on the two radio buttons reach this switch but
		// match no case.
		switch (v.getId()) {
		case R.id.navigation_back:
			finish();
			break;
		}
	}

	private class GhostPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> fragments;

		public GhostPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of an exception.
			return fragments == null ? 0 : fragments.size();
		}

		// Pages are kept alive instead of being destroyed
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	/**
	 * Positions other than 0 and 1 check nothing. Checking a button inside radioGroup also fires
	 * the group's checked-change listener set in initListeners.
	 */
	final void checkTab(int position) {
		switch (position) {
		case GHOST_TAB:
			ghostRadio.setChecked(true);
			break;
		case PARANORMAL_TAB:
			paranormalRadio.setChecked(true);
			break;
		}
	}
}
