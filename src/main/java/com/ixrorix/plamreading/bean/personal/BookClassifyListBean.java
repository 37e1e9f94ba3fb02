/*
 * Represents one second-level category: a string id, a name and a list of plain strings. fromJson
 * builds it from a JSON object and listFromJson from a JSON array. It is the child type that
 * BookClassifyBean parcels through CREATOR, so its writeToParcel and Parcel constructor must keep
 * the same field order.
 */
package com.ixrorix.plamreading.bean.personal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类
 */

public class BookClassifyListBean implements Parcelable {

    private String id;
    private String name;
    /**
     * Starts as an empty list, so a bean parsed from JSON without a usable "list" array still
     * returns a non-null list. This holds unless setList or unparcelling replaces it.
     */
    private List<String> list = new ArrayList<>();

    public static BookClassifyListBean fromJson(JSONObject resultJson){
        BookClassifyListBean bean = new BookClassifyListBean();
        bean.setId(resultJson.optString("id"));
        bean.setName(resultJson.optString("name"));

        try{
            // getJSONArray throws when "list" is missing or is not an array. The catch below then
            // leaves the default empty list in place and still returns the bean with its id and
            // name.
            JSONArray array = resultJson.getJSONArray("list");
            if(null != array){
                ArrayList<String> list = new ArrayList<>();
                for(int i = 0 ; i < array.length() ; i ++){
                    list.add(array.getString(i));
                }
                bean.setList(list);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bean ;
    }


    /**
     * Elements that are not JSON objects are skipped after printing the stack trace, so the
     * returned list may be shorter than the input array.
     */
    public static List<BookClassifyListBean> listFromJson(JSONArray resultJson){
        List<BookClassifyListBean> list = new ArrayList<BookClassifyListBean>();
        for(int i = 0 ; i < resultJson.length() ; i ++){
            try{
                list.add(fromJson(resultJson.getJSONObject(i)));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return list ;
    }

    public BookClassifyListBean(){}

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeStringList(this.list);
    }

    protected BookClassifyListBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Pairs with writeStringList above. A null list written there comes back as null here, not
        // as the empty default.
        this.list = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BookClassifyListBean> CREATOR = new Parcelable.Creator<BookClassifyListBean>() {
        @Override
        public BookClassifyListBean createFromParcel(Parcel source) {
            return new BookClassifyListBean(source);
        }

        @Override
        public BookClassifyListBean[] newArray(int size) {
            return new BookClassifyListBean[size];
        }
    };

    @Override
    public String toString() {
        return "BookClassifyListBean{" +
                "id='" + id + '\'' +
                ", name='" + name + "" +
                list+
                '}';
    }
}
