/*
 * Inflates activity_charpter_pl as its root view and leaves the create, resume and reload hooks
 * from BaseActivity empty, so it loads no data of its own.
 */
package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

public class CharpterPlActivity extends BaseActivity {


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_charpter_pl);
    }

    @Override
    public void doSomethingOnCreate() {

    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
