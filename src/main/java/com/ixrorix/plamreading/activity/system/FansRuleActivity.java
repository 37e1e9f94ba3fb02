/*
 * Shows a fixed, read-only table of fan levels. Twelve FansBean rows, each a level name, a value
 * string and a badge drawable, are built in code and given to a FansAdapter on a ScrollListView.
 * The list takes no clicks or focus.
 */
package com.ixrorix.plamreading.activity.system;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.FansAdapter;
import com.ixrorix.plamreading.bean.FansBean;
import com.ixrorix.plamreading.custom_views.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class FansRuleActivity extends BaseActivity {

    @Override
    public void reLoadData() {

    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_fans_rule);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        // Rows go from "无名" at "1" to "天书至尊" at "1000000", with values rising row by row, and the
        // list shows them in this order. The values are plain strings, so FansAdapter gets text,
        // not numbers.
        List<FansBean> list = new ArrayList<>();
        list.add(new FansBean("无名", "1", R.drawable.ic_vip_0));
        list.add(new FansBean("书虫", "500", R.drawable.ic_vip_1));
        list.add(new FansBean("书迷", "1000", R.drawable.ic_vip_2));
        list.add(new FansBean("书狂", "4000", R.drawable.ic_vip_3));
        list.add(new FansBean("书尊", "7000", R.drawable.ic_vip_4));
        list.add(new FansBean("书王", "10000", R.drawable.ic_vip_5));
        list.add(new FansBean("书皇", "40000", R.drawable.ic_vip_6));
        list.add(new FansBean("书帝", "70000", R.drawable.ic_vip_7));
        list.add(new FansBean("书圣", "100000", R.drawable.ic_vip_8));
        list.add(new FansBean("书仙", "400000", R.drawable.ic_vip_9));
        list.add(new FansBean("书神", "700000", R.drawable.ic_vip_10));
        list.add(new FansBean("天书至尊", "1000000", R.drawable.ic_vip_11));
        ScrollListView listView = findViewById(R.id.rule_lv);
        listView.setAdapter(new FansAdapter(this, list));
        // Turning off clicks and both kinds of focus keeps the list purely for display, so no row
        // takes taps or keyboard focus.
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("粉丝值说明");
    }

}
