/*
 * Holds one book row of a book list as eight string fields with getters only. Nothing in the class
 * sets them, so each stays null unless filled from outside.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * A book row of a book list: id or bid, cover, title, intro (daodu), author (contact), end "1"
 * when finished, num words.
 */
public class BookListItemBean implements Serializable {
    private String id;
    /**
     * id and bid are separate fields, and either may be null.
     */
    private String bid;
    private String pic;
    private String title;
    private String daodu;
    private String contact;
    private String end;
    /**
     * num is a string, so callers must parse it before any arithmetic.
     */
    private String num;

    public String getId() {
        return id;
    }

    public String getBid() {
        return bid;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getDaodu() {
        return daodu;
    }

    public String getContact() {
        return contact;
    }

    public String getEnd() {
        return end;
    }

    public String getNum() {
        return num;
    }
}
