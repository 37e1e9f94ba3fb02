package com.ixrorix.plamreading.activity.personal;

import android.os.Bundle;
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

import adapter.ActivityAdapter;

import util.AppInfoUtils;
import util.Logger;

import net.JsonPostRequest;
import net.RequestManager;

import security.SignUtil;

import api.ApiResponse;

import auth.AuthUtil;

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
    protected boolean useFullScreenLayout(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_common_book_list);
    }

    @Override
    protected void bindViews() {
        backButton = (ImageView) findViewById(R.id.navigation_back);
        titleView = (TextView) findViewById(R.id.navigation_title);
        moreButton = (ImageView) findViewById(R.id.navigation_more);
        bookListView = (ListView) findViewById(R.id.lv_book);
        nightMaskView = findViewById(R.id.custom_night_mask);
    }

    @Override
    protected void initData() {
        titleView.setText("活动");
        moreButton.setVisibility(View.INVISIBLE);
        activityList = new ArrayList<>();
        activityAdapter = new ActivityAdapter(context, activityList);
        bookListView.setAdapter(activityAdapter);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        showLoadingView();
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
        String verify = String.valueOf(AuthUtil.generateVerify());
        String key = SignUtil.sign(verify);
        params.put("verify", verify);
        params.put("key", key);
        params.put("bvc", String.valueOf(AppInfoUtils.getVersionCode(context)));
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example//activity.php", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                Logger.error(logTag, result);
                hideLoadingView();
                ApiResponse response = new ApiResponse(result);
                if (response.isSuccess()) {
                    try {
                        JSONObject obj = response.getData();
                        JSONArray jsonArray = obj.getJSONArray("activity_list");
                        if (jsonArray != null) {
                            activityList.clear();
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
            public void onErrorResponse(VolleyError paramVolleyError) {
                hideLoadingView();
            }
        });

        RequestManager.getInstance(context).add(request);
    }

}
