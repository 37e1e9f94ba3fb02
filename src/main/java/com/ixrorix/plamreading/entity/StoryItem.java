/*
 * Holds one short story row and builds the list from a JSON array in parseList, which reads id,
 * title and type into fields with getters only.
 */
package com.ixrorix.plamreading.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A short story in a list: {id, title, type}.
 */
public class StoryItem {
    private String id;
    private String title;
    private String type;

    public static List<StoryItem> parseList(JSONArray array) {
        List<StoryItem> items = new ArrayList<>();
        // A null array gives an empty list, and entries that are not objects are skipped. Missing
        // keys give empty strings through optString, so the getters of parsed items never return
        // null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                StoryItem item = new StoryItem();
                item.id = o.optString("id");
                item.title = o.optString("title");
                item.type = o.optString("type");
                items.add(item);
            }
        }
        return items;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
