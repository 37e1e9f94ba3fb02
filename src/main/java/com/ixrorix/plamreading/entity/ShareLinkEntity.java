/*
 * Wraps the share link base. The no-arg constructor leaves result null. The String constructor
 * builds a ResultBean holding the given link, so a link known locally can be used like a reply.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;

/**
 * The book share link base.
 */
public class ShareLinkEntity extends BaseEntity {
    private ResultBean result;

    public ShareLinkEntity() {
    }

    public ShareLinkEntity(String shareLink) {
        result = new ResultBean();
        // The outer class can set this private field of its nested class directly, which Java
        // allows.
        result.share_link = shareLink;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String share_link;

        public String getShare_link() {
            return share_link;
        }
    }
}
