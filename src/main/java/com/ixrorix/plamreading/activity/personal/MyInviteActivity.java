/*
 * Shows the user's invited friends as a paged list, with a header count taken from the launching
 * intent, pull-down refresh and scroll-to-load-more. The page, loading and noMore fields are
 * shared by the listeners and requestInviteList, and they decide whether a new request may start
 * and which page it asks for. Each request either replaces the list (refresh mode) or appends to
 * it (load-more mode). The response callbacks then update the flags, the footer notice and the
 * adapter. The create sequence must run initView before initData, and initData before initListener
 * and reLoadData.
 */
package com.ixrorix.plamreading.activity.personal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.bean.personal.InviteFriend;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.InviteFriendAdapter;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请界面
 */
public class MyInviteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;  // 返回
    private TextView titleView; // 标题
    private ImageView moreButton; // 更多
    private SwipeRefreshLayout refreshLayout; // 刷新控件
    private LoadMoreListView loadMoreListView; // 自定义的加载更多列表
    private List<InviteFriend> friends; // 好友列表
    private InviteFriendAdapter friendsAdapter; // 好友的适配器
    private View footerView; // 底部
    private MaterialProgressBar footerProgressBar; // 带进度条的圆
    private TextView footerNotice; // 底部的文本
    private View headerView; // 头部内容
    private TextView headerNumView; // 头部的数量
    private String friendNum; // 好友数量
    /**
     * Load-more increments this before sending, and a failed load-more decrements it again, so the
     * next scroll asks for the same page.
     */
    private int page = 1; // 页数，默认为1，页面加载时从第一页开始加载
    /**
     * Stops overlapping requests: it is set before every request and cleared only in the two
     * response callbacks of requestInviteList.
     */
    private boolean loading = false; // 是否正在加载
    /**
     * Set when a page comes back short or empty. Load-more does nothing while it is true, and only
     * the pull-down refresh listener clears it.
     */
    private boolean noMore = false; // 是否已没有更多
    /**
     * Passed to requestInviteList to choose between replacing and appending, and whether the
     * adapter is reattached to the list.
     */
    public final static int MODE_REFRESH = 0; // 刷新模式
    public final static int MODE_LOAD_MORE = 1; // 加载更多模式

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_invite);
    }

    @Override
    public void doSomethingOnCreate() {
        // The order matters: initData uses the views that initView finds and inflates, and
        // reLoadData comes last so the listeners and adapter exist before the first reply.
        showRootView();
        isShowActionBar(false);
        initView();
        initData();
        initListener();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initView() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        refreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        loadMoreListView = findViewById(R.id.mLoadMoreListView);
        // The header and footer are inflated only once, so repeated calls reuse the same instances
        // that initData attaches to the list.
        if (footerView == null) { // 底部
            footerView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            footerProgressBar = footerView.findViewById(R.id.footer_progressBar);
            footerNotice = footerView.findViewById(R.id.footer_notice);
        }
        if (headerView == null) { // 头部
            headerView = LayoutInflater.from(this).inflate(R.layout.view_my_invite_header, null);
            headerNumView = headerView.findViewById(R.id.tv_my_invite_num);
        }
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        titleView.setText("我的邀请");
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initData() {
        initTitleBar();
        if (getIntent() != null) {
            friendNum = getIntent().getStringExtra("my_invite_friend_num");
        }
        // Shows the count string passed by the caller as it is; it is never recomputed from the
        // loaded friends.
        headerNumView.setText(friendNum);
        friends = new ArrayList<>();
        friendsAdapter = new InviteFriendAdapter(this, friends); // 创建好友适配器
        // The header and footer are added only when none are present, so repeated setup never
        // stacks duplicates.
        if (loadMoreListView.getHeaderViewsCount() == 0) {
            loadMoreListView.addHeaderView(headerView); // 给listView添加头部内容
        }

        if (loadMoreListView.getFooterViewsCount() == 0) {
            loadMoreListView.addFooterView(footerView); // 给listView添加页脚
            // The footer stays attached but hidden until a load-more starts or an empty first page
            // needs its notice.
            footerView.setVisibility(View.GONE); // 加载页面时默认隐藏
        }
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color); // 为刷新控件设置颜色
    }

    protected void initListener() {
        backButton.setOnClickListener(this);
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both flags are checked so that reaching the bottom cannot fire a second request
                // while one is in flight, or after the last page.
                if (!loading && !noMore) {
                    loading = true;
                    footerView.setVisibility(View.VISIBLE);
                    // Example: with page at 2, a failed request for page 3 rolls page back to 2,
                    // so the next scroll retries page 3.
                    page++;
                    requestInviteList(MODE_LOAD_MORE, page); // 发起加载更多请求
                }
            }
        });

        // 刷新的相关监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running the gesture is refused and its spinner is hidden
                // again; the running request clears loading when it returns.
                if (!loading) {
                    loading = true;
                    page = 1; // 下拉时加载第一页
                    noMore = false;
                    refreshLayout.post(new Runnable() { // 显示刷新控件
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                            requestInviteList(MODE_REFRESH, page);
                        }
                    });
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void reLoadData() {
        // Posted so the spinner is shown once the layout is attached. This always asks for page 1
        // but, unlike onRefresh, it neither resets page nor clears noMore.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    loading = true;
                    refreshLayout.setRefreshing(true);
                    requestInviteList(MODE_REFRESH, 1);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }

    /**
     * 请求获取我的邀请列表
     *
     * @param mode 刷新还是加载更多
     * @param page 页码
     */
    private void requestInviteList(final int mode, int page) {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        // key is computed from verify, so both must come from the same call and be sent together
        // with uid, token and page number p.
        String key = NetParams.getKey(verify);
        String uid = MainApplication.getInstance().getUid();
        String token = MainApplication.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", uid);
        params.put("token", token);
        params.put("p", String.valueOf(page));
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.readingapp.example//p/invite_friends.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(response);
                ApiResponse apiResponse = new ApiResponse(response);
                // The flags and spinner are reset before the success check, so every server reply,
                // even an error code, reopens the list for new requests.
                loading = false;
                refreshLayout.setRefreshing(false);
                if (apiResponse.isSuccess()) {
                    JSONObject jsonObject = apiResponse.getDataObject();
                    List<InviteFriend> friendList = new ArrayList<>();
                    // If friends_list is missing or not an array, the exception is only printed
                    // and friendList stays empty, so the reply is handled like an empty page.
                    try {
                        friendList = InviteFriend.parseList(jsonObject.getJSONArray("friends_list"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (mode) {
                        case MODE_REFRESH:
                            if (friendList.size() == 0) { // 没有好友数据时
                                noMore = true;
                                footerView.setVisibility(View.VISIBLE);
                                footerProgressBar.setVisibility(View.GONE);
                                footerNotice.setText("加油啊~还没有邀请成功的用户");
                            } else {  // 有好友数据时
                                // 15 is treated as the full page size. A first page of 12 friends
                                // sets noMore and removes the footer, because no further page is
                                // expected.
                                if (friendList.size() < 15) { // 不足一页时没有更多内容，移除底部
                                    noMore = true;
                                    if (loadMoreListView.getFooterViewsCount() != 0) {
                                        loadMoreListView.removeFooterView(footerView);
                                    }

                                }
                                friends.clear();
                                // friends now refers to the parsed list, and later load-more pages
                                // append to it.
                                friends = friendList;
                            }
                            break;
                        case MODE_LOAD_MORE:
                            // An empty page after the first means the previous page was exactly
                            // full, so the footer switches from the spinner to the end notice.
                            if (friendList.size() == 0) { // 没有好友数据时，表示没有新的加载内容，显示底部信息，加载完毕
                                noMore = true;
                                footerProgressBar.setVisibility(View.GONE);
                                footerNotice.setText("^_^,已经加载完了~");
                            } else {  // 有好友数据时
                                // Re-adds the footer if an earlier reply removed it.
                                if (loadMoreListView.getFooterViewsCount() == 0) {
                                    loadMoreListView.addFooterView(footerView);
                                }
                                friends.addAll(friendList);
                                // Example: with pages of 15, 15 and 7 friends, the third load
                                // appends 7, and since 7 is below 15 the end notice shows and no
                                // fourth request is made.
                                if (friendList.size() < 15) { // 当数据数量小于请求条数时，表示没有可以加载的内容，则显示提示
                                    noMore = true;
                                    footerProgressBar.setVisibility(View.GONE);
                                    footerNotice.setText("^_^,已经加载完了~");
                                }
                            }
                            break;
                    }
                    if (mode == MODE_REFRESH) { // 加载更多时不重设适配器，保留滚动位置
                        loadMoreListView.setAdapter(friendsAdapter);
                    }
                    // Called in both modes because friends may now be a different list object from
                    // the one the adapter was built with.
                    friendsAdapter.setData(friends);
                } else {
                    // This code ends paging: the footer is removed, whatever friends already holds
                    // is displayed, and load-more stops.
                    if (apiResponse.getCode() == 9999) {
                        if (loadMoreListView.getFooterViewsCount() != 0) {
                            loadMoreListView.removeFooterView(footerView);
                        }
                        if (mode == MODE_REFRESH) {
                            loadMoreListView.setAdapter(friendsAdapter);
                        }
                        friendsAdapter.setData(friends);
                        noMore = true;
                    } else {
                        // Any other error code leaves the list unchanged and only rolls back the
                        // page counter.
                        if (mode == MODE_LOAD_MORE) { // 加载失败时退回页码
                            MyInviteActivity.this.page--;
                        }
                        LogUtil.d(apiResponse.getMessage() + apiResponse.getCode());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list and the footer are left as they are; only the
                // flags, the spinner and the page counter are restored.
                refreshLayout.setRefreshing(false);
                loading = false;
                if (mode == MODE_LOAD_MORE) { // 加载失败时退回页码
                    MyInviteActivity.this.page--;
                }
                String errorMsg = String.valueOf(error);
                LogUtil.d(errorMsg);
            }
        });
        // The request runs asynchronously on the shared queue, and all list updates happen later
        // in the callbacks above.
        RequestManager.getInstance(this).add(request);
    }
}
