/*
 * Holds the batch offer: info gives the chapter count and the discount and original prices, and
 * buy_info is a string.
 */
package com.ixrorix.plamreading.entity;

/**
 * The batch offer for all unbought chapters, and its purchase (p/member_chapter_batch.php).
 */
public class MemberChapterBatchEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private InfoBean info;
        private String buy_info;

        public InfoBean getInfo() {
            return info;
        }

        public String getBuy_info() {
            return buy_info;
        }
    }

    /**
     * InfoBean is nested in the entity, not in ResultBean. Its prices are whole ints with no
     * fraction, and all three read 0 when unset.
     */
    public static class InfoBean {
        private int chapter_num;
        private int discount_price;
        private int original_price;

        public int getChapter_num() {
            return chapter_num;
        }

        public int getDiscount_price() {
            return discount_price;
        }

        public int getOriginal_price() {
            return original_price;
        }
    }
}
