/*
 * Holds a book's comment list as entity, then ResultBean, then a list of CommentListBean, read
 * through getResult().getComment_list(). Every comment field is a string except is_laud, so counts
 * such as votes, laud and reply_num must be parsed by callers before use. No setters exist, so a
 * comment's like state can't be changed on these objects after load.
 */
package com.ixrorix.plamreading.entity;

import java.util.List;

/**
 * Comments on a book: result.comment_list of {id, name, pic, ctime (seconds), cont, votes,
 * money, laud, is_laud (1 = liked), reply_num}.
 */
public class BookRecommendEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<CommentListBean> comment_list;

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public static class CommentListBean {
            private String id;
            private String name;
            private String pic;
            /**
             * ctime is a time in seconds, held as text. Java date APIs take milliseconds, so parse
             * it and multiply by 1000 first: "1500000000" becomes 1500000000000.
             */
            private String ctime;
            private String cont;
            private String votes;
            private String money;
            private String laud;
            /**
             * This int flag is 1 when the user liked the comment. It reads 0, the int default,
             * unless set.
             */
            private int is_laud;
            private String reply_num;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getCtime() {
                return ctime;
            }

            public String getCont() {
                return cont;
            }

            public String getVotes() {
                return votes;
            }

            public String getMoney() {
                return money;
            }

            public String getLaud() {
                return laud;
            }

            public int getIs_laud() {
                return is_laud;
            }

            public String getReply_num() {
                return reply_num;
            }
        }
    }
}
