/*
 * Holds the fan level table used to rank readers. Each entry pairs a level name with the fan value
 * needed to reach it, kept as text, and a drawable icon. getFansValueList builds the whole table
 * of twelve levels, ordered by rising threshold, and the plain getters read each entry back.
 */
package com.ixrorix.plamreading.bean;

import com.ixrorix.plamreading.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝等级：名称、所需粉丝值、图标
 */
public class FansBean {
    private String name;
    /**
     * Kept as a String, so callers that compare a reader's fan value against it must parse it to a
     * number first.
     */
    private String value;
    private int icon;

    public FansBean(String name, String value, int icon) {
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * 粉丝等级表（与 FansRuleActivity 相同）
     */
    public static List<FansBean> getFansValueList() {
        // A new list is built on every call, so a caller that edits it never affects another
        // caller's copy. Index 0 holds the lowest threshold ("1") and index 11 the highest
        // ("1000000"), each step larger than the one before.
        List<FansBean> list = new ArrayList<>();
        list.add(new FansBean("无名", "1", R.drawable.ic_vip_0));
        list.add(new FansBean("书虫", "500", R.drawable.ic_vip_1));
        list.add(new FansBean("书迷", "1000", R.drawable.ic_vip_2));
        list.add(new FansBean("书狂", "4000", R.drawable.ic_vip_3));
        list.add(new FansBean("书尊", "7000", R.drawable.ic_vip_4));
        list.add(new FansBean("书王", "10000", R.drawable.ic_vip_5));
        list.add(new FansBean("书皇", "40000", R.drawable.ic_vip_6));
        list.add(new FansBean("书帝", "70000", R.drawable.ic_vip_7));
        list.add(new FansBean("书圣", "100000", R.drawable.ic_vip_8));
        list.add(new FansBean("书仙", "400000", R.drawable.ic_vip_9));
        list.add(new FansBean("书神", "700000", R.drawable.ic_vip_10));
        list.add(new FansBean("天书至尊", "1000000", R.drawable.ic_vip_11));
        return list;
    }
}
