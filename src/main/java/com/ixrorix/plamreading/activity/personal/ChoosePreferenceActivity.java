/*
 * Lets the user pick reading categories from three tag groups loaded from the server, then returns
 * the chosen names to the caller as an activity result. On creation it binds adapters over empty
 * lists and hides the content until data arrives. It then attaches selection listeners and starts
 * loading through reLoadData. Each group's listener rebuilds that group's name string whenever its
 * selection changes. The confirm button joins the three strings and returns them under
 * "preference_data".
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.bean.personal.BookClassifyBean;
import com.ixrorix.plamreading.bean.personal.BookClassifyListBean;
import com.ixrorix.plamreading.view.flowtaglayout.FlowTagLayout;
import com.ixrorix.plamreading.view.flowtaglayout.OnTagSelectListener;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.FlowTagAdapter;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePreferenceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private TextView checkAllView;
    private FlowTagLayout femaleTagLayout;
    private FlowTagLayout maleTagLayout;
    private FlowTagLayout publishTagLayout;

    private FlowTagAdapter femaleAdapter;
    private FlowTagAdapter maleAdapter;
    private FlowTagAdapter publishAdapter;
    List<BookClassifyListBean> femaleList = new ArrayList<>();
    /**
     * Each group's selection is kept as comma-terminated names and replaced wholesale by that
     * group's select listener.
     */
    StringBuilder femaleSelected = new StringBuilder();

    List<BookClassifyListBean> maleList = new ArrayList<>();
    StringBuilder maleSelected = new StringBuilder();

    List<BookClassifyListBean> publishList = new ArrayList<>();
    StringBuilder publishSelected = new StringBuilder();

    /**
     * Assigned only when confirm is pressed, from the three group strings.
     */
    StringBuilder selectedResult = new StringBuilder();
    private LinearLayout contentLayout;
    private final Context context = this;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_choose_preference);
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
        checkAllView = findViewById(R.id.navigation_checkAll);
        contentLayout = findViewById(R.id.ll_content);
        femaleTagLayout = findViewById(R.id.ftl_female);
        maleTagLayout = findViewById(R.id.ftl_male);
        publishTagLayout = findViewById(R.id.ftl_publish);
    }

    private void showTitleBar() {
        titleView.setText("选择分类");
        moreButton.setVisibility(View.GONE);
        checkAllView.setVisibility(View.VISIBLE);
        checkAllView.setText("确定");
    }

    protected void initData() {
        showTitleBar();

        femaleAdapter = new FlowTagAdapter(context, femaleList);
        // All three groups use the same checked mode value.
        femaleTagLayout.setTagCheckedMode(2);
        femaleTagLayout.setAdapter(femaleAdapter);

        maleAdapter = new FlowTagAdapter(context, maleList);
        maleTagLayout.setTagCheckedMode(2);
        maleTagLayout.setAdapter(maleAdapter);

        publishAdapter = new FlowTagAdapter(context, publishList);
        publishTagLayout.setTagCheckedMode(2);
        publishTagLayout.setAdapter(publishAdapter);

        // Kept hidden until a successful response fills the groups, so empty tag areas are never
        // shown.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        checkAllView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        femaleTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                // Every change rebuilds the string from scratch, with a comma after each name.
                // Selecting "A" and "B" gives "A,B,". An empty or null selection clears it.
                femaleSelected = new StringBuilder();
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        // getItem reads the adapter's current data, so the indices refer to the
                        // list set by the last successful load.
                        femaleSelected.append(((BookClassifyListBean) parent.getAdapter().getItem(index)).getName())
                                .append(",");
                    }
                }

            }
        });

        maleTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                // Same rebuild as the female group: cleared first, then one comma-terminated name
                // for each selected index.
                maleSelected = new StringBuilder();
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        maleSelected.append(((BookClassifyListBean) parent.getAdapter().getItem(index)).getName())
                                .append(",");
                    }
                }

            }
        });

        publishTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                publishSelected = new StringBuilder();
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        publishSelected.append(((BookClassifyListBean) parent.getAdapter().getItem(index)).getName())
                                .append(",");
                    }
                }

            }
        });
    }

    @Override
    public void reLoadData() {
        // Shows the loading view; the response handler replaces it with the root view, and a
        // failure shows the redo view.
        showLoadView();
        loadClassifyData();
    }

    private void loadClassifyData() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);

        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/class_list.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ApiResponse apiResponse = new ApiResponse(response);
                        // The root view returns for any response. On a non-success code, the
                        // content layout stays invisible.
                        showRootView();
                        LogUtil.d(response);
                        if (apiResponse.isSuccess()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            // The data array must hold at least three entries, taken in order for
                            // the female, male and publish groups.
                            List<BookClassifyBean> list = BookClassifyBean.listFromJson(apiResponse.getDataArray());
                            // The list field is replaced and the adapter receives the same list,
                            // so later getItem lookups match what is displayed.
                            femaleList = list.get(0).getList();
                            femaleAdapter.setData(femaleList);

                            maleList = list.get(1).getList();
                            maleAdapter.setData(maleList);

                            publishList = list.get(2).getList();
                            publishAdapter.setData(publishList);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showReDoView();
            }
        });
        RequestManager.getInstance(context).add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.navigation_checkAll:
                // Joins the groups in female, male, publish order. For example, female "A," and
                // male "B," with nothing published gives "A,B,", keeping the trailing comma.
                selectedResult = femaleSelected.append(maleSelected).append(publishSelected);
                // Empty only when no tag is selected in any of the three groups.
                if (TextUtils.isEmpty(selectedResult.toString())) {
                    ToastUtils.show(context, "您还没有选择阅读偏好");
                } else {
                    Intent intent = new Intent();
                    // The caller reads the joined names under the "preference_data" key when it
                    // gets RESULT_OK.
                    intent.putExtra("preference_data", selectedResult.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
