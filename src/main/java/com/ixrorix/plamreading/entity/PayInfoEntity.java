/*
 * Holds the recharge reply: a WeChat URL, an Alipay URL and a list of amount options. Each option
 * gives the money in yuan as text, and the coins bought and vouchers given as ints.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Recharge addresses for WeChat and Alipay.
 */
public class PayInfoEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String wxpay_url;
        private String alipay_url;

        public String getWxpay_url() {
            return wxpay_url;
        }

        public String getAlipay_url() {
            return alipay_url;
        }

        /**
         * list is declared after the getters but is a plain field of ResultBean like the URLs. Its
         * element type, AmountBean, sits in the entity, not in ResultBean.
         */
        private List<AmountBean> list;

        public List<AmountBean> getList() {
            return list;
        }
    }

    /**
     * A recharge amount: money in yuan, the coins (书币) it buys and the vouchers (书券) given.
     */
    public static class AmountBean implements Serializable {
        private String money;
        private int bi;
        private int give;

        public String getMoney() {
            return money;
        }

        public int getBi() {
            return bi;
        }

        public int getGive() {
            return give;
        }
    }
}
