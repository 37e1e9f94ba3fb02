/*
 * Shows a paged list of system messages fetched over HTTP, with pull-to-refresh and load-more
 * handled by a TwinklingRefreshLayout. Both gestures change the shared page counter and call
 * getMassage. Its callback replaces the list on page 1 and appends to it on later pages, then
 * tells LvAdapter to redraw. Tapping a row opens another screen, chosen by the message's type
 * code, and passes along its tid. The adapter wraps the same list object the callback changes, so
 * the list must be changed in place and never reassigned.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.activity.book.TopicDetailActivity;
import com.ixrorix.plamreading.activity.book.TopicListActivity;
import com.ixrorix.plamreading.activity.system.PayActivity;
import com.ixrorix.plamreading.entity.SystemMassageEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.TimeUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MassageActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Backing list shared with mLvAdapter; the network callback clears and appends to it directly.
     */
    private List<SystemMassageEntity.ResultBean.MessageListBean> mMessageListBeans = new ArrayList<>();
    private LvAdapter mLvAdapter;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_massage);

    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays until the first response or error switches to the root or retry
        // view.
        showLoadView();
        mTwinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setOverScrollRefreshShow(false);
        ViewsUtils.setRefreshLayoutHead(this,mTwinklingRefreshLayout);
        // Pull-down resets to page 1 so the response replaces the list; pull-up moves to the next
        // page so the response is appended.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                getMassage();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                getMassage();
            }
        });

        mListView = findViewById(R.id.system_massage_lv);
        mLvAdapter = new LvAdapter(this, 0, mMessageListBeans);
        mListView.setAdapter(mLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mMessageListBeans directly, which lines up with the adapter
                // because both use one list.
                SystemMassageEntity.ResultBean.MessageListBean lMessageListBean = mMessageListBeans.get
                        (position);
                // Type "1" opens payment with no extras, "2" a book by tid, "3" a topic list by
                // tid and "4" a topic detail marked "zt"; any other code does nothing.
                switch (lMessageListBean.getType()) {
                    case "1":
                        //充值界面
                        PayActivity.actionStart(MassageActivity.this,PayActivity.class);
                        break;
                    case "2":
                        //书籍详情界面
                        mMap.clear();
                        mMap.put("book_id",lMessageListBean.getTid());
                        BookDetailActivity.actionStart(MassageActivity.this,BookDetailActivity.class,mMap);
                        break;
                    case "3":
                        //专题列表
                        MapUtils.getMap().clear();
                        MapUtils.getMap().put("id", lMessageListBean.getTid());
                        TopicListActivity.actionStart(MassageActivity.this,TopicListActivity.class,MapUtils
                                .getMap());
                        break;
                    case "4":
                        MapUtils.getMap().clear();
                        MapUtils.getMap().put("type", "zt");
                        MapUtils.getMap().put("id", lMessageListBean.getTid());
                        TopicDetailActivity.actionStart(MassageActivity.this,TopicDetailActivity.class,MapUtils
                                .getMap());
                        break;
                }
            }
        });
        getMassage();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("我的消息");
    }

    @Override
    public void reLoadData() {
        // Retries with the current page, which onError has already stepped back after a failed
        // load-more.
        getMassage();
    }

    /**
     * One-based page number sent as "p"; onRefresh sets it to 1, onLoadMore raises it before the
     * request and onError lowers it again.
     */
    int page = 1;

    /**
     * Builds the POST parameters from the current page and login state and sends them; the results
     * arrive in the callbacks below.
     */
    private void getMassage() {
        String url = "https://api.example//system_message.php";
        // The key is derived from this verify value, so both come from the same call and are sent
        // together.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String,String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("p", String.valueOf(page));
        params.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));
        params.put("source", "2");
        // uid and token are sent only when logged in; otherwise the request goes out without them.
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        LogUtil.d(url);
        OkHttpUtils.post().url(url).params(params).build().execute(new
                EntityCallback<SystemMassageEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both indicators are closed because the callback cannot tell whether a refresh or
                // a load-more started it.
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                // A failed load more goes back to the page before, so the next one asks again.
                if (page > 1) {
                    page--;
                }
                showReDoView();
            }

            @Override
            public void onResponse(SystemMassageEntity response, int id) {
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                if (response != null && response.getStatus().equals(StaticKey.ResultCode
                        .SUCCESS_CODE)) {
                    showRootView();
                    // Page 1 means a first load or a refresh, so old rows are dropped; later pages
                    // go after the existing rows.
                    if (page == 1) {
                        mMessageListBeans.clear();
                    }
                    mMessageListBeans.addAll(response.getResult().getMessage_list());
                    mLvAdapter.notifyDataSetChanged();
                } else {
                    // Also covers a null response and a non-success status; page is left unchanged
                    // here.
                    showReDoView();
                }
            }

        });
    }

    /**
     * Binds each message to a row showing its title and formatted creation time. The resource id 0
     * passed to super is not used, since getView inflates its own layout.
     */
    class LvAdapter extends ArrayAdapter<SystemMassageEntity.ResultBean.MessageListBean> {

        public LvAdapter(@NonNull Context context, int resource,
                         List<SystemMassageEntity.ResultBean.MessageListBean>
                                 pMessageListBeans) {
            super(context, resource, pMessageListBeans);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup
                parent) {
            ViewHolder lViewHolder;
            // Rows are reused: a new row is inflated and its TextViews cached in a ViewHolder tag
            // only when no recycled view is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_system_massage_layout, null);
                lViewHolder = new ViewHolder();
                lViewHolder.titleView = convertView.findViewById(R.id.massage_context);
                lViewHolder.timeView = convertView.findViewById(R.id.massage_time);
                convertView.setTag(lViewHolder);
            } else {
                lViewHolder = (ViewHolder) convertView.getTag();
            }

            SystemMassageEntity.ResultBean.MessageListBean lMessageListBean =
                    getItem(position);
            lViewHolder.titleView.setText(lMessageListBean.getTitle());
            // ctime is a string of seconds multiplied by 1000 to get milliseconds, so "1500000000"
            // becomes 1500000000000; a non-numeric value throws NumberFormatException.
            lViewHolder.timeView.setText(TimeUtils.getDateTimeFromMillisecond(Long.valueOf
                    (Long.valueOf(lMessageListBean.getCtime()) * 1000)));
            return convertView;
        }

        class ViewHolder {
            TextView titleView, timeView;
        }
    }
}
