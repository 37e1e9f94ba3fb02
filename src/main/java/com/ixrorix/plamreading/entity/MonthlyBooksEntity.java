/*
 * Holds the monthly zone as entity, then ResultBean, then a list of MonthlyBookBean, read through
 * getResult().getList(). Each book has a string id, title and pic. Only getters exist, so unset
 * fields stay null.
 */
package com.ixrorix.plamreading.entity;

import java.util.List;

/**
 * The monthly zone's books: result.list of {id, title, pic}.
 */
public class MonthlyBooksEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<MonthlyBookBean> list;

        public List<MonthlyBookBean> getList() {
            return list;
        }

        public static class MonthlyBookBean {
            private String id;
            private String title;
            private String pic;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
