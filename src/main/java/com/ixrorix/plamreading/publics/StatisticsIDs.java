package com.ixrorix.plamreading.publics;

/**
 * 统计ID
 */

public class StatisticsIDs {
    // 书城
    public static int Posi_10 = 10;
    //完本
    public static int Posi_28 = 28;
    //新书
    public static int Posi_27 = 27;
    //热搜
    public static int Posi_34 = 34;
    //推荐 编辑推荐
    public static int Posi_20 = 20;
    //搜索结果页 点击广告
    public static int Posi_33 = 33;
    //搜索
    public static int Posi_40 = 40;
    // 书架
    public static int Posi_11 = 11;
    // 阅读
    public static int Posi_13 = 13;
    // 换源
    public static int Posi_14 = 14;


    //书籍说明
    public static int PType_3 = 3;
    //阅读列表
    public static int PType_4 = 4;
    //推荐
    public static int PType_8 = 8;

}
