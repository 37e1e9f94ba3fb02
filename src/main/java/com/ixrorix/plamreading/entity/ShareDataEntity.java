/*
 * Holds share data: getResult() gives the page url and the background img as text, each null when
 * unset. There are no setters.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * Share data of the welfare pages: the share page url and its background image.
 */
public class ShareDataEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String url;
        private String img;

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }
}
