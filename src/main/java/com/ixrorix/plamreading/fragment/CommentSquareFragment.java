/*
 * Shows a list of book comments in a RecyclerView inside the BaseFragment frame. Data loads on the
 * first onVisible and again on each retry tap, never at creation, so a page that is never shown
 * sends no request. getUrl and getParams are the two hooks a subclass overrides to point the same
 * list at another source. getData turns a null parameter map into the empty view without sending a
 * request.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.adapter.CommentSquareAdapter;
import com.ixrorix.plamreading.entity.CommentSquareEntity;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述: 书评广场（所有人的书评）
 */
public class CommentSquareFragment extends BaseFragment {

    /**
     * mList is handed to the adapter, and getData refills that same list in place before
     * notifyDataSetChanged.
     */
    protected List<CommentSquareEntity.ListBean> mList = new ArrayList<>();
    protected CommentSquareAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContextView(R.layout.fragment_comment_square);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        RecyclerView recyclerView = rootView.findViewById(R.id.comment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext()));
        mAdapter = new CommentSquareAdapter(getSoftReferenceContext(), mList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onVisible() {
        // The flag is cleared before the request, so showing the page again doesn't fetch again
        // even while the first request is still out; later loads come only from reLoadData.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            getData();
        }
    }

    @Override
    public void reLoadData() {
        getData();
    }

    protected String getUrl() {
        return "https://api.reading.example/api/comment/square";
    }

    /**
     * null when the list can't be asked for (not logged in).
     */
    protected Map<String, String> getParams() {
        // The base list sends only the common NetParams map.
        return NetParams.getMap();
    }

    protected void getData() {
        Map<String, String> map = getParams();
        if (map == null) {
            // A null map skips the request and shows the empty view rather than the retry view,
            // since a retry would get the same null.
            showEmptyView();
            return;
        }
        OkHttpUtils.post().url(getUrl()).params(map).build()
                .execute(new EntityCallback<CommentSquareEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(CommentSquareEntity response, int id) {
                        // Success is tested by comparing the int code with SUCCESS_CODE_INT,
                        // unlike BookCityListFragment, which compares getStatus() with the String
                        // SUCCESS_CODE.
                        if (response == null || response.getCode() != StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            showReDoView();
                            return;
                        }
                        mList.clear();
                        // The rows from result.list replace the old ones; an empty list then shows
                        // the empty view.
                        mList.addAll(response.getResult().getList());
                        mAdapter.notifyDataSetChanged();
                        if (mList.isEmpty()) {
                            showEmptyView();
                        } else {
                            showRootView();
                        }
                    }
                });
    }
}
