/*
 * Holds a page of reviews as entity, then ResultBean, then a list of ListBean, read through
 * getResult().getList(). Each review carries an id, the author's contact, an avatar pic, the
 * content, a book title and a ctime, all with getters only.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 书评广场 / 我的书评 列表
 */
public class CommentSquareEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * ListBean is nested in the entity, not in ResultBean, so it is named
     * CommentSquareEntity.ListBean.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String contact;
        private String pic;
        private String content;
        private String title;
        /**
         * ctime is a long, so callers get a number ready for arithmetic, and it reads 0 when
         * unset. This class doesn't fix its unit.
         */
        private long ctime;

        public String getId() {
            return id;
        }

        public String getContact() {
            return contact;
        }

        public String getPic() {
            return pic;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public long getCtime() {
            return ctime;
        }
    }
}
