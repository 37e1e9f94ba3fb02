/*
 * Read-only holder for the version check. vcode_last is kept as a String, so a caller comparing it
 * with the installed version code must parse it first; both getters return null when unset.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * The version check's answer: the newest version code the server offers and its update file.
 */
public class UpdateEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String vcode_last;
        private String url;

        public String getVcode_last() {
            return vcode_last;
        }

        public String getUrl() {
            return url;
        }
    }
}
