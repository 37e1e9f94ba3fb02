/*
 * Holds the plan reply: the rules text, the bonus percent as a string, and auto_exchange as an
 * int. auto_exchange reads 0 when unset.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Rules text, the voucher bonus percent and the user's auto-exchange setting.
 */
public class PlanEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String des;
        /**
         * The rate is text, so parse it before any percent arithmetic.
         */
        private String rate;
        private int auto_exchange;

        public String getDes() {
            return des;
        }

        public String getRate() {
            return rate;
        }

        public int getAuto_exchange() {
            return auto_exchange;
        }
    }
}
