/*
 * Read-only holder for a list of exchange or withdraw records, each giving its type, time, ingots
 * and cash.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Exchange or withdraw records.
 */
public class WithdrawHistoryEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        /**
         * list has no default, so getList() returns null when unset.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String type;
            /**
             * ctime is a long timestamp; this class doesn't fix its unit, so a caller formatting
             * it must match what the server sends.
             */
            private long ctime;
            private int ingots;
            private String cash;

            public String getType() {
                return type;
            }

            public long getCtime() {
                return ctime;
            }

            public int getIngots() {
                return ingots;
            }

            public String getCash() {
                return cash;
            }
        }
    }
}
