/*
 * Shared list screen for many catalogue pages. A subclass supplies the title, the URL, whether the
 * rows are books, extra request parameters and a handler for row taps. On create it wires the list
 * and calls load. load posts verify, key and sex_channel plus the subclass parameters through
 * Volley, then fills the page from the reply's data object. rows holds the raw JSON rows that taps
 * index into, so its order must match the adapter's. A failed request or an unsuccessful reply
 * shows the retry view, and reLoadData runs load again.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.adapter.BookListAdapter;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.entity.BookItem;
import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A title bar over one list filled from the stand-in: the reply's result is {title, intro, list}.
 * A book list opens a tapped book's detail; other rows (title and intro) go to onRowClick.
 */
public abstract class BookCityListActivity extends BaseActivity {
    protected ListView listView;
    protected TextView introView;
    /**
     * Cleared and refilled on each successful load; a tap at position n reads rows.get(n).
     */
    protected final List<JSONObject> rows = new ArrayList<>();

    protected abstract String getPageTitle();

    protected abstract String getUrl();

    /**
     * True when the list holds books.
     */
    protected abstract boolean isBookList();

    /**
     * Called by load after the base parameters, so a subclass can add keys or overwrite verify,
     * key or sex_channel; the default adds nothing.
     */
    protected void putParams(Map<String, String> params) {
    }

    /**
     * Called only for lists that are not book lists; the default ignores the tap.
     */
    protected void onRowClick(JSONObject row) {
    }

    /**
     * Gives null for a missing key, otherwise String.valueOf of the value; e.g. an Integer 12
     * stored under id gives "12".
     */
    protected String mapValue(String key) {
        return mMap.get(key) == null ? null : String.valueOf(mMap.get(key));
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_bookcity_list);
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(getPageTitle());
        listView = findViewById(R.id.bookcity_list);
        introView = findViewById(R.id.bookcity_list_intro);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Book rows open BookDetailActivity with the row's id as book_id, through the
                // shared MapUtils map, which is cleared first; other rows go to the subclass.
                if (isBookList()) {
                    MapUtils.getMap().clear();
                    MapUtils.getMap().put("book_id", rows.get(position).optString("id"));
                    SkipActivityUtil.DoSkipToActivityByClass(BookCityListActivity.this, BookDetailActivity.class, MapUtils.getMap());
                } else {
                    onRowClick(rows.get(position));
                }
            }
        });
        load();
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
        load();
    }

    protected void load() {
        // The same verify value is sent and used to derive key, so both must come from this one
        // call.
        String verify = NetParams.getProofReadingTime();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", NetParams.getKey(verify));
        params.put("sex_channel", Constants.getSex());
        // Subclass parameters go in last, so they overwrite any base key with the same name.
        putParams(params);
        RequestManager.getInstance(this).add(new JsonPostRequest(Request.Method.POST, getUrl(), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ApiResponse apiResponse = new ApiResponse(response);
                JSONObject data = apiResponse.getData();
                // A failed status or a missing data object shows the retry view and leaves the
                // previous rows and adapter in place.
                if (!apiResponse.isSuccess() || data == null) {
                    showReDoView();
                    return;
                }
                // A non-empty title from the reply replaces the page title; an empty or missing
                // one keeps getPageTitle's text.
                if (!TextUtils.isEmpty(data.optString("title"))) {
                    setTitle(data.optString("title"));
                }
                introView.setText(data.optString("intro"));
                // The intro line is hidden when the reply has no intro text.
                introView.setVisibility(TextUtils.isEmpty(data.optString("intro")) ? View.GONE : View.VISIBLE);
                rows.clear();
                JSONArray list = data.optJSONArray("list");
                // A missing list gives no rows; optJSONObject gives null for an entry that is not
                // an object, and that null is still added, so positions stay in line with the
                // array.
                for (int i = 0; list != null && i < list.length(); i++) {
                    rows.add(list.optJSONObject(i));
                }
                // Book lists use items that BookItem.parseList builds from the same array, while
                // taps still index rows, so that list has to keep the array's order; other lists
                // use RowAdapter over rows.
                listView.setAdapter(isBookList() ? new BookListAdapter(BookCityListActivity.this, BookItem.parseList(list)) : new RowAdapter());
                // An empty list shows the empty view instead of the list.
                if (rows.isEmpty()) {
                    showEmptyView();
                } else {
                    showRootView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showReDoView();
            }
        }));
    }

    /**
     * Shows each row's title and intro in the platform's two-line list item, reusing convertView
     * when one is given.
     */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(rows.get(position).optString("title"));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(rows.get(position).optString("intro"));
            return convertView;
        }
    }
}
