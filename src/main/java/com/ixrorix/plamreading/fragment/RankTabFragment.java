/*
 * Loads one channel's board itself. onViewCreated wires up taps and makes the first request, and
 * switchPeriod stores a new period and requests again. Each reply carries one array per period.
 * Only the array named by the current period is parsed into the books field that taps index.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.adapter.RankBookAdapter;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.entity.RankBook;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One channel's board (1 male, 2 female, 3 publishing) for the chosen period (week, month,
 * year) from leaderboard.php; a tap opens the book.
 */
public class RankTabFragment extends BookListPageFragment {
    private ArrayList<RankBook> books = new ArrayList<>();
    /**
     * Key of the array taken from the reply data. It is never sent to the server; it only chooses
     * among the returned arrays.
     */
    private String period = "week";

    public static RankTabFragment newInstance(String type, String channel) {
        RankTabFragment fragment = new RankTabFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapUtils.getMap().clear();
                MapUtils.getMap().put("book_id", books.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        load();
    }

    public void switchPeriod(String period) {
        this.period = period;
        // The period field is read when the reply arrives, so whichever reply comes back is shown
        // under the newest period.
        load();
    }

    private void load() {
        // switchPeriod may run before the view exists. In that case only the period is stored, and
        // the load in onViewCreated uses it.
        if (listView == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", getArguments().getString("type"));
        params.put("sex_channel", getArguments().getString("channel"));
        post("https://api.books.example/leaderboard.php", params, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess() && response.getData() != null) {
                    books = RankBook.parseList(response.getData().optJSONArray(period));
                    // The adapter and the books field are replaced together, which keeps the rows
                    // and the tapped positions in step.
                    show(new RankBookAdapter(getContext(), books), "暂无内容，试试其他类别吧");
                } else {
                    showNotice("暂无内容，试试其他类别吧");
                }
            }
        });
    }
}
