/*
 * Shows the user's total revenue, passed in by the caller, above two swipeable tabs. Each tab
 * holds a RevenueFragment created with a different argument. The fragment list and the tab titles
 * are handed to RevenuePagerAdapter together, and TabLayout is then bound to the ViewPager.
 */
package com.ixrorix.plamreading.activity.personal;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.adapter.RevenuePagerAdapter;

import com.ixrorix.plamreading.fragment.RevenueFragment;

import java.util.ArrayList;

/**
 * 我的邀请总收益
 */
public class MyInviteTotalRevenueActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton; // 返回
    private TextView titleView; // 标题
    private ImageView moreButton; // 更多
    private TextView inviteNumView; // 显示总收益
    private TabLayout tabLayout; // tab 布局
    private ViewPager viewPager; // 放收益的viewpager
    private ArrayList<Fragment> fragments; // fragment 数组
    /**
     * The default is overwritten in initData by the intent extra, which is null if the caller did
     * not supply it.
     */
    private String revenueNum = "0"; // 总收益
    private final String[] tabTitles = new String[]{"邀请收益", "充值收益"};

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_invite_total_revenue);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initView();
        initData();
        initListener();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initView() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        inviteNumView = findViewById(R.id.tv_my_invite_num);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLayout);

    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        titleView.setText("我的收益");
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initData() {
        initTitleBar();
        fragments = new ArrayList<>();
        revenueNum = getIntent().getStringExtra("my_revenve_num");
        inviteNumView.setText(revenueNum);
        ((TextView) findViewById(R.id.tv_my_invite_label)).setText("总收益");
        fragments.add(RevenueFragment.newInstance("1"));
        fragments.add(RevenueFragment.newInstance("2"));
        // A limit of 2 keeps both tab fragments alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new RevenuePagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // Must run after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
