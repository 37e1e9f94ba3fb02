/*
 * Read-only holder for one topic book list: its title, intro and tag, plus the books typed as
 * BookListItemBean. No list is created here, so getBook_list() returns null, not an empty list,
 * when nothing has set book_list.
 */
package com.ixrorix.plamreading.entity;

import java.util.List;

/**
 * A topic book list (booklist_cont.php).
 */
public class TopicListEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String intro;
        private String tag;
        private List<BookListItemBean> book_list;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getTag() {
            return tag;
        }

        public List<BookListItemBean> getBook_list() {
            return book_list;
        }
    }
}
