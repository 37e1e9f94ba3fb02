/*
 * Builds its views in code: a FrameLayout with a ListView and a padded TextView on top, only one
 * of them visible at a time. A subclass calls post with its own parameters, then passes a built
 * adapter to show, which picks list or notice from the adapter's count. A network error replaces
 * the list with a fixed notice and never reaches the subclass's listener.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;
import com.ixrorix.plamreading.publics.NetParams;

import java.util.HashMap;
import java.util.Map;

/**
 * A list page of the book city (search results, a board, a category's stories): a ListView and
 * a notice shown instead when there is nothing to list. Requests are signed with verify/key.
 */
public abstract class BookListPageFragment extends Fragment {
    protected ListView listView;
    protected TextView noticeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout resource is used; both views are created with the inflater's context and added
        // in this order, so noticeView lies above listView.
        FrameLayout layout = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        noticeView = new TextView(inflater.getContext());
        noticeView.setPadding(40, 40, 40, 40);
        noticeView.setVisibility(View.GONE);
        layout.addView(listView);
        layout.addView(noticeView);
        return layout;
    }

    /**
     * Shows the adapter's rows, or the notice when it has none.
     */
    protected void show(ListAdapter adapter, String emptyNotice) {
        // listView is null before onCreateView, so a response arriving then is dropped.
        if (listView == null) {
            return;
        }
        listView.setAdapter(adapter);
        // An adapter with a count of 0 turns on the notice with emptyNotice; any other count
        // passes null, which hides the notice and shows the list.
        showNotice(adapter.getCount() == 0 ? emptyNotice : null);
    }

    protected void showNotice(String notice) {
        // Passing null clears the notice and shows the list again; the null check skips the call
        // before the views exist.
        if (noticeView != null) {
            noticeView.setText(notice);
            noticeView.setVisibility(notice == null ? View.GONE : View.VISIBLE);
            listView.setVisibility(notice == null ? View.VISIBLE : View.GONE);
        }
    }

    protected void post(String url, Map<String, String> params, final Response.Listener<ApiResponse> listener) {
        // Without a context there is no RequestManager to queue the request on, so it is dropped
        // without any notice.
        if (getContext() == null) {
            return;
        }
        String verify = NetParams.getProofReadingTime();
        // The caller's map is copied, so adding verify and key leaves it unchanged; verify also
        // feeds getKey, so both come from one time value.
        Map<String, String> all = new HashMap<>(params);
        all.put("verify", verify);
        all.put("key", NetParams.getKey(verify));
        RequestManager.getInstance(getContext()).add(new JsonPostRequest(Request.Method.POST, url, all, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is wrapped in ApiResponse before the caller sees it.
                listener.onResponse(new ApiResponse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNotice("网络貌似不给力");
            }
        }));
    }
}
