/*
 * Wraps the daily red-packet check. getResult().getIsre() is 1 when taken and 0 when not; 0 is
 * also the int default, so an unset value reads as not taken.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Whether today's red packet was taken (isre 1) or not (0).
 */
public class CheckDailyRedPacketEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int isre;

        public int getIsre() {
            return isre;
        }
    }
}
