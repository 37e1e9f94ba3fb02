/*
 * Holds the reply to taking today's packet: isre 1 means taken. money is the amount in yuan as
 * text, so parse it, for example "0.58", before summing.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Today's red packet taken (isre 1) and its amount in yuan.
 */
public class GetDailyRedPacketEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int isre;
        private String money;

        public int getIsre() {
            return isre;
        }

        public String getMoney() {
            return money;
        }
    }
}
