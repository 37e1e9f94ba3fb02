/*
 * Runs a keyword search and lists the books found; a tap opens that book's detail page. search may
 * be called before the fragment has its view. In that case the keyword is held in pendingKeyword,
 * and onViewCreated runs it once listView exists. Each result replaces books and builds a new
 * BookListAdapter over that same list, so a click position indexes the row shown.
 */
package com.ixrorix.plamreading.activity.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.adapter.BookListAdapter;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.entity.BookItem;
import com.ixrorix.plamreading.fragment.BookListPageFragment;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜书: the books found for a keyword; a tap opens the book. A search asked for before the page
 * is shown runs once it is.
 */
public class SearchResultFragment extends BookListPageFragment {
    /**
     * Replaced, not refilled, on each result. The click handler reads whatever list the last
     * response set.
     */
    private List<BookItem> books = new ArrayList<>();
    /**
     * Only the latest keyword is kept. Two calls before the view exists run one search, for the
     * second keyword.
     */
    private String pendingKeyword;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared map is cleared first, so keys from an earlier screen don't travel
                // along with book_id.
                MapUtils.getMap().clear();
                MapUtils.getMap().put("book_id", books.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        if (pendingKeyword != null) {
            search(pendingKeyword);
        }
    }

    public void search(String keyword) {
        // listView is null until the base view has been created, so the search is deferred instead
        // of run.
        if (listView == null) {
            pendingKeyword = keyword;
            return;
        }
        pendingKeyword = null;
        Map<String, String> params = new HashMap<>();
        params.put("kw", keyword);
        // The page is always 1; no further pages are requested here.
        params.put("p", "1");
        post("https://api.example/search.php", params, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                books = BookItem.parseList(response.getDataArray());
                show(new BookListAdapter(getContext(), books), "没有找到相关书籍");
            }
        });
    }
}
