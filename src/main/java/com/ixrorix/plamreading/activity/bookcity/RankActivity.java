/*
 * Shows week, month and year leaderboards in three tabs, each a RankFragment, for the ranking type
 * passed in the launching intent. initViews reads the intent extras and builds the fragments;
 * reLoadData then calls loadRankData, which shows the progress dialog and posts to the leaderboard
 * endpoint through fetchRanksByClass when rank_class_type is "1" and through fetchRanksByType
 * otherwise. The response's data object must hold week, month and year arrays. Each callback hides
 * the dialog, then pushes the parsed lists, or an error state, to the fragments by tab position.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.TabPagerAdapter;


import com.ixrorix.plamreading.entity.RankBook;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.fragment.RankFragment;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜.
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {

    // ui
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    // data
    private String title;

    /**
     * Defaults are replaced in initViews by the "feat" and "sfea" extras and passed unchanged to
     * every RankFragment.
     */
    private String feature = "";
    private String subFeature = "";

    /**
     * Position 0 holds the week page, 1 the month page and 2 the year page, matching tabTitles and
     * the order in which the response callbacks hand out the parsed arrays.
     */
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    /**
     * 排行榜类型
     */
    private String rankClassType;

    /**
     * 排行榜标识
     */
    private String type;

    private String[] tabTitles;
    private View nightMask;
    private String logTag = "RankActivity";

    @Override
    public void doSomethingOnCreate() {
        findViews();
        initViews();
        bindListeners();
        showRootView();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    /**
     * Paired with hideLoading, which each callback of both fetch methods calls first, so the
     * dialog closes on success, API failure, parse failure and network error alike.
     */
    private void showLoading() {
        progressDialog.show();
    }

    private void hideLoading() {
        progressDialog.dismiss();
    }

    protected boolean isSwipeBackEnabled(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_rank);
        isShowActionBar(false);
    }

    protected void findViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp);

        nightMask = findViewById(R.id.custom_night_mask);
    }

    protected void initViews() {
        // Every extra is read from the intent; rankClassType is later compared with equals here
        // and in loadRankData, so the "rank_class_type" extra must be present.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
            rankClassType = getIntent().getStringExtra("rank_class_type");
            feature = getIntent().getStringExtra("feat");
            subFeature = getIntent().getStringExtra("sfea");
        }
        setTitleBar();

        tabTitles = new String[]{"周榜", "月榜", "年榜"};
        fragments = new ArrayList<Fragment>();
        // For class type "1" all three pages get class "1"; for "2" the week page gets "1" and the
        // month and year pages get "2". Any other value leaves fragments empty, so the response
        // loops below update nothing.
        if (rankClassType.equals("1")) {
            // type, class, feat, sfea
            fragments.add(RankFragment.newInstance(type, "1", feature, subFeature));
            fragments.add(RankFragment.newInstance(type, "1", feature, subFeature));
            fragments.add(RankFragment.newInstance(type, "1", feature, subFeature));
        } else if (rankClassType.equals("2")) {
            fragments.add(RankFragment.newInstance(type, "1", feature, subFeature));
            fragments.add(RankFragment.newInstance(type, "2", feature, subFeature));
            fragments.add(RankFragment.newInstance(type, "2", feature, subFeature));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive once created, so fragments stay attached while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's titles and follow page
        // changes.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setTitleBar() {
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(title);
    }

    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {
        loadRankData();
    }

    public void loadRankData() {
        showLoading();
        // Only "1" selects the class request; every other value, including "2", goes through the
        // type request.
        if (rankClassType.equals("1")) {
            fetchRanksByClass(type);
        } else {
            fetchRanksByType(type);
        }
    }

    /**
     * Posts type, key and verify, parses the week, month and year arrays into RankBook lists and
     * gives each to its page through setBooks.
     */
    private void fetchRanksByType(String type) {

        // 生成 Post数据集
        Map<String, String> params = new HashMap<String, String>();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("type", type);
        params.put("key", key);
        params.put("verify", verify);

        // 构造 postRequest
        String url = "https://api.books.example/leaderboard.php";
        LogUtil.log(logTag, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        JsonPostRequest postReq =
                new JsonPostRequest(Request.Method.POST, url, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                hideLoading();
                                ApiResponse apiResponse = new ApiResponse(response);
                                if (apiResponse.isSuccess()) {
                                    LogUtil.log(logTag, response);
                                    JSONObject dataJSON = apiResponse.getDataObject();
                                    try {
                                        // All three arrays are parsed before any fragment is
                                        // touched. If week, month or year is missing, the
                                        // JSONException skips every update and the pages show
                                        // the error state.
                                        ArrayList<RankBook> weekBooks = RankBook.parseList(dataJSON.getJSONArray("week"));
                                        ArrayList<RankBook> monthBooks = RankBook.parseList(dataJSON.getJSONArray("month"));
                                        ArrayList<RankBook> yearBooks = RankBook.parseList(dataJSON.getJSONArray("year"));

                                        // The loop index picks the period: 0 gets week, 1 month,
                                        // and any later index year. A fragment that is not visible
                                        // when the response arrives is skipped and gets no data
                                        // from this response.
                                        for (int i = 0; i < fragments.size(); i++) {
                                            Fragment fragment = fragments.get(i);

                                            if (fragment instanceof RankFragment && fragment.isVisible()) {
                                                if (i == 0) {
                                                    ((RankFragment) fragment).setBooks(weekBooks);
                                                } else if (i == 1) {
                                                    ((RankFragment) fragment).setBooks(monthBooks);
                                                } else {
                                                    ((RankFragment) fragment).setBooks(yearBooks);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A parse failure gives visible pages error state 0, the
                                        // same state as an unsuccessful API response; network
                                        // errors below use state 1.
                                        for (int i = 0; i < fragments.size(); i++) {
                                            Fragment fragment = fragments.get(i);
                                            if (fragment instanceof RankFragment && fragment.isVisible()) {
                                                ((RankFragment) fragment).showErrorState(0);
                                            }
                                        }
                                    }
                                } else {
                                    // The server answered but reported failure; the code and
                                    // message are only logged, and the pages get error state 0.
                                    for (int i = 0; i < fragments.size(); i++) {
                                        Fragment fragment = fragments.get(i);
                                        if (fragment instanceof RankFragment && fragment.isVisible()) {
                                            ((RankFragment) fragment).showErrorState(0);
                                        }
                                    }
                                    LogUtil.log(logTag, apiResponse.getCode() + "  -- > " + apiResponse.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Dialog is closed before the pages are told, so a network failure
                                // never leaves it open.
                                hideLoading();
                                // 网络请求失败
                                for (int i = 0; i < fragments.size(); i++) {
                                    Fragment fragment = fragments.get(i);
                                    if (fragment instanceof RankFragment && fragment.isVisible()) {
                                        ((RankFragment) fragment).showErrorState(1);
                                    }
                                }
                                LogUtil.log(logTag, String.valueOf(error));
                            }
                        });
        RequestManager.getInstance(this).add(postReq);
    }

    /**
     * Same endpoint and same "type" parameter as fetchRanksByType, but the parsed lists go to each
     * page through setItems, and their sizes are logged.
     */
    private void fetchRanksByClass(String classID) {

        // 生成 Post数据集
        Map<String, String> params = new HashMap<String, String>();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("type", classID);
        params.put("key", key);
        params.put("verify", verify);

        // 构造 postRequest
        String url = "https://api.books.example/leaderboard.php";
        LogUtil.log(logTag, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        JsonPostRequest postReq =
                new JsonPostRequest(Request.Method.POST, url, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                hideLoading();
                                ApiResponse apiResponse = new ApiResponse(response);
                                if (apiResponse.isSuccess()) {
                                    LogUtil.log(logTag, response);
                                    JSONObject dataJSON = apiResponse.getDataObject();
                                    try {
                                        List weekBooks = RankBook.parseList(dataJSON.getJSONArray("week"));
                                        List monthBooks = RankBook.parseList(dataJSON.getJSONArray("month"));
                                        List yearBooks = RankBook.parseList(dataJSON.getJSONArray("year"));
                                        // Logs the three list sizes, e.g. "20 --20 --20 --" for
                                        // twenty books in each period.
                                        LogUtil.log(logTag, weekBooks.size() + " --" + monthBooks.size() + " --" + yearBooks.size() + " --");
                                        for (int i = 0; i < fragments.size(); i++) {
                                            Fragment fragment = fragments.get(i);

                                            if (fragment instanceof RankFragment && fragment.isVisible()) {
                                                if (i == 0) {
                                                    ((RankFragment) fragment).setItems(weekBooks);
                                                } else if (i == 1) {
                                                    ((RankFragment) fragment).setItems(monthBooks);
                                                } else {
                                                    ((RankFragment) fragment).setItems(yearBooks);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        for (int i = 0; i < fragments.size(); i++) {
                                            Fragment fragment = fragments.get(i);
                                            if (fragment instanceof RankFragment && fragment.isVisible()) {
                                                ((RankFragment) fragment).showErrorState(0);
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < fragments.size(); i++) {
                                        Fragment fragment = fragments.get(i);
                                        if (fragment instanceof RankFragment && fragment.isVisible()) {
                                            ((RankFragment) fragment).showErrorState(0);
                                        }
                                    }
                                    LogUtil.log(logTag, apiResponse.getCode() + "  -- > " + apiResponse.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideLoading();
                                // 网络请求失败
                                for (int i = 0; i < fragments.size(); i++) {
                                    Fragment fragment = fragments.get(i);
                                    if (fragment instanceof RankFragment && fragment.isVisible()) {
                                        ((RankFragment) fragment).showErrorState(1);
                                    }
                                }
                                LogUtil.log(logTag, String.valueOf(error));
                            }
                        });
        RequestManager.getInstance(this).add(postReq);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                // Closes this screen directly, unlike the free-book screen, which routes through
                // onBackPressed.
                finish();
                break;
        }
    }
}
