/*
 * Holds the opened-packet history as entity, then ResultBean, then a list of ListBean, each
 * pairing a dam amount with its time text.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The red packets the user opened.
 */
public class OpenRedPacketRecordEntity extends BaseEntity {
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
             * dam is a double, so summing amounts can show binary rounding: 0.1 + 0.2 prints
             * 0.30000000000000004. Format it to two decimals for display.
             */
            private double dam;
            private String time;

            public double getDam() {
                return dam;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
