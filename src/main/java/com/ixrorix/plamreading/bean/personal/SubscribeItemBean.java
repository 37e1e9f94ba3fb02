/*
 * Reads the auto-buy book list from a response's data object into SubscribeItemBean objects,
 * taking bid, title and author as strings from each element.
 */
package com.ixrorix.plamreading.bean.personal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book whose new chapters are bought automatically (p/member_subscribe_list.php).
 */
public class SubscribeItemBean {
    private String bid;
    private String title;
    private String author;

    /** The data's "list" array; empty when missing. */
    public static List<SubscribeItemBean> parseList(JSONObject data) {
        List<SubscribeItemBean> list = new ArrayList<>();
        // A null data object and a missing "list" key both leave the array null. The loop
        // condition then stops at once, so the result is an empty list rather than null.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            SubscribeItemBean bean = new SubscribeItemBean();
            bean.bid = json.optString("bid");
            bean.title = json.optString("title");
            bean.author = json.optString("author");
            list.add(bean);
        }
        return list;
    }

    public String getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
