/*
 * Shows one book list on the shared list screen, using the title and id passed in the screen map;
 * start fills that map and opens the screen.
 */
package com.ixrorix.plamreading.activity.common;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;

import android.content.Context;

import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import java.util.Map;

/**
 * One book list by its id (map keys title, id), e.g. 本周热搜.
 */
public class CommonBookSingleListActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        // A missing title falls back to 书单; a title in the reply still replaces it once the list
        // has loaded.
        return mapValue("title") == null ? "书单" : mapValue("title");
    }

    @Override
    protected String getUrl() {
        return "https://api.example/book_single_list.php";
    }

    @Override
    protected boolean isBookList() {
        return true;
    }

    public static void start(Context context, String title, String id) {
        // The shared MapUtils map is cleared so keys from an earlier start do not reach this
        // screen; a null id is still put and then sent.
        MapUtils.getMap().clear();
        MapUtils.getMap().put("title", title);
        MapUtils.getMap().put("id", id);
        SkipActivityUtil.DoSkipToActivityByClass(context, CommonBookSingleListActivity.class, MapUtils.getMap());
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("id", mapValue("id"));
    }
}
