/*
 * Holds one page of system messages as entity, then ResultBean, then a list of MessageListBean.
 * Each message has a title, a ctime, a type and a tid, read through getResult().getMessage_list().
 */
package com.ixrorix.plamreading.entity;

import java.util.List;

/**
 * system_message.php: one page of system messages.
 */
public class SystemMassageEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<MessageListBean> message_list;

        public List<MessageListBean> getMessage_list() {
            return message_list;
        }

        /**
         * Every field here is a string, so compare type with equals: "2".equals(type) is false for
         * null. How to read tid depends on type.
         */
        public static class MessageListBean {
            /**
             * type: "1" recharge, "2" a book (tid = book id), "3" a topic list, "4" a topic.
             */
            private String title, ctime, type, tid;

            public String getTitle() {
                return title;
            }

            public String getCtime() {
                return ctime;
            }

            public String getType() {
                return type;
            }

            public String getTid() {
                return tid;
            }
        }
    }
}
