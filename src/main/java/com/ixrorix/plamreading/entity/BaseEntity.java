/*
 * Holds the fields every reply shares; AwardRankEntity extends it with its own result list.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Common head of every server reply: status (string form), code (int form) and msg.
 */
public class BaseEntity implements Serializable {
    private String status;
    /**
     * code is an int, so it reads 0 when never set.
     */
    private int code;
    private String msg;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
