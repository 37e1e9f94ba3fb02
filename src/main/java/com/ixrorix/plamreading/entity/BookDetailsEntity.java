/*
 * Holds the book-details reply as nested plain beans. The entity wraps a ResultBean, and that
 * wraps one BookInfoBean. BookInfoBean carries the shelf fields it inherits plus a chapter count,
 * two price strings, a single_purchase int and a fromSD flag. Callers walk
 * getResult().getBook_info(), and any level may be null.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * A book's details (book.php): result.book_info.
 */
public class BookDetailsEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        /**
         * This is never assigned in this class, so it stays null unless filled from outside, and
         * getBook_info() callers must check it.
         */
        private BookInfoBean book_info;

        public BookInfoBean getBook_info() {
            return book_info;
        }

        /**
         * The shelf fields (id, title, pic, daodu, zhang, contact) come from BaseBookEntity.
         */
        public static class BookInfoBean extends BaseBookEntity {
            private String chapter_count;
            private String price_yj;
            private String price_yhj;
            private int single_purchase;
            /**
             * fromSD has no setter, so it reads false unless filled from outside this class.
             */
            private boolean fromSD;

            public String getChapter_count() {
                return chapter_count;
            }

            /**
             * chapter_count is the only field declared here with a setter, so it is the one a
             * caller can overwrite after load.
             */
            public void setChapter_count(String chapter_count) {
                this.chapter_count = chapter_count;
            }

            public String getPrice_yj() {
                return price_yj;
            }

            public String getPrice_yhj() {
                return price_yhj;
            }

            public int getSingle_purchase() {
                return single_purchase;
            }

            public boolean isFromSD() {
                return fromSD;
            }
        }
    }
}
