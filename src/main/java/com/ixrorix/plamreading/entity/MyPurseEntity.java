/*
 * Holds the wallet reply: cash, the total, the withdrawable amount and the exchange rate as text,
 * ingots as an int, and two ledgers. Each ledger is a list of DetailBean, one per date, and each
 * DetailBean holds ChildDetailBean rows of time, description and amount. ChildDetailBean's head
 * setter lets a caller mark a row as a date header, so grouped days can be flattened into one
 * list.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The wallet: cash balance, ingots, totals, today's rate and the ingot and cash ledgers by date.
 */
public class MyPurseEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String cash;
        /**
         * ingots is an int, while every money figure here is a string that must be parsed before
         * arithmetic.
         */
        private int ingots;
        private String cash_total;
        private String canwd;
        private String exchange_rate;
        private List<DetailBean> ingots_detail;
        private List<DetailBean> cash_detail;

        public String getCash() {
            return cash;
        }

        public int getIngots() {
            return ingots;
        }

        public String getCash_total() {
            return cash_total;
        }

        public String getCanwd() {
            return canwd;
        }

        public String getExchange_rate() {
            return exchange_rate;
        }

        public List<DetailBean> getIngots_detail() {
            return ingots_detail;
        }

        public List<DetailBean> getCash_detail() {
            return cash_detail;
        }

        public static class DetailBean implements Serializable {
            private String date;
            /**
             * The rows for one date. This may be null, so check it before iterating.
             */
            private List<ChildDetailBean> list;

            public String getDate() {
                return date;
            }

            public List<ChildDetailBean> getList() {
                return list;
            }

            /**
             * One ledger row; a row with a head is a date header.
             */
            public static class ChildDetailBean implements Serializable {
                /**
                 * A non-null head marks the row as a header. Ordinary rows leave it null, and
                 * setHead is the only way this class changes a row.
                 */
                private String head;
                private String time;
                private String des;
                /**
                 * num is text, so parse it before any arithmetic.
                 */
                private String num;

                public String getHead() {
                    return head;
                }

                public void setHead(String head) {
                    this.head = head;
                }

                public String getTime() {
                    return time;
                }

                public String getDes() {
                    return des;
                }

                public String getNum() {
                    return num;
                }
            }
        }
    }
}
