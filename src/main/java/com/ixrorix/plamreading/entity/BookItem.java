/*
 * Holds one book row of the book-city lists and builds a list of rows from a JSON array through
 * parseList. parseList reads each object's id, title, pic, tag, end, daodu and contact into the
 * constructor. The seven fields are never changed after construction, and getId and getBid return
 * the same id.
 */
package com.ixrorix.plamreading.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A book row of the book-city lists (monthly zone, free books, search results).
 */
public class BookItem {
    private String id;
    private String title;
    private String imageUrl;
    private String tag;
    private String end;
    private String daodu;
    private String contact;

    public BookItem(String id, String title, String imageUrl, String tag, String end, String daodu, String contact) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.tag = tag;
        this.end = end;
        this.daodu = daodu;
        this.contact = contact;
    }

    /**
     * The books of a JSON array of {id, title, pic, tag, end, daodu, contact}; null gives none.
     */
    public static List<BookItem> parseList(JSONArray array) {
        List<BookItem> books = new ArrayList<>();
        // The null check sits in the loop condition, so a null array yields an empty list instead
        // of throwing. Elements that are not objects are skipped: a three-element array whose
        // middle element is not an object gives two books.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                // optString gives an empty string for a missing key, so a row without "tag" still
                // gets a non-null tag. The JSON key pic is stored as imageUrl.
                books.add(new BookItem(o.optString("id"), o.optString("title"), o.optString("pic"), o.optString("tag"),
                        o.optString("end"), o.optString("daodu"), o.optString("contact")));
            }
        }
        return books;
    }

    public String getId() {
        return id;
    }

    /**
     * This is an alias of getId: both return the same id field.
     */
    public String getBid() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getEnd() {
        return end;
    }

    public String getDaodu() {
        return daodu;
    }

    public String getContact() {
        return contact;
    }
}
