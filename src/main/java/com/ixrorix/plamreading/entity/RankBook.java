/*
 * Holds one leaderboard book and builds the list from a JSON array in parseList. parseList reads
 * id, title, pic, contact, daodu and hits into fields that have getters only. It returns an
 * ArrayList rather than a List, so callers can use ArrayList methods directly.
 */
package com.ixrorix.plamreading.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A book on a leaderboard: {id, title, pic, contact, daodu, hits}.
 */
public class RankBook {
    private String id;
    private String title;
    private String pic;
    private String contact;
    private String daodu;
    /**
     * hits is kept as text, so parse it before ranking by count.
     */
    private String hits;

    public static ArrayList<RankBook> parseList(JSONArray array) {
        ArrayList<RankBook> books = new ArrayList<>();
        // A null array yields an empty list, and elements that are not objects are skipped.
        // Missing keys become empty strings via optString: a row with no hits gets "".
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                RankBook book = new RankBook();
                book.id = o.optString("id");
                book.title = o.optString("title");
                book.pic = o.optString("pic");
                book.contact = o.optString("contact");
                book.daodu = o.optString("daodu");
                book.hits = o.optString("hits");
                books.add(book);
            }
        }
        return books;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getContact() {
        return contact;
    }

    public String getDaodu() {
        return daodu;
    }

    public String getHits() {
        return hits;
    }
}
