/*
 * Shows a list of activity entries fetched from the server in a ListView backed by
 * ActivityAdapter. On create it binds views, sets the title, hides the more button and attaches
 * the adapter over an empty list. reLoadData then shows the loading view and posts a signed
 * request. A successful reply replaces the adapter's data with items parsed from activity_list,
 * and a network error switches to the redo view.
 */
package com.ixrorix.plamreading.activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.bean.personal.ActivityItem;

import com.ixrorix.plamreading.adapter.ActivityAdapter;

import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表Activity
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private ListView bookListView;

    private List<ActivityItem> activityList;
    private ActivityAdapter activityAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_common_book_list);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        bindViews();
        initData();
        bindListeners();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void bindViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        bookListView = findViewById(R.id.lv_book);
    }

    protected void initData() {
        titleView.setText("活动");
        moreButton.setVisibility(View.INVISIBLE);
        activityList = new ArrayList<>();
        activityAdapter = new ActivityAdapter(this, activityList);
        bookListView.setAdapter(activityAdapter);
    }

    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {
        // The loading view goes up before the request. The response handler always switches back
        // to the root view, even when the reply is not a success, and in that case the list stays
        // as it was.
        showLoadView();
        requestActivityList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestActivityList() {
        Map<String, String> params = new HashMap<String, String>();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("verify", verify);
        params.put("key", key);
        // bvc carries the app version code alongside the signed verify and key.
        params.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example//activity.php", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                LogUtil.d(result);
                showRootView();
                ApiResponse response = new ApiResponse(result);
                if (response.isSuccess()) {
                    try {
                        JSONObject data = response.getData();
                        // getJSONArray throws when activity_list is absent. That case falls into
                        // the catch before anything is cleared, so the list keeps its previous
                        // contents.
                        JSONArray jsonArray = data.getJSONArray("activity_list");
                        if (jsonArray != null) {
                            activityList.clear();
                            // The list the adapter was built with is cleared first, and then
                            // parseList supplies a new list that setData hands to the adapter. If
                            // parseList returns null, the adapter is given no new list.
                            activityList = ActivityItem.parseList(jsonArray);
                            if (activityList != null) {
                                activityAdapter.setData(activityList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showReDoView();
            }
        });

        RequestManager.getInstance(this).add(request);
    }

}
