/*
 * Lists the logged-in user's auto-purchase subscriptions in a pull-to-refresh list. On creation it
 * finds the views and binds an adapter to an empty list. It then attaches the back, retry and pull
 * listeners, and reLoadData starts the first load. loadSubscribeList posts signed parameters to
 * the subscription endpoint. The response either fills the adapter, triggers an automatic login,
 * or shows an empty or network-error view. The adapter reports unsubscribe progress back through
 * the OnUnsubscribeListener methods, which drive the progress dialog and toasts.
 */
package com.ixrorix.plamreading.activity.personal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.bean.personal.SubscribeItemBean;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.SubscribeAdapter;

import com.ixrorix.plamreading.publics.OnUnsubscribeListener;

import com.ixrorix.plamreading.utils.ToastUtils;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoPaySettingActivity extends BaseActivity implements View.OnClickListener, OnUnsubscribeListener {
    private static final String TAG = "AutoPaySettingActivity";

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private Button retryButton;

    private ListView listView;
    private SubscribeAdapter adapter;
    /**
     * Replaced by a new parsed list on each successful load and handed to the adapter through
     * refreshData.
     */
    private List<SubscribeItemBean> subscribeList;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_common_refresh_book_list);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initViews();
        initData();
        initListeners();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        // Looked up inside the empty view; onClick matches it by the same R.id.retry id.
        retryButton = emptyView.findViewById(R.id.retry);
        listView = findViewById(R.id.lv_book);
    }

    protected void initData() {
        initTitleBar();

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        subscribeList = new ArrayList<>();
        // The activity is passed as the unsubscribe listener, so the adapter calls
        // onUnsubscribeStart and onUnsubscribeResult here.
        adapter = new SubscribeAdapter(this, subscribeList, this);
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleView.setText("自动购买设置");
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture has already switched on the spinner, so this path loads directly
                // without reLoadData's setRefreshing call.
                loadSubscribeList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                reLoadData();
                break;
        }
    }

    @Override
    public void reLoadData() {
        // Posted so the spinner is switched on only once the layout is attached and laid out,
        // since this runs from onCreate before that happens.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadSubscribeList();
            }
        });
    }

    /**
     * A request is sent only when logged in. Otherwise the method stops the spinner without
     * touching the list.
     */
    private void loadSubscribeList() {
        // 拼接通用参数
        Map<String, String> params = new HashMap<>();
        // The verify value is a time from NetParams, and the key is derived from it; both are sent
        // with every request.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        if (MainApplication.getInstance().isLogin()) {
            params.put("token", MainApplication.getInstance().getToken());
            params.put("uid", MainApplication.getInstance().getUid());

            // the session token is left out of the log
            Map<String, String> loggedParams = new HashMap<>(params);
            loggedParams.remove("token");
            LogUtil.log(TAG, "http请求地址:https://api.reader.example/p/member_subscribe_list.php" +
                    "\nhttp请求数据:" + loggedParams.toString());
            // Method 1 is Volley's POST. The full parameter map, token included, goes in the body,
            // while only the copy without the token was logged.
            JsonPostRequest request = new JsonPostRequest(1, "https://api.reader.example/p/member_subscribe_list.php", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ApiResponse apiResponse = new ApiResponse(response);
                    LogUtil.log(TAG, response);
                    // The spinner stops for every response code before the code is examined.
                    refreshLayout.setRefreshing(false);

                    // Any code other than success, 1006 or 9999 leaves the list and empty view as
                    // they were.
                    if (apiResponse.isSuccess()) {
                        emptyView.setVisibility(View.GONE);
                        subscribeList = SubscribeItemBean.parseList(apiResponse.getData());
                        adapter.refreshData(subscribeList);
                    } else if (apiResponse.getCode() == 1006) {
                        // token no longer valid
                        PublicApiUtils.autoLogin(AutoPaySettingActivity.this);
                    } else if (apiResponse.getCode() == 9999) {
                        // nothing subscribed
                        showEmptyState(0);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure shows the retry variant of the empty view; the
                    // current list contents are left in place.
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyState(1);
                    LogUtil.log(TAG, String.valueOf(error));
                }
            });
            // Queued on the shared request queue from RequestManager; the listeners run later,
            // once the request completes.
            RequestManager.getInstance(this).add(request);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * State 0 is the no-content view with retry hidden, and state 1 is the no-network view with
     * retry shown. Any other value changes nothing.
     */
    private void showEmptyState(int state) {
        switch (state) {
            case 0:
                ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.img_data_empty);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无内容，快去添加吧");
                break;
            case 1:
                ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.no_network);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    @Override
    public void onUnsubscribeStart() {
        // progressDialog comes from BaseActivity; it is shown here and dismissed in
        // onUnsubscribeResult.
        progressDialog.setMessage("正在取消订阅");
        progressDialog.show();
    }

    @Override
    public void onUnsubscribeResult(int isSuccess) {
        progressDialog.dismiss();
        // 0 means failure and 1 means success; other values only close the dialog. This method
        // does not reload the list itself.
        switch (isSuccess) {
            case 0:
                ToastUtils.showToast("取消订阅失败");
                break;
            case 1:
                ToastUtils.showToast("取消订阅成功");
                break;
        }
    }
}
