/*
 * Lists the purchase records for one book, whose id comes from the intent extra bid. The list is
 * loaded with a single POST. A network failure shows an empty view whose retry button repeats the
 * load, and a re-login result code starts PublicApiUtils.autoLogin. The refresh layout serves only
 * as a spinner, because its swipe gesture is turned off.
 */
package com.ixrorix.plamreading.activity.personal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.bean.personal.BuyBookInfo;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.BuyBookAdapter;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买章节详情列表
 */
public class PersonalBuyBookDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton; // 返回
    private TextView titleView; // 标题
    private ImageView moreButton; // 更多
    private ListView listView;
    private View emptyView;
    private Button retryButton;
    private SwipeRefreshLayout refreshLayout;
    private BuyBookAdapter adapter;
    private List<BuyBookInfo> books;
    /**
     * Replaced in initData by the intent extra, which is null if the caller did not pass one.
     */
    private String bookId = "";

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_buybook_detail);
    }

    @Override
    public void doSomethingOnCreate() {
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
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        // The retry button lives inside the empty view, so it can only be seen and tapped while
        // that view is visible.
        retryButton = emptyView.findViewById(R.id.retry);
        listView = findViewById(R.id.ll_payChapterDetail);
    }

    protected void initData() {
        initTitleBar();
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("bid");
        }
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        books = new ArrayList<>();
        adapter = new BuyBookAdapter(this, books);
        // The adapter is attached once here; later loads only call setData, so the list view is
        // never reset.
        listView.setAdapter(adapter);
    }

    protected void initListener() {
        backButton.setOnClickListener(this);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 重新加载相关请求
                // Repeats the same load as reLoadData and shows the spinner while it runs.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBuyBookInfo();
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        });
    }

    @Override
    public void reLoadData() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadBuyBookInfo();
                refreshLayout.setRefreshing(true);
            }
        });
        // Disabling the layout turns off the pull gesture, so loads start only from reLoadData and
        // the retry button.
        refreshLayout.setEnabled(false);
    }

    /**
     * 加载标题
     */
    private void initTitleBar() {
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText("购买详情");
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
     * 获取购买书籍的列表
     */
    private void loadBuyBookInfo() {
        //生成认证码
        String verify = String.valueOf(NetParams.getProofReadingTime());
        // key is computed from verify, so both must come from the same call and be sent together.
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MainApplication.getInstance().getUid());
        params.put("token", MainApplication.getInstance().getToken());
        params.put("bid", bookId);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.readingapp.example/p/member_buy_bookinfo.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.setRefreshing(false);
                // Any server reply, even an error code, hides the empty view; it appears only
                // after a network failure.
                emptyView.setVisibility(View.GONE);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    ArrayList<BuyBookInfo> dataList = BuyBookInfo.parseList(apiResponse.getDataArray());
                    // A null parse result keeps the previous list, which is still shown.
                    if (dataList != null) {
                        books.clear();
                        // books now refers to the parsed list, and setData hands that list to the
                        // adapter.
                        books = dataList;
                    }
                    adapter.setData(books);
                } else if (apiResponse.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    // Only the login is refreshed here; the list is not reloaded afterwards.
                    PublicApiUtils.autoLogin(PersonalBuyBookDetailActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        RequestManager.getInstance(this).add(request);
    }
}
