/*
 * Builds the book-city screen: a five-page ViewPager under a sliding tab strip, with search,
 * category and welfare buttons in a custom action bar. The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroy. While registered, it recolours the tab text on
 * message 301 and collapses or expands the action bar on messages 21008 and 21007. A Handler posts
 * MessageEvent(2) every 5 seconds from the time the views are built until onDestroyView removes
 * its callbacks. The static PTYPE holds the last tab's statistics code and is shared with every
 * click handler that reports statistics.
 */
package com.ixrorix.plamreading.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookClassifyActivity;
import com.ixrorix.plamreading.activity.search.SearchActivity;
import com.ixrorix.plamreading.activity.personal.WelfareActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class Tab_3_Fragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    /**
     * Static, so every instance and any other class reading it share one value; it starts at 2 and
     * is rewritten on each tab selection.
     */
    public static int PTYPE = 2;
    private View actionBarLayout;
    /**
     * The two flags alternate so that at most one of collapse or expand can start at a time:
     * collapse needs isDoAnimUp, expand needs isDoAnimDown, and each flag is re-armed only when
     * the opposite animation ends.
     */
    private boolean isDoAnimUp = true, isDoAnimDown = false;
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Full action bar height, reused both as the collapse start value and as the expand end value,
     * so both animations cover the same range.
     */
    private int height = DpiUtils.dipTopx(48);
    private Handler mBannerHandler = new Handler();

    /**
     * Reposts itself at the end of each run, so one post starts an endless chain that lasts until
     * removeCallbacksAndMessages stops it.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            /**
             * 每5秒切换广告
             */
            EventBus.getDefault().post(new MessageEvent(2));
            mBannerHandler.postDelayed(bannerRunnable, 5000);
        }
    };

    public static Tab_3_Fragment newInstance() {
        return new Tab_3_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 绑定EventBus
         */
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_tab_3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 解绑EventBus
         */
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initAllViews() {
        showRootView();
        actionBarLayout = rootView.findViewById(R.id.custom_action_bar_layout);
        mViewPager = rootView.findViewById(R.id.book_city_vp);
        // The top padding reserves room for the action bar (height) plus another dipTopx(40) for
        // the tab strip. The onEvent animations later shrink only the first part, so the
        // dipTopx(40) stays.
        mViewPager.setPadding(0, height + DpiUtils.dipTopx(40), 0, 0);

        // With five pages, a limit of 4 keeps every page alive on both sides of the current one,
        // so switching tabs never rebuilds a page fragment.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Page order here must match the titles array below, because the tab strip maps titles to
        // pages by index.
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getReferenceActivity().getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(BookCityRecommendFragment.newInstance());
        lViewPagerFragmentAdapter.addFragment(BookCityManOrWomanFragment.newInstance("1"));
        lViewPagerFragmentAdapter.addFragment(BookCityManOrWomanFragment.newInstance("2"));
        lViewPagerFragmentAdapter.addFragment(BookCityPublishFragment.newInstance());
        lViewPagerFragmentAdapter.addFragment(NewBooksFragment.newInstance());

        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 4 carries the "NEW" badge: visiting it once stores false under "show_new",
                // so the badge set up further down is not shown on later launches.
                if (position == 4) {
                    SharedPreferencesUtil.getLocalInstance().putBoolean("show_new", false);
                    mSlidingTabLayout.hideMsg(4);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Clearing the queue before posting keeps a second call to initAllViews from starting a
        // second five-second chain alongside the first.
        mBannerHandler.removeCallbacksAndMessages(null);
        mBannerHandler.post(bannerRunnable);
        mSlidingTabLayout = rootView.findViewById(R.id.book_city_action_bar);
        mSlidingTabLayout.setTextSelectColor(SkinCompatResources.getColor(getSoftReferenceContext(), R.color.light_black));
        mSlidingTabLayout.setTextUnselectColor(SkinCompatResources.getColor(getSoftReferenceContext(), R.color.md_grey_500));
        String[] titles = {"精选", "男频", "女频", "出版", "新书"};
        mSlidingTabLayout.setViewPager(mViewPager, titles);
        // Splits the screen width evenly across the titles and converts the result back with
        // pxTodip, because setTabWidth expects that unit. For example, a width of 1080 with five
        // titles gives 216 before conversion.
        mSlidingTabLayout.setTabWidth(DpiUtils.pxTodip(DpiUtils.getWidth() / titles.length));
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The statistics target "to" depends on the previous PTYPE and the newly tapped
                // position. Example: with PTYPE 2, tapping position 1 gives to = 3, reports (2,
                // 3), and then sets PTYPE to 3. A position that no branch covers leaves to at 0.
                int to = 0;

                LogUtil.e(PTYPE);
                switch (PTYPE) {
                    case 2:
                        to = position + 2;
                        break;
                    case 3:

                        if (position == 0) {
                            to = 3;
                        } else if (position == 2) {
                            to = 4;
                        } else if (position == 3) {
                            to = 5;
                        }

                        break;
                    case 4:
                        if (position == 0) {
                            to = 3;
                        } else if (position == 1) {
                            to = 4;
                        } else if (position == 3) {
                            to = 5;
                        }

                        break;
                    case 5:
                        to = position + 3;
                        break;
                    case 10:
                        to = position + 3;
                        break;
                }
                // Selecting page 4 reports nothing and only sets PTYPE to 10. The next tap then
                // falls into case 10; for example, tapping position 0 gives to = 3, reports (10,
                // 3), and sets PTYPE back to 2.
                if (position != 4) {
                    PublicApiUtils.STATISTICS(PTYPE, to);
                    PTYPE = position + 2;
                } else {
                    PTYPE = 10;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // "show_new" defaults to true, so the badge appears until page 4 has been selected once.
        if (SharedPreferencesUtil.getLocalInstance().getBoolean("show_new", true)) {
            mSlidingTabLayout.showMsg(4, 100);
            MsgView msgView = mSlidingTabLayout.getMsgView(4);
            if (msgView != null) {
                msgView.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.msg_bg));
                // This cast assumes the MsgView sits inside a RelativeLayout. The badge is then
                // pinned to the tab's right edge with a right margin of dipTopx(10).
                RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
                marginParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                marginParams.rightMargin = DpiUtils.dipTopx(10);
                marginParams.leftMargin = DpiUtils.dipTopx(0);
                marginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                msgView.setLayoutParams(marginParams);
                msgView.setPadding(5, 2, 5, 2);
                msgView.setTextSize(6);
                msgView.setText("NEW");
            }

        }
        ImageView classify = rootView.findViewById(R.id.classify);
        classify.setOnClickListener(this);
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.bookstore_class));
        // Calling mutate gives this wrapped drawable its own state, so the grey tint does not
        // spread to other views that load the same bookstore_class resource.
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        classify.setImageDrawable(wrappedDrawable);
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.go_to_fuli).setOnClickListener(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, which the layout-parameter and colour
     * changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 301:
                // The colours come from ContextCompat with explicit night resources, picked by
                // Constants.isNightTheme, rather than from the skin lookup used in initAllViews.
                if (Constants.isNightTheme) {
                    mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.light_black_night));
                    mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_500_night));
                } else {
                    mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.light_black));
                    mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_500));
                }
                break;
            case 21008:
                // isDoAnimUp becomes false right after start(), so repeated 21008 events during or
                // after a collapse are ignored. isDoAnimDown turns true only in onAnimationEnd, so
                // expand cannot begin mid-collapse.
                if (isDoAnimUp) {
                    ValueAnimator animator = ValueAnimator.ofInt(height, 0);
                    mLayoutParams = actionBarLayout.getLayoutParams();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            // Each frame applies the same animated value to the bar height and to
                            // the pager's top padding, so the pages slide up together with the
                            // shrinking bar.
                            mLayoutParams.height = animatedValue;
                            actionBarLayout.setLayoutParams(mLayoutParams);
                            actionBarLayout.requestLayout();
                            mViewPager.setPadding(0, animatedValue + DpiUtils.dipTopx(40), 0, 0);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDoAnimDown = true;
                        }
                    });
                    animator.setDuration(200);
                    animator.start();
                    isDoAnimUp = false;
                }
                break;
            case 21007:
                if (isDoAnimDown) {
                    // This is the mirror of the collapse branch: the height goes from 0 back to
                    // height over 200 ms, and only this animation's end re-enables collapse.
                    ValueAnimator animator = ValueAnimator.ofInt(0, height);
                    mLayoutParams = actionBarLayout.getLayoutParams();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            mLayoutParams.height = animatedValue;
                            actionBarLayout.setLayoutParams(mLayoutParams);
                            actionBarLayout.requestLayout();
                            mViewPager.setPadding(0, DpiUtils.dipTopx(40) + animatedValue, 0, 0);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isDoAnimUp = true;
                        }
                    });
                    animator.setDuration(200);
                    animator.start();
                    isDoAnimDown = false;
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                // The PTYPE passed here is the code last stored by the tab listener, so the same
                // button reports a different first argument depending on which tab was last
                // chosen.
                PublicApiUtils.STATISTICS(PTYPE, 1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
                break;
            case R.id.classify:
                PublicApiUtils.STATISTICS(PTYPE, 2);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookClassifyActivity.class);
                break;
            case R.id.go_to_fuli:
                // Without a login, PublicApiUtils.IsSkipToMainActivity is called first and the
                // login screen opens instead of the welfare screen.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WelfareActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void reLoadData() {

    }

    /**
     * The adapter's fragments are removed and the adapter is nulled here, while initAllViews
     * builds a new one. Stopping the handler here also ends the banner chain that this view
     * started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
        mBannerHandler.removeCallbacksAndMessages(null);
    }
}
