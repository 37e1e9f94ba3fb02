/*
 * Holds six string fields of a book, set together by getInstance and read through getters only. An
 * instance built this way does not change afterwards.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * A book as the local shelf keeps it.
 */
public class BaseBookEntity implements Serializable {
    private String id;
    private String title;
    private String pic;
    private String daodu;
    private String zhang;
    private String contact;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public static BaseBookEntity getInstance(String id, String title, String pic, String daodu, String zhang, String contact) {
        BaseBookEntity book = new BaseBookEntity();
        book.id = id;
        book.title = title;
        book.pic = pic;
        book.daodu = daodu;
        book.zhang = zhang;
        book.contact = contact;
        return book;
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

    public String getDaodu() {
        return daodu;
    }

    public String getZhang() {
        return zhang;
    }

    public String getContact() {
        return contact;
    }
}
