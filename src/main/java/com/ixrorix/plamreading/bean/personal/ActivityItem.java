/*
 * Turns the JSON array of events into ActivityItem objects. For each element it reads the title,
 * description, time and url as strings, then exposes them through read-only getters.
 */
package com.ixrorix.plamreading.bean.personal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An event of the events list (activity.php activity_list).
 */
public class ActivityItem {
    private String title;
    private String description;
    private String time;
    private String url;

    /**
     * Element order is kept. Each key is read with optString, so a missing key gives an empty
     * string instead of an exception. An empty array gives an empty list.
     */
    public static List<ActivityItem> parseList(JSONArray array) {
        List<ActivityItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ActivityItem item = new ActivityItem();
            item.title = json.optString("title");
            item.description = json.optString("description");
            item.time = json.optString("time");
            item.url = json.optString("url");
            list.add(item);
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
