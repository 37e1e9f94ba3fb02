/*
 * Shows a fixed, read-only explanation of fan values in a list, with a back arrow that closes the
 * screen. doSomethingOnCreate binds the views, sets the title and adapter, then wires the back
 * button; nothing is fetched or reloaded later.
 */
package com.ixrorix.plamreading.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.adapter.FansAdapter;
import com.ixrorix.plamreading.bean.FansBean;

/**
 * 简介：粉丝值说明页面
 */

public class FansIntroActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private ListView fansListView;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_fans_intro);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        fansListView = findViewById(R.id.lv_fans);
    }

    protected void initData() {
        //设置导航条
        setNavigationTitle();
        // The rows come from FansBean's fixed list and are set only once here.
        fansListView.setAdapter(new FansAdapter(this, FansBean.getFansValueList()));
        // Rows are display only, so taps on the list do nothing.
        fansListView.setClickable(false);
    }

    private void setNavigationTitle() {
        titleView.setText("粉丝值说明");
        // The more button is hidden but keeps its space in the navigation bar.
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * The list comes from a fixed source set once in initData, so a reload has nothing to refresh.
     */
    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            default:
                break;
        }
    }
}
