/*
 * Shows an earnings leaderboard that switches between a weekly board and an all-time board through
 * a radio group. Each board's rows are fetched from the server and cached in a list of their own.
 * The adapter always draws mResultBeans, which is refilled from whichever cache matches the
 * selected board. The field type holds the selected board and is read twice: when a request is
 * built, and again when its reply arrives, so that a reply for a board the user has since left
 * fills only that board's cache.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.MoneyTopListAdapter;
import com.ixrorix.plamreading.entity.MoneyListEntity;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.ixrorix.plamreading.utils.recycleUtils.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MakeMoneyTopActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MoneyTopListAdapter mMoneyTopListAdapter;
    /**
     * Backing list owned by the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same reference.
     */
    private List<MoneyListEntity.ResultBean> mResultBeans = new ArrayList<>();
    /**
     * Per-board caches; an empty cache is what makes a board switch go to the network instead of
     * copying locally.
     */
    private List<MoneyListEntity.ResultBean> mWeekResultBeans = new ArrayList<>();
    private List<MoneyListEntity.ResultBean> mTotalResultBeans = new ArrayList<>();
    /**
     * Selected board, 2 for weekly and 1 for total, sent unchanged as the request's type
     * parameter; it starts at 2 to match the weekly button checked below.
     */
    int type = 2;
    private TextView tv;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_make_money_top);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        showBaseStatusView(false);
        AppUtils.setStatusBarHeight(rootView.findViewById(R.id.status_view));

        ImageView go_back_iv = rootView.findViewById(R.id.go_back_iv);
        // Wrapping and mutating give this view its own drawable state, so tinting it white does
        // not recolor other users of the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(),R.drawable.topbar_back_night));
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getSoftReferenceContext(),R.color.md_white_1000));
        go_back_iv.setImageDrawable(wrappedDrawable);

        tv = rootView.findViewById(R.id.tv);
        RadioGroup top_type = rootView.findViewById(R.id.top_type);
        top_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.week_rb){
                    type = 2;
                    tv.setText("本周收入（元）");
                    // While a board's cache is empty a fetch runs and the list is untouched. The
                    // else branches use the adapter and recycler view, which are created later in
                    // doSomethingOnCreate, so they depend on a cache having been filled by a reply
                    // after creation.
                    if(mWeekResultBeans.isEmpty()) {
                        getTopListData();
                    }else{
                        mResultBeans.clear();
                        mResultBeans.addAll(mWeekResultBeans);
                        mMoneyTopListAdapter.notifyDataSetChanged();
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }else{
                    type = 1;
                    tv.setText("总收入（元）");
                    if(mTotalResultBeans.isEmpty()) {
                        getTopListData();
                    }else{
                        mResultBeans.clear();
                        mResultBeans.addAll(mTotalResultBeans);
                        mMoneyTopListAdapter.notifyDataSetChanged();
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        });
        // Checking weekly keeps the radio group in step with type's starting value of 2.
        top_type.check(R.id.week_rb);

        mRecyclerView = findViewById(R.id.money_top_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, 1, R.drawable.recycle_list_decoration);
        dividerItemDecoration.setLastItemShow(false);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mMoneyTopListAdapter = new MoneyTopListAdapter(this, mResultBeans, R.layout.item_money_top_layout);
        mRecyclerView.setAdapter(mMoneyTopListAdapter);
        rootView.findViewById(R.id.go_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.top_list).setBackground(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.dialog_white_bg));
        // Requests the board held in type, which is weekly at this point.
        getTopListData();
    }

    @Override
    public void reLoadData() {
        // The retry path simply re-requests whichever board is currently selected.
        getTopListData();
    }

    @Override
    public void doSomethingOnResume() {

    }

    /**
     * 获取列表
     */
    public void getTopListData() {
        //type=1总收益排行榜   type=2周收益排行榜
        final int board = type;
        // The board is sent as the type query parameter, for example type=2 while weekly is
        // checked. board keeps that value for the callback even if type changes before the reply
        // arrives.
        String url = "https://api.reading.example/api/ingots/cashRank?type=" + board;
        LogUtil.d(url);
        OkHttpUtils.get().url(url)
                .build()
                .execute(new EntityCallback<MoneyListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport or parse failure replaces the content with the retry view.
                        showReDoView();
                    }

                    @Override
                    public void onResponse(MoneyListEntity response, int id) {
                        // A null body is handled the same way as a failed request.
                        if (response == null) {
                            showReDoView();
                            return;
                        }
                        // A non-success code changes nothing: no cache is filled and the current
                        // list stays, so the next switch to that board requests it again.
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            showRootView();
                            // Cache under the board this request asked for, then copy into the
                            // shown list, unless the user has switched boards meanwhile, so later
                            // switches reuse it without a request.
                            if (board == 2){
                                mWeekResultBeans.clear();
                                mWeekResultBeans.addAll(response.getResult());
                            }else{
                                mTotalResultBeans.clear();
                                mTotalResultBeans.addAll(response.getResult());
                            }
                            if (board != type) {
                                return;
                            }
                            mResultBeans.clear();
                            mResultBeans.addAll(response.getResult());
                            mMoneyTopListAdapter.notifyDataSetChanged();
                            // Scrolling back to the top makes a newly shown board start at its
                            // first rank.
                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                });
    }
}
