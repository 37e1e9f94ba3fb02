/*
 * Only wraps the nested chapter row; the outer class itself has no fields or methods.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Holder of the table-of-contents row type.
 */
public class BookChaptersEntity {

    /**
     * One chapter of a book's table of contents (chapter_list.php).
     */
    public static class BookChapterBean implements Serializable {
        private String id;
        private String title;
        /**
         * vip starts as "0" rather than null. Both int fields start at 0 until set.
         */
        private String vip = "0";
        private int start_point_local;
        private int end_point_local;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVip() {
            return vip;
        }

        public int getStart_point_local() {
            return start_point_local;
        }

        public int getEnd_point_local() {
            return end_point_local;
        }
    }
}
