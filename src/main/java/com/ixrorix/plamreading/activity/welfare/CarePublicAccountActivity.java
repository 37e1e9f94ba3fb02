/*
 * Static page for following the official account. It sets the title, shows the layout at once, and
 * a tap on the care view opens a GGHDialog. Nothing is loaded, so reLoadData and the resume hook
 * do nothing.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.view.View;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.custom_views.dialog.GGHDialog;

/**
 * 关注公众号 (the task for a WeChat-bound user): how to follow the official account.
 */
public class CarePublicAccountActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_care_public_account);
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle("关注公众号");
        showRootView();
        findViewById(R.id.care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GGHDialog().show(getFragmentManager());
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
