/*
 * Lists topics as title and intro rows, not books, on the shared list screen; a tap starts
 * TopicDetailActivity for that row.
 */
package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import org.json.JSONObject;

/**
 * 专题: the topics; a tap opens one topic.
 */
public class SpecialTopicActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "专题";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/topic_list.php";
    }

    @Override
    protected boolean isBookList() {
        return false;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // The shared MapUtils map is cleared first so no key from an earlier start reaches the
        // topic screen; type "zt" goes along with the row's id, which TopicDetailActivity sends.
        MapUtils.getMap().clear();
        MapUtils.getMap().put("type", "zt");
        MapUtils.getMap().put("id", row.optString("id"));
        SkipActivityUtil.DoSkipToActivityByClass(this, TopicDetailActivity.class, MapUtils.getMap());
    }
}
