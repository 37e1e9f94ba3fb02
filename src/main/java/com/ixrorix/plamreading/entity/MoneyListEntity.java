/*
 * Holds the income ranking as a flat list under result, in the order given. Each entry has a
 * contact, an avatar pic and cash_total as text, so sorting or summing needs parsing first.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The income ranking.
 */
public class MoneyListEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String contact;
        private String cash_total;
        private String pic;

        public String getContact() {
            return contact;
        }

        public String getCash_total() {
            return cash_total;
        }

        public String getPic() {
            return pic;
        }
    }
}
