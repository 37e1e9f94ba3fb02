/*
 * Shows three tabs of coupon lists, each a QuanListFragment in a ViewPager, under a styled
 * SlidingTabLayout. A right-side action opens a usage-instructions dialog. Tapping a tab moves the
 * pager, and setViewPager binds the pager back to the tabs. Nothing is loaded over the network
 * here, so the root view is shown at once and reLoadData does nothing.
 */
package com.ixrorix.plamreading.activity.personal;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.ixrorix.plamreading.custom_views.dialog.DirectionForUseDialog;
import com.ixrorix.plamreading.fragment.QuanListFragment;

public class MyQuanActivity extends BaseActivity {

    private SlidingTabLayout mCommonTabLayout;
    private ViewPager mViewPager;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_quan);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // Tab labels, in the same order as the fragments added below; setViewPager pairs them by
        // index, so both need three entries.
        String[] lStrings = {"可使用","已使用","已过期"};
        mCommonTabLayout = findViewById(R.id.common_tab_layout);
        mCommonTabLayout.setTabWidth(100);
        mCommonTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.white));
        mCommonTabLayout.setTextUnselectColor(ContextCompat.getColor(this,R
                .color.md_grey_400));
        mCommonTabLayout.setTabPadding(15);
        mCommonTabLayout.setIndicatorGravity(Gravity.CENTER);
        mCommonTabLayout.setIndicatorCornerRadius(15);
        mCommonTabLayout.setIndicatorColor(ContextCompat.getColor(this,R
                .color.colorAccent));
        mCommonTabLayout.setIndicatorHeight(30);

        // The listener reads mViewPager, which is assigned further down; it only runs on a user
        // tap after onCreate has finished.
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager = findViewById(R.id.quan_vp);
        ViewPagerFragmentAdapter lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // Arguments "1", "2" and "3" go to the first, second and third tab in that order.
        lViewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("1"));
        lViewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("2"));
        lViewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("3"));
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        mCommonTabLayout.setViewPager(mViewPager, lStrings);
        isShowRightTv(true);
        mActionRightTv.setText("使用说明");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DirectionForUseDialog lDirectionForUseDialog = new DirectionForUseDialog();
                // Shown through the platform FragmentManager, not the support one the pager uses,
                // and tagged "quan".
                lDirectionForUseDialog.show(getFragmentManager(),"quan");
            }
        });

    }

    @Override
    public void doSomethingOnResume() {
        setTitle("我的书券");

    }

    @Override
    public void reLoadData() {

    }

}
