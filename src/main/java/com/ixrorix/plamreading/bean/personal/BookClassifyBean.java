/*
 * Holds one top-level book category parsed from JSON: an integer id, a type, a name and its
 * second-level categories. fromJson hands the nested "list" array to
 * BookClassifyListBean.listFromJson, and listFromJson maps a JSON array element by element through
 * fromJson. The Parcelable members let the whole tree pass between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order.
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
 * 书籍大分类
 */

public class BookClassifyBean implements Parcelable {

    private int id;
    private String type;
    private String name;
    /**
     * Stays null when the JSON has no "list" array, because fromJson sets it only when
     * optJSONArray returns an array, so callers must check it before use.
     */
    private List<BookClassifyListBean> list ;

    /**
     * Missing keys fall back to the optInt/optString defaults: 0 for id and an empty string for
     * type and name. A bare {} therefore yields a bean with id 0, empty strings and a null list.
     */
    public static BookClassifyBean fromJson(JSONObject resultJson){
        BookClassifyBean bean = new BookClassifyBean();
        bean.setId(resultJson.optInt("id"));
        bean.setType(resultJson.optString("type"));
        bean.setName(resultJson.optString("name"));

        if(resultJson.optJSONArray("list") !=null){
            List<BookClassifyListBean> list = BookClassifyListBean.listFromJson(resultJson.optJSONArray("list"));
            bean.setList(list);
        }
        return bean;
    }

    /**
     * Elements that are not JSON objects make getJSONObject throw; they are skipped after the
     * stack trace is printed. The result can be shorter than the input, e.g. [{...}, 5, {...}]
     * yields two beans.
     */
    public static List<BookClassifyBean> listFromJson(JSONArray resultJson){
        List<BookClassifyBean> list = new ArrayList<BookClassifyBean>();
        for(int i = 0 ; i < resultJson.length() ; i ++){
            try{
                list.add(fromJson(resultJson.getJSONObject(i)));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return list ;
    }


    public BookClassifyBean(){}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BookClassifyListBean> getList() {
        return list;
    }

    public void setList(List<BookClassifyListBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        // writeTypedList writes each child through its own writeToParcel. A null list is recorded
        // as such, so createTypedArrayList in the Parcel constructor restores it as null.
        dest.writeTypedList(this.list);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: an int, two strings, then
     * the typed list. Changing one side without the other shifts every later read.
     */
    protected BookClassifyBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.name = in.readString();
        this.list = in.createTypedArrayList(BookClassifyListBean.CREATOR);
    }

    public static final Parcelable.Creator<BookClassifyBean> CREATOR = new Parcelable.Creator<BookClassifyBean>() {
        @Override
        public BookClassifyBean createFromParcel(Parcel source) {
            return new BookClassifyBean(source);
        }

        @Override
        public BookClassifyBean[] newArray(int size) {
            return new BookClassifyBean[size];
        }
    };

    @Override
    public String toString() {
        return "BookClassifyBean{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", list=" + list +
                '}';
    }
}
