/*
 * Key names for extras passed between screens; BOOK_ID, CHAPTER_AID, RECOMMEND_FEAT and TYPE use
 * the same strings as the matching NetParams keys.
 */
package com.ixrorix.plamreading.publics;

/**
 * intent , bundle所带参数
 */
public class IntentParams {
    public final static String TYPE = "type";
    public final static String BOOK_ID = "bid";
    public final static String RECOMMEND_FEAT = "feat";
    public static final String PAY_TYPE = "tid";//支付方式
    public static final String CHAPTER_AID = "aid";//章节id
    public static final String URL_PREFIX = "urlPrefix";//url
    public static final String RECHARGE_MONEY = "recharge_money";//充值金额

}
