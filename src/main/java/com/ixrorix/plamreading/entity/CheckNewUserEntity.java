/*
 * Wraps the coupon check. getResult().getIsre() reads 0 both when unclaimed and when nothing set
 * it, since 0 is the int default.
 */
package com.ixrorix.plamreading.entity;

/**
 * The new-user coupon state (newcomerCoupons): result.isre 0 means not yet claimed.
 */
public class CheckNewUserEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int isre;

        public int getIsre() {
            return isre;
        }
    }
}
