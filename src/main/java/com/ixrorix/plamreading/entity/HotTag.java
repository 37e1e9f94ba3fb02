/*
 * Holds one hot search tag and builds the list from a JSON array in parseList. parseList reads
 * title, bid and pic into title, bookId and imageUrl. The fields are set only inside parseList, so
 * tags are read-only to callers.
 */
package com.ixrorix.plamreading.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A hot search tag: a book's title, id and cover ({title, bid, pic}).
 */
public class HotTag {
    private String title;
    private String bookId;
    private String imageUrl;

    public static List<HotTag> parseList(JSONArray array) {
        List<HotTag> tags = new ArrayList<>();
        // A null array gives an empty list. Entries that are not objects are skipped, and missing
        // keys become empty strings through optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                HotTag tag = new HotTag();
                tag.title = o.optString("title");
                tag.bookId = o.optString("bid");
                tag.imageUrl = o.optString("pic");
                tags.add(tag);
            }
        }
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getBookId() {
        return bookId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
