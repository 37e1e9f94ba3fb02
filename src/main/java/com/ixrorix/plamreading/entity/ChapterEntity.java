/*
 * Holds one chapter reply: the text, a coin figure, the original price, a dy int, a vip flag, a
 * discount price and activity banner fields. setTxt is the only setter, so callers can replace the
 * text after load.
 */
package com.ixrorix.plamreading.entity;

/**
 * One chapter's text and sale state (chapter.php).
 */
public class ChapterEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String txt;
        /**
         * This is stored as a float, but getBi casts it to int, which drops the fraction toward
         * zero: 12.9 reads as 12, and -0.5 reads as 0.
         */
        private float bi;
        private String price_yj;
        private int dy;
        /**
         * vip defaults to the string "0", so getVip doesn't return null unless null is filled from
         * outside. Compare it with equals, not ==.
         */
        private String vip = "0";
        private String activity_title;
        private int activity_ident;
        private String activity_subscript;
        private String activity_background;
        private String price_zk;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getBi() {
            return (int) bi;
        }

        public String getPrice_yj() {
            return price_yj;
        }

        public int getDy() {
            return dy;
        }

        public String getVip() {
            return vip;
        }

        public String getActivity_title() {
            return activity_title;
        }

        public int getActivity_ident() {
            return activity_ident;
        }

        public String getActivity_subscript() {
            return activity_subscript;
        }

        public String getActivity_background() {
            return activity_background;
        }

        public String getPrice_zk() {
            return price_zk;
        }
    }
}
