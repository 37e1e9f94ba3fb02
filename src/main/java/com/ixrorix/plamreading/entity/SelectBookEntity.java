/*
 * Holds a list of books as a flat list under result. Each book has an int bid, a title, a pic, a
 * daodu and a contact.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of books (the featured list, the book city's pages).
 */
public class SelectBookEntity extends BaseEntity {
    /**
     * This starts as an empty list, so getResult() returns a non-null list unless it is replaced
     * from outside.
     */
    private List<SelectBookBean> result = new ArrayList<>();

    public List<SelectBookBean> getResult() {
        return result;
    }

    public static class SelectBookBean implements Serializable {
        /**
         * bid is an int here, while BookItem and BookListItemBean keep ids as strings, so convert
         * when mixing them.
         */
        private int bid;
        private String title;
        private String pic;
        private String daodu;
        private String contact;

        public int getBid() {
            return bid;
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

        public String getContact() {
            return contact;
        }
    }
}
