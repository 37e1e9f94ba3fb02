/*
 * Lists the short stories of one category and opens the tapped story in ShortStoryReadActivity.
 * newInstance stores type and title in the arguments; onViewCreated reads them both for the
 * request and on each tap, and BookListPageFragment.post sends them signed. The response replaces
 * stories and hands a new adapter to show, which falls back to the empty notice when there are no
 * stories.
 */
package com.ixrorix.plamreading.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.ixrorix.plamreading.activity.bookcity.ShortStoryReadActivity;
import com.ixrorix.plamreading.adapter.StoryRecommendAdapter;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.entity.StoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The short stories of one category (type, and the tag as title); a tap opens the story.
 */
public class BookCategoryFragment extends BookListPageFragment {
    /**
     * stories is replaced, not refilled, on each response; the click handler reads it by position,
     * so it must stay the same list the shown adapter was built from.
     */
    private List<StoryItem> stories = new ArrayList<>();

    public static BookCategoryFragment newInstance(String type, String title) {
        BookCategoryFragment fragment = new BookCategoryFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before the request goes out, so taps work as soon as rows appear.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ShortStoryReadActivity.class);
                intent.putExtra("sid", stories.get(position).getId());
                intent.putExtra("type", getArguments().getString("type"));
                startActivity(intent);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("type", getArguments().getString("type"));
        // The title argument is sent as the tag parameter.
        params.put("tag", getArguments().getString("title"));
        post("https://m.reader.example/api/app/story_list.php", params, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                // show() returns early when listView is null, so a late response can't touch
                // missing views.
                stories = StoryItem.parseList(response.getDataArray());
                show(new StoryRecommendAdapter(getContext(), stories), "暂无内容，试试其他类别吧");
            }
        });
    }
}
