/*
 * Holds the reply head inherited from BaseEntity plus a list of reward rows. Each row has an id,
 * picture, contact and sum, all kept as strings.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The rewarders of a book, largest sum first (book_reward.php).
 */
public class AwardRankEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Every value is a String, including sum, so any comparison or arithmetic needs parsing by the
     * caller.
     */
    public static class ResultBean implements Serializable {
        private String id;
        private String pic;
        private String contact;
        private String sum;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getContact() {
            return contact;
        }

        public String getSum() {
            return sum;
        }
    }
}
