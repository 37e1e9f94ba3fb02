/*
 * Plain data holder for one reading-history entry: book id, name, cover path, author, chapter
 * count, the last chapter read, a daodu text and a time value. Every field has a getter and a
 * setter, and there is no logic. Fields start as null or 0 until a caller fills them, so readers
 * of a partly filled row must allow for that.
 */
package com.ixrorix.plamreading.bean;

/**
 * One row of the reading history.
 */
public class ReadHistoryBean {
    private String b_id;
    private String book_name;
    private String book_cover_path;
    /**
     * A long whose unit is not fixed here; it is whatever the caller stores, and it is handed back
     * unchanged.
     */
    private long time;
    private String writer;
    /**
     * An int that stays 0 when never set, so 0 can also mean the count was not filled in.
     */
    private int chapter_num;
    /**
     * Held as text, not as an index, so it is not checked against chapter_num.
     */
    private String read_chapter;
    private String daodu;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_cover_path() {
        return book_cover_path;
    }

    public void setBook_cover_path(String book_cover_path) {
        this.book_cover_path = book_cover_path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getRead_chapter() {
        return read_chapter;
    }

    public void setRead_chapter(String read_chapter) {
        this.read_chapter = read_chapter;
    }

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }
}
