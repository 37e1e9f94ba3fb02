/*
 * Lists the hot book lists from one endpoint as a plain list rather than a list of books. A tapped
 * row opens BookListDetailActivity with type bl and the row's id.
 */
package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import org.json.JSONObject;

/**
 * 热门书单: the book lists; a tap opens one list.
 */
public class BookListActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "热门书单";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/booklist_list.php";
    }

    @Override
    protected boolean isBookList() {
        return false;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // Cleared first so keys left in the shared map by another screen are not passed on.
        MapUtils.getMap().clear();
        MapUtils.getMap().put("type", "bl");
        MapUtils.getMap().put("id", row.optString("id"));
        SkipActivityUtil.DoSkipToActivityByClass(this, BookListDetailActivity.class, MapUtils.getMap());
    }
}
