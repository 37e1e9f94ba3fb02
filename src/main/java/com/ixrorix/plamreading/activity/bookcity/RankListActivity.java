/*
 * Shows a fixed list of seven ranking categories, each with an icon, a title and a one-line
 * tagline, built in memory and handed to RankAdapter together with a parallel list of short codes.
 * setRootView inflates the layout with the action bar hidden. doSomethingOnCreate then finds the
 * views, fills the list, wires the back button and finally shows the root view. findViews must run
 * before initData, because initData writes into the views it finds.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.view.SelfListView;

import com.ixrorix.plamreading.adapter.RankAdapter;

import com.ixrorix.plamreading.entity.RankItem;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView, moreView;
    private TextView titleView;
    private SelfListView rankListView;
    protected boolean needsStatusBar(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_ranklist);
        isShowActionBar(false);
    }

    @Override
    public void doSomethingOnCreate() {
        findViews();
        initData();
        setListeners();
        showRootView();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void findViews() {
        backView = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreView = findViewById(R.id.navigation_more);
        rankListView = findViewById(R.id.lv_ranklist);
    }

    protected void initData() {
        initTitleBar();

        // The seven entries are built in display order, and the list below is built in the same
        // order, so both must be changed together.
        List<RankItem> rankItems = new ArrayList<>();
        rankItems.add(new RankItem(R.drawable.rank_01, "最强热销榜", new String[]{"作品销量超前,不容错过"}));
        rankItems.add(new RankItem(R.drawable.rank_02, "火爆点击榜", new String[]{"人气力作，大家最爱"}));
        rankItems.add(new RankItem(R.drawable.rank_03, "新书龙凤榜", new String[]{"新书新题材，绝对亮瞎你的眼睛"}));
        rankItems.add(new RankItem(R.drawable.rank_04, "经典完结榜", new String[]{"经典完结小说，绝对好看"}));
        rankItems.add(new RankItem(R.drawable.rank_05, "男生爱看榜", new String[]{"男生最喜欢的，你懂的哟"}));
        rankItems.add(new RankItem(R.drawable.rank_06, "女生爱看榜", new String[]{"清纯、腐文，除了这里还有哪里"}));
        rankItems.add(new RankItem(R.drawable.rank_07, "鬼故事榜", new String[]{"精品原创鬼故事"}));

        // Both lists hold seven entries in the same order: position 0 pairs the first ranking with
        // "rx" and position 6 pairs the last with "ggs". Adding, removing or reordering a ranking
        // means editing both lists in step.
        List<String> apisList = new ArrayList<>();
        apisList.add("rx");
        apisList.add("dj");
        apisList.add("lf");
        apisList.add("wj");
        apisList.add("nza");
        apisList.add("uza");
        apisList.add("ggs");

        RankAdapter adapter = new RankAdapter(this, 0, rankItems, apisList);
        rankListView.setAdapter(adapter);
    }

    protected void setListeners() {
        // Only the back view gets a listener, because initTitleBar hides moreView; onClick
        // therefore handles just the navigation_back id.
        backView.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {

    }

    private void initTitleBar() {
        // INVISIBLE rather than GONE keeps the view's space in the title bar, so the title keeps
        // the position the layout gives it.
        moreView.setVisibility(View.INVISIBLE);
        titleView.setText("排行");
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
