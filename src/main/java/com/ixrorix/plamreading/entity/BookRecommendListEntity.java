/*
 * Holds the recommendation reply as a flat list under result, in the order given. Each entry pairs
 * a contact with its text, and getResult() may be null.
 */
package com.ixrorix.plamreading.entity;

import java.util.List;

/**
 * Readers' recommendations of a book, newest first (book_recommend_list.php).
 */
public class BookRecommendListEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String contact;
        private String content;

        public String getContact() {
            return contact;
        }

        public String getContent() {
            return content;
        }
    }
}
