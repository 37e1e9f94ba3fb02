/*
 * Read-only holder for a notice check: result nests the newest system message's id and a bookshelf
 * entry with rd, rid and pic. There are no setters, so values only get in through the private
 * fields. An absent part leaves its getter returning null, or 0 for rd, so callers check
 * getResult(), getSystemmessage() and getBookshelf() before reading deeper.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Newest system message id and the bookshelf notice (rd 1 = unread).
 */
public class SystemNotifyEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private SystemmessageBean systemmessage;
        private BookshelfBean bookshelf;

        public SystemmessageBean getSystemmessage() {
            return systemmessage;
        }

        public BookshelfBean getBookshelf() {
            return bookshelf;
        }
    }

    public static class SystemmessageBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class BookshelfBean implements Serializable {
        private int rd;
        private String rid;
        private String pic;

        public int getRd() {
            return rd;
        }

        public String getRid() {
            return rid;
        }

        public String getPic() {
            return pic;
        }
    }
}
