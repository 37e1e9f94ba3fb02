package com.ixrorix.plamreading.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import adapter.FansAdapter;

import common.FansRepository;

/**
 * 简介：粉丝值说明页面
 */

public class FansIntroActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private ListView fansListView;

    @Override
    protected boolean isFullScreen(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_fans_intro);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.navigation_back);
        titleView = (TextView) findViewById(R.id.navigation_title);
        moreButton = (ImageView) findViewById(R.id.navigation_more);
        fansListView = (ListView) findViewById(R.id.lv_fans);
        // nightMaskView is not declared in this class, so the field comes from BaseActivity. It is
        // set to the layout's custom_night_mask view.
        nightMaskView = findViewById(R.id.custom_night_mask);
    }

    @Override
    protected void initData() {
        //设置导航条
        setNavigationTitle();
        // The rows come from FansRepository's fixed list and are set only once here.
        fansListView.setAdapter(new FansAdapter(this, FansRepository.getFansValueList()));
        // The list is made non-clickable, since the rows are only explanations.
        fansListView.setClickable(false);
    }

    private void setNavigationTitle() {
        titleView.setText("粉丝值说明");
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void refreshData() {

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
