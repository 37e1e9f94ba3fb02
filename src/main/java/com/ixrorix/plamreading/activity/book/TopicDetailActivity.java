/*
 * Shows one topic's books on the shared list screen, sending the id from the screen map; a title
 * in the reply replaces the fixed page title.
 */
package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;

import java.util.Map;

/**
 * A topic (map key id): its title, intro and books.
 */
public class TopicDetailActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "专题";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/topic_detail.php";
    }

    @Override
    protected boolean isBookList() {
        return true;
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // SpecialTopicActivity puts the tapped row's id under this key.
        params.put("id", mapValue("id"));
    }
}
