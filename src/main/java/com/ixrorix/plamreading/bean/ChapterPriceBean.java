/*
 * Plain holder for a chapter id and its two price values, all kept as the strings they arrive as,
 * with a getter and setter for each; nothing here converts or checks them.
 */
package com.ixrorix.plamreading.bean;

/**
 * A chapter's price in coins (price) and list price (price_yj), by chapter id.
 */
public class ChapterPriceBean {
    private String c_id;
    private String price;
    private String price_yj;

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(String price_yj) {
        this.price_yj = price_yj;
    }
}
