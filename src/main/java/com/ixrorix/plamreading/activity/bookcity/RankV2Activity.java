/*
 * Shows the leaderboard in three tabs of RankTabFragment, one per category ("1", "2", "3", each
 * created with "sytj"), with a selection control in the title bar that switches every tab between
 * week, month and year. It issues no request of its own, since reLoadData is empty. The tab shown
 * first follows Constants.getSex(), and the selection listener calls switchPeriod on all three
 * fragments so they stay on the same period.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.view.SelectionLayout;

import com.ixrorix.plamreading.adapter.TabPagerAdapter;

import com.ixrorix.plamreading.fragment.RankTabFragment;

import com.ixrorix.plamreading.publics.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜(新版).
 */
public class RankV2Activity extends BaseActivity implements View.OnClickListener {

    // ui
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private SelectionLayout selectionLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // data
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    private String[] tabTitles;

    /**
     * Kept as fields so the selection listener can reach each tab's fragment directly, without
     * going through the list.
     */
    private RankTabFragment maleFragment;
    private RankTabFragment femaleFragment;
    private RankTabFragment publishingFragment;

    /**
     * One group of three labels; in the listener option 0 maps to "week", 1 to "month" and 2 to
     * "year", so this order must match that switch.
     */
    private List<List<String>> selectionOptions = new ArrayList<List<String>>() {
        {
            add(new ArrayList<String>() {
                {
                    add("周榜");
                    add("月榜");
                    add("年榜");
                }
            });
        }
    };

    private View nightMask;

    @Override
    public void doSomethingOnCreate() {
        findViews();
        initViews();
        bindListeners();
        showRootView();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected boolean isSwipeBackEnabled(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_rank);
        isShowActionBar(false);
    }

    protected void findViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp);
        nightMask = findViewById(R.id.custom_night_mask);
        selectionLayout = findViewById(R.id.mselectionlayout);
    }

    protected void initViews() {
        setupTitleBar();

        tabTitles = new String[]{"男频", "女频", "出版"};
        fragments = new ArrayList<Fragment>();

        maleFragment = RankTabFragment.newInstance("sytj", "1");
        femaleFragment = RankTabFragment.newInstance("sytj", "2");
        publishingFragment = RankTabFragment.newInstance("sytj", "3");

        fragments.add(maleFragment);
        fragments.add(femaleFragment);
        fragments.add(publishingFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // A limit of 3 keeps all three tabs alive, so a period switch reaches fragments whose
        // pages are off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // "1" opens the first tab, "2" the second and "3" the third; any other value leaves the
        // pager on its first page.
        String topType = Constants.getSex();
        switch (topType) {
            case "1":
                viewPager.setCurrentItem(0);
                break;
            case "2":
                viewPager.setCurrentItem(1);
                break;
            case "3":
                viewPager.setCurrentItem(2);
                break;
        }
        // Called after setCurrentItem so the selected tab matches the page chosen from the stored
        // value.
        tabLayout.setupWithViewPager(viewPager);

        if (selectionLayout != null) {
            // The option lists are passed as an array, one element per group, here a single group.
            selectionLayout.setData(selectionOptions.toArray(new List[selectionOptions.size()]));
            selectionLayout.setOnSelectListener(new SelectionLayout.OnSelectListener() {
                @Override
                public void onSelect(int groupIndex, int optionIndex, String keyword) {
                    // groupIndex and keyword are ignored; only optionIndex counts, e.g. option 1
                    // sends "month" to all three fragments, and an index outside 0 to 2 changes
                    // nothing.
                    switch (optionIndex) {
                        case 0:
                            maleFragment.switchPeriod("week");
                            femaleFragment.switchPeriod("week");
                            publishingFragment.switchPeriod("week");
                            break;
                        case 1:
                            maleFragment.switchPeriod("month");
                            femaleFragment.switchPeriod("month");
                            publishingFragment.switchPeriod("month");
                            break;
                        case 2:
                            maleFragment.switchPeriod("year");
                            femaleFragment.switchPeriod("year");
                            publishingFragment.switchPeriod("year");
                            break;
                    }
                }
            });
        }
    }

    private void setupTitleBar() {
        moreButton.setVisibility(View.GONE);
        // Runs before the null check in initViews, so the layout must contain the selection layout
        // for this screen to start.
        selectionLayout.setVisibility(View.VISIBLE);
        titleView.setText("排行榜");
    }

    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {
        // 本页不调用父类方法
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
