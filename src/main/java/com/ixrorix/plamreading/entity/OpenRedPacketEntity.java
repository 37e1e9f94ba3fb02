/*
 * Holds an opened packet's reply: getResult().getCash() gives the cash won as text, or null when
 * result or cash is unset.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * An opened red packet: the cash won.
 */
public class OpenRedPacketEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String cash;

        public String getCash() {
            return cash;
        }
    }
}
