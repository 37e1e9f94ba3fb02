/*
 * Builds featured book items from JSON and reads them back from cached text. fromJsonArray maps
 * each element to an item, and fromCache parses the text stored under CACHE_KEY and passes it
 * through the same mapping. The getters are read-only.
 */
package com.ixrorix.plamreading.bean.personal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A featured book to share or comment on (channel/featured.php, the shell's featured list).
 */
public class ShareItem {
    /** Where the last list is kept (Constants.sLocalACache), as JSON text. */
    public static final String CACHE_KEY = "daily_share_list";

    private String bookId;
    private String title;
    private String description;
    private String imageUrl;

    /**
     * The JSON keys differ from the field names: "bid" goes to bookId, "daodu" to description and
     * "pic" to imageUrl. Missing keys give empty strings. An empty array gives an empty list.
     */
    public static List<ShareItem> fromJsonArray(JSONArray array) {
        List<ShareItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ShareItem item = new ShareItem();
            item.bookId = json.optString("bid");
            item.title = json.optString("title");
            item.description = json.optString("daodu");
            item.imageUrl = json.optString("pic");
            list.add(item);
        }
        return list;
    }

    /** The cached list, or null when there is none. */
    public static List<ShareItem> fromCache(String json) {
        // A null string and text that is not a JSON array both give null, so a caller sees "no
        // cache" in either case. The text "[]" gives an empty list, not null.
        try {
            return json == null ? null : fromJsonArray(new JSONArray(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
