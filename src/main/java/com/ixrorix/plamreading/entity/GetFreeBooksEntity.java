/*
 * Holds the free-books page as entity, then ResultBean, then a list of BookListBean. Each row has
 * an id, a title, an intro, a cover, an int received, a claim status, and the avatars of friends
 * who helped. status is the one field with a setter, so a screen can mark a row claimed ("1")
 * after a claim without reloading.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Free books: status "2" can be claimed, "1" is claimed, any other needs friends' help.
 */
public class GetFreeBooksEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private List<BookListBean> book_list;

        public List<BookListBean> getBook_list() {
            return book_list;
        }

        public static class BookListBean implements Serializable {
            /**
             * id is an int here, while other book beans keep ids as strings, so use String.valueOf
             * where a string id is expected.
             */
            private int id;
            private String title;
            private String daodu;
            private String pic;
            private int received;
            /**
             * status is a string, so compare it with equals. For example, "2".equals(status) is
             * false for null, which leaves null in the needs-help case.
             */
            private String status;
            /**
             * This may be null. Each entry holds only a pic.
             */
            private List<InviteListBean> invite_list;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDaodu() {
                return daodu;
            }

            public String getPic() {
                return pic;
            }

            public int getReceived() {
                return received;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public List<InviteListBean> getInvite_list() {
                return invite_list;
            }

            public static class InviteListBean implements Serializable {
                private String pic;

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
