package com.ixrorix.plamreading.publics;

/**
 * 列表item点击监听
 */

public interface OnItemClickListener {
    /**
     * item点击
     * @param position 位置
     * @param object   数据
     */
    void item(int position,Object object);
}
