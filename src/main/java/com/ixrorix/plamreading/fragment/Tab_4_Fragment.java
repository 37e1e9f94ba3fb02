/*
 * Builds a static discovery page of entry buttons that each open another activity. Every tap first
 * goes through ViewsUtils.setViewNotDoubleClick. It then reports PublicApiUtils.STATISTICS with
 * the fixed PTYPE 6 and a per-button index from 1 to 10, logs a named MobclickAgent event, and
 * navigates. The welfare and invite entries open their screens only when Constants.isLogin() is
 * true; otherwise they call IsSkipToMainActivity and open the login screen. Each time the page
 * becomes visible, it reports index 0.
 */
package com.ixrorix.plamreading.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookListActivity;
import com.ixrorix.plamreading.activity.book.ChoiceActivity;
import com.ixrorix.plamreading.activity.book.SpecialTopicActivity;
import com.ixrorix.plamreading.activity.personal.WelfareActivity;
import com.ixrorix.plamreading.activity.system.CommendSquareActivity;
import com.ixrorix.plamreading.activity.bookcity.RankListActivity;
import com.ixrorix.plamreading.activity.search.SearchActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.system.QuestionAnswerActivity;
import com.ixrorix.plamreading.activity.welfare.GetRedPacketByInviteActivity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;

public class Tab_4_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Unlike the book-city tab, this code is final, so every statistics call from this page
     * carries 6 as its first argument.
     */
    public static final int PTYPE = 6;

    public static Tab_4_Fragment newInstance() {
        return new Tab_4_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_tab_4);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        showRootView();
        ImageView search = rootView.findViewById(R.id.fm_find_search_iv);
        search.setOnClickListener(this);
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search));
        // Calling mutate makes the tint apply only to this copy of icon_search, not to other views
        // that use the same resource.
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable,ContextCompat.getColor(getSoftReferenceContext(),R.color.md_grey_94));
        search.setImageDrawable(wrappedDrawable);
        TwinklingRefreshLayout refreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        // Both pull-to-refresh and load-more are turned off, so the refresh layout only provides
        // scrolling and overscroll for the static content.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        rootView.findViewById(R.id.rank).setOnClickListener(this);
        rootView.findViewById(R.id.free).setOnClickListener(this);
        rootView.findViewById(R.id.invite).setOnClickListener(this);
        rootView.findViewById(R.id.hot).setOnClickListener(this);
        rootView.findViewById(R.id.topic).setOnClickListener(this);
        rootView.findViewById(R.id.choice).setOnClickListener(this);
        rootView.findViewById(R.id.welfare).setOnClickListener(this);
        rootView.findViewById(R.id.question).setOnClickListener(this);
        rootView.findViewById(R.id.comment_square).setOnClickListener(this);

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {
        // This runs on every onVisible callback, so each return to the page sends another (6, 0)
        // report, not just the first one.
        PublicApiUtils.STATISTICS(PTYPE, 0);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View view) {
        // This is applied before the switch, so it affects every button, including the ones that
        // bounce to the login screen.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.fm_find_search_iv:
                // Search and welfare log the Umeng event before the internal statistics call,
                // while the later cases do it the other way round; the two calls do not depend on
                // each other's order.
                MobclickAgent.onEvent(getContext(),"v2_find_find");
                PublicApiUtils.STATISTICS(PTYPE, 1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
                break;
            case R.id.welfare:
                MobclickAgent.onEvent(getContext(),"v2_find_welfare");
                PublicApiUtils.STATISTICS(PTYPE, 2);
                // If the user is logged out, the login screen opens instead, but the statistics
                // and Umeng events above have already been recorded.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WelfareActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                }
                break;
            case R.id.comment_square:
                PublicApiUtils.STATISTICS(PTYPE, 3);
                MobclickAgent.onEvent(getContext(),"v2_find_comment_square");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), CommendSquareActivity.class);
                break;
            case R.id.question:
                PublicApiUtils.STATISTICS(PTYPE, 4);
                MobclickAgent.onEvent(getContext(),"v2_find_question");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), QuestionAnswerActivity.class);

                break;
            case R.id.rank:
                PublicApiUtils.STATISTICS(PTYPE, 5);
                MobclickAgent.onEvent(getContext(),"v2_find_rank");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RankListActivity.class);

                break;
            case R.id.free:
                PublicApiUtils.STATISTICS(PTYPE, 6);
                MobclickAgent.onEvent(getContext(),"v2_find_share_free");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareGetBookActivity.class);

                break;
            case R.id.invite:
                PublicApiUtils.STATISTICS(PTYPE, 7);
                MobclickAgent.onEvent(getContext(),"v2_find_invited");
                // Uses the same login gate as welfare; the invite activity opens only when
                // Constants.isLogin() is true.
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GetRedPacketByInviteActivity.class);
                } else {
                    PublicApiUtils.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                }

                break;
            case R.id.hot:
                PublicApiUtils.STATISTICS(PTYPE, 8);
                MobclickAgent.onEvent(getContext(),"v2_find_hot");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListActivity.class);

                break;
            case R.id.topic:
                PublicApiUtils.STATISTICS(PTYPE, 9);
                MobclickAgent.onEvent(getContext(),"v2_find_topic");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SpecialTopicActivity.class);

                break;
            case R.id.choice:
                // Choice has the highest index, 10, in this page's 1 to 10 sequence; index 0 is
                // reserved for the visibility report in onVisible.
                PublicApiUtils.STATISTICS(PTYPE, 10);
                MobclickAgent.onEvent(getContext(),"v2_find_choice");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ChoiceActivity.class);
                break;
        }
    }
}
