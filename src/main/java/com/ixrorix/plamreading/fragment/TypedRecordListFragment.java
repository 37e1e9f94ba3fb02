/*
 * Base class for the personal record tabs. A subclass names the address and fills each row; this
 * class makes the request, parses the reply and shows the result. The tab type is read from the
 * arguments in onCreate. The list view is found in initAllViews, which then calls reLoadData. Each
 * reply ends in exactly one of three outcomes: the retry view, the empty view or the filled list.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One tab of a personal record list: posts the tab's "type" to the subclass's address and shows
 * each entry of result.list as a two-line row (title, info) that the subclass writes.
 */
public abstract class TypedRecordListFragment extends BaseFragment {
    private String mType;
    private ListView mListView;

    protected abstract String getListUrl();

    protected abstract void putRow(JSONObject item, Map<String, String> row);

    /**
     * Generic factory helper, so a subclass's newInstance can set the type argument and get its
     * own type back without a cast.
     */
    protected static <T extends TypedRecordListFragment> T withType(T fragment, String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for an instance not made through withType, and this line would then
        // throw, so subclasses must be created through withType.
        mType = getArguments().getString("type");
        setContextView(R.layout.fragment_personal_list);
    }

    @Override
    protected void initAllViews() {
        mListView = rootView.findViewById(R.id.personal_list);
        // The first load runs only after the list view is found, because the reply handler writes
        // to mListView.
        reLoadData();
    }

    @Override
    public void reLoadData() {
        Map<String, String> params = new HashMap<>();
        String verify = NetParams.getProofReadingTime();
        params.put("verify", verify);
        params.put("key", NetParams.getKey(verify));
        params.put("type", mType);
        // When logged out, the request goes without uid and token, and the server's reply decides
        // what is shown.
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        OkHttpUtils.post().url(getListUrl()).params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                        } catch (Exception e) {
                            showReDoView();
                            return;
                        }
                        JSONObject result = json.optJSONObject("result");
                        // Both the success code and a result object are needed. A success without
                        // a result also shows the retry view, not the empty one.
                        if (json.optInt("code") != StaticKey.ResultCode.SUCCESS_CODE_INT || result == null) {
                            showReDoView();
                            return;
                        }
                        JSONArray array = result.optJSONArray("list");
                        List<Map<String, String>> rows = new ArrayList<>();
                        // A missing list counts as empty: the null check stops the loop at once,
                        // so rows stays empty.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            Map<String, String> row = new HashMap<>();
                            putRow(item, row);
                            rows.add(row);
                        }
                        // For example, a result with list [] or with no list shows the empty view;
                        // a list with one entry gives one row.
                        if (rows.isEmpty()) {
                            showEmptyView();
                            return;
                        }
                        // A new adapter is set on each load. It maps the title and info keys that
                        // putRow writes onto the two text views, and a key that putRow leaves out
                        // shows as empty text.
                        mListView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_personal_two_lines,
                                new String[]{"title", "info"}, new int[]{R.id.personal_item_title, R.id.personal_item_info}));
                        showRootView();
                    }
                });
    }
}
