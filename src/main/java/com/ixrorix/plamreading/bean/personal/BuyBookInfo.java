/*
 * Turns the JSON array of bought chapters into BuyBookInfo objects, reading each element's title,
 * price and time as strings. The getters are read-only.
 */
package com.ixrorix.plamreading.bean.personal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bought chapter of a book (p/member_buy_bookinfo.php): its title, price and time.
 */
public class BuyBookInfo {
    private String title;
    private String price;
    private String time;

    public static ArrayList<BuyBookInfo> parseList(JSONArray array) {
        // A null array gives null, not an empty list, so callers must check for null before using
        // the result.
        if (array == null) {
            return null;
        }
        ArrayList<BuyBookInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            BuyBookInfo info = new BuyBookInfo();
            info.title = json.optString("title");
            // The price stays text as sent; it is not parsed or checked here.
            info.price = json.optString("price");
            info.time = json.optString("time");
            list.add(info);
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
