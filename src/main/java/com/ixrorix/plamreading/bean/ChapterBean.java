/*
 * Built from a JSON array by listFromJson. The fields have no setters, so beans made here stay
 * fixed once built.
 */
package com.ixrorix.plamreading.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of a downloaded chapter list: id and name.
 */
public class ChapterBean {
    private String id;
    private String name;

    public static List<ChapterBean> listFromJson(JSONArray array) {
        List<ChapterBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped, and a missing id or name becomes an empty
            // string, so the list can be shorter than the array.
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                ChapterBean bean = new ChapterBean();
                bean.id = json.optString("id");
                bean.name = json.optString("name");
                list.add(bean);
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
