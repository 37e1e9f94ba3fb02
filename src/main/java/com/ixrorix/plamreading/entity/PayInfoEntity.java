package com.ixrorix.plamreading.entity;

import java.io.Serializable;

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
    }
}
