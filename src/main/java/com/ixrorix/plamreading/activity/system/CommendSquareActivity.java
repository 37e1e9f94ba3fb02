/*
 * Shows two tabs, the comment square and the user's own comments, in a ViewPager bound to a
 * SlidingTabLayout. Its fragment adapter is created in doSomethingOnCreate and emptied and dropped
 * in onDestroy.
 */
package com.ixrorix.plamreading.activity.system;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.ixrorix.plamreading.fragment.CommentSquareFragment;
import com.ixrorix.plamreading.fragment.CommentSquareMineFragment;

/**
 * 描述:书评广场
 */

public class CommendSquareActivity extends BaseActivity {

    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;

    @Override
    public void reLoadData() {

    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_commend_square);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        SlidingTabLayout tabLayout = findViewById(R.id.sliding_tab_layout);
        tabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.colorAccent));
        tabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.gray));
        ViewPager mViewPager = findViewById(R.id.comment_square_vp);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(new CommentSquareFragment());
        // The fragment order here must match the title array passed to setViewPager below: index 0
        // is the square, index 1 is "mine".
        lViewPagerFragmentAdapter.addFragment(new CommentSquareMineFragment());
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        tabLayout.setViewPager(mViewPager, new String[]{"书评广场", "我的"});
    }

    @Override
    public void doSomethingOnResume() {
        // Called on every resume, not once at creation, so the back view is bound again each time
        // the screen returns.
        setBackView(R.id.comment_square_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's fragments are removed and the field is nulled after the super call, so the
        // adapter does not keep the fragments once the activity is gone.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }
}
