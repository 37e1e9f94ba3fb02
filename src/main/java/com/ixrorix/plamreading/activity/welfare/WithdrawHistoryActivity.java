/*
 * Lists one kind of the user's past records, picking the title and the endpoint from the "type"
 * value in mMap. doSomethingOnCreate sets up a vertical list and then calls getData. getData posts
 * the logged-in user's uid and token and refills mListBeanList, which the inner HistoryListAdapter
 * renders row by row.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.WithdrawHistoryEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.TimeUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WithdrawHistoryActivity extends BaseActivity {

    private List<WithdrawHistoryEntity.ResultBean.ListBean> mListBeanList = new ArrayList<>();
    private HistoryListAdapter mHistoryListAdapter;

    private int type;       // 2-提现记录  1-兑换记录
    private RecyclerView mRecyclerView;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_withdraw_history);
        // The caller must put an Integer under "type"; any value other than 1 is treated as
        // withdrawal records.
        type = (int) mMap.get("type");
    }

    @Override
    public void doSomethingOnCreate() {
        // The root view shows at once, so the empty list is visible while the request runs.
        showRootView();
        mRecyclerView = rootView.findViewById(R.id.history_lv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));
        mHistoryListAdapter = new HistoryListAdapter(getSoftReferenceContext(), mListBeanList, R.layout.welfare_history_item_layout);
        mRecyclerView.setAdapter(mHistoryListAdapter);

        if (type == 1) {
            setTitle("兑换记录");
        } else {
            setTitle("提现记录");
        }
        getData();
    }

    private void getData() {
        String url;
        if (type == 1) {
            url = "https://api.reader.example/api/ingots/ingotsExchangeRecord";
        } else {
            url = "https://api.reader.example/api/ingots/cashWithdrawRecord";
        }
        Map<String, String> params = NetParams.getMap();
        // A logged-in user is needed, since uid and token are read directly from
        // Constants.UserInfo.
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        CheckParams.checkNull(params);

        LogUtil.i(url);

        OkHttpUtils.post().url(url).params(params).build().execute(new EntityCallback<WithdrawHistoryEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onResponse(WithdrawHistoryEntity entity, int id) {
                // An empty answer parses to null and shows the retry view, as a failure does.
                if (entity != null && entity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    showRootView();
                    // Old rows are dropped before the refill, so a reload never duplicates them; a
                    // missing list leaves the list empty and switches to the empty state.
                    mListBeanList.clear();
                    if (entity.getResult().getList() != null) {
                        mListBeanList.addAll(entity.getResult().getList());
                    } else {
                        showEmptyView();
                    }
                    mHistoryListAdapter.notifyDataSetChanged();
                } else {
                    showReDoView();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }
        });
    }


    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {
        getData();
    }

    /**
     * Shares mListBeanList with the activity and renders each record into one row.
     */
    class HistoryListAdapter extends EasyRVAdapter<WithdrawHistoryEntity.ResultBean.ListBean> {

        public HistoryListAdapter(Context context, List<WithdrawHistoryEntity.ResultBean.ListBean> list, int... layoutId) {
            super(context, list, layoutId);
        }

        @Override
        protected void onBindData(EasyRVHolder holder, int position, WithdrawHistoryEntity.ResultBean.ListBean entity) {
            holder.setText(R.id.title, entity.getType());
            // ctime is in seconds; multiplying by the long 1000L gives milliseconds as a long, so
            // large values don't overflow int.
            holder.setText(R.id.time, TimeUtils.getDateTimeFromMillisecond(entity.getCtime() * 1000L));
            holder.setTextColor(R.id.content, ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_color));
            // A nonzero ingot count wins; otherwise the cash string is shown, e.g. ingots 0 and
            // cash "5" give "- 5元"; with both empty the content text isn't set here.
            if (entity.getIngots() != 0) {
                holder.setText(R.id.content, "- " + entity.getIngots() + "元宝");
            } else {
                if (!TextUtils.isEmpty(entity.getCash())) {
                    holder.setText(R.id.content, "- " + entity.getCash() + "元");
                }
            }
        }
    }
}
