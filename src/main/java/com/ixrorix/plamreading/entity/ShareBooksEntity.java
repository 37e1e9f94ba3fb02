/*
 * Holds the share list as entity, then ResultBean, then a list of ListBean. Each entry has an int
 * id, a cover pic, a title and an intro (daodu), with getters only.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Books to share for ingots.
 */
public class ShareBooksEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            /**
             * This id is an int, unlike the string ids of the row classes. String.valueOf gives
             * the text form: 42 becomes "42".
             */
            private int id;
            private String pic;
            private String title;
            private String daodu;

            public int getId() {
                return id;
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
        }
    }
}
