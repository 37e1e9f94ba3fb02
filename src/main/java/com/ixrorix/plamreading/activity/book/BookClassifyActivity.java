/*
 * Serves two levels from one class. Without an id in the map it lists the categories. A tapped row
 * opens a new instance with that row's id and title, which then lists that category's books under
 * that title.
 */
package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 分类: the categories; a tap opens the same screen with the category's books (map keys id, title).
 */
public class BookClassifyActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return mapValue("title") == null ? "分类" : mapValue("title");
    }

    @Override
    protected String getUrl() {
        return "https://api.example/book_classify.php";
    }

    @Override
    protected boolean isBookList() {
        return mapValue("id") != null;
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("id", mapValue("id"));
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // The shared MapUtils map is cleared first so keys from an earlier navigation do not reach
        // the next screen.
        MapUtils.getMap().clear();
        MapUtils.getMap().put("id", row.optString("id"));
        MapUtils.getMap().put("title", row.optString("title"));
        SkipActivityUtil.DoSkipToActivityByClass(this, BookClassifyActivity.class, MapUtils.getMap());
    }
}
