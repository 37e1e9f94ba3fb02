/*
 * Fetches one book-city list and shows it in a ListView through the BaseFragment frame. A subclass
 * supplies only getType(); initAllViews builds the adapter over mList and fetches at once, and a
 * retry tap calls getBooks again. The request is signed with verify and key from NetParams. The
 * reply fills mList and shows the list, or shows the empty view, or shows the retry view on
 * failure or on a status other than success. A row tap passes the book id to BookDetailActivity
 * through the shared MapUtils map.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.adapter.SelectBooksLvAdapter;
import com.ixrorix.plamreading.entity.SelectBookEntity;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A page of the book city: its list of books from the server (type picks the list); a tap opens
 * the book detail.
 */
public abstract class BookCityListFragment extends BaseFragment {
    /**
     * mList is handed to the adapter, and getBooks clears and refills that same list before
     * notifyDataSetChanged.
     */
    private List<SelectBookEntity.SelectBookBean> mList = new ArrayList<>();
    private SelectBooksLvAdapter mAdapter;

    /**
     * The list asked for: recommend, 1 (male), 2 (female), publish or new.
     */
    protected abstract String getType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_book_city_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        ListView listView = rootView.findViewById(R.id.book_city_lv);
        mAdapter = new SelectBooksLvAdapter(getSoftReferenceContext(), 0, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // MapUtils keeps one shared map, so it is cleared first to drop keys left from an
                // earlier navigation.
                MapUtils.clear();
                // The book id goes in as text under book_id, the key BookDetailActivity is opened
                // with.
                MapUtils.getMap().put("book_id", String.valueOf(mList.get(position).getBid()));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        // Loads as soon as the views exist, whether or not the page is visible, unlike
        // CommentSquareFragment, which waits for onVisible.
        getBooks();
    }

    @Override
    public void reLoadData() {
        getBooks();
    }

    private void getBooks() {
        // The same time value goes out as verify and is the input to getKey, so both must come
        // from this one call.
        String time = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> params = NetParams.getMap();
        params.put("verify", time);
        params.put("key", NetParams.getKey(time));
        params.put("source", "2");
        params.put("type", getType());
        OkHttpUtils.post().url("https://az.bookapp.example/channel/bookcity.php").params(CheckParams.checkNull(params)).build()
                .execute(new EntityCallback<SelectBookEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(SelectBookEntity response, int id) {
                        // A null reply or a status other than SUCCESS_CODE counts as a failure and
                        // offers retry, leaving the earlier rows in mList.
                        if (response == null || !StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showReDoView();
                            return;
                        }
                        mList.clear();
                        mList.addAll(response.getResult());
                        mAdapter.notifyDataSetChanged();
                        // Empty or filled is decided after the adapter is notified, so the list is
                        // current when it becomes visible.
                        if (mList.isEmpty()) {
                            showEmptyView();
                        } else {
                            showRootView();
                        }
                    }
                });
    }
}
