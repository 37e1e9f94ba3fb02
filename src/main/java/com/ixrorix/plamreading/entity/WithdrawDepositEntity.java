/*
 * Read-only holder for the withdraw page: one ModeBean each for the voucher route and the WeChat
 * route, each with its list of amounts and a note, plus rate as a String percent.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The withdraw page: amounts and notes for vouchers and for WeChat, and the voucher bonus percent.
 */
public class WithdrawDepositEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private ModeBean toVouchers;
        private ModeBean toWechat;
        private String rate;

        public ModeBean getToVouchers() {
            return toVouchers;
        }

        public ModeBean getToWechat() {
            return toWechat;
        }

        public String getRate() {
            return rate;
        }

        public static class ModeBean implements Serializable {
            /**
             * amt keeps the offered amounts as Integers in the order given; with no default it is
             * null, not empty, when unset.
             */
            private List<Integer> amt;
            private String note;

            public List<Integer> getAmt() {
                return amt;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
