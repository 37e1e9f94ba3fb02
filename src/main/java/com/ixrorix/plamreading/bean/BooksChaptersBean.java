/*
 * Plain holder pairing a book id with a chapter count, read and written through its getters and
 * setters.
 */
package com.ixrorix.plamreading.bean;

/**
 * A book's chapter count as last seen.
 */
public class BooksChaptersBean {
    private String b_id;
    private int chapters;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public int getChapters() {
        return chapters;
    }

    public void setChapters(int chapters) {
        this.chapters = chapters;
    }
}
