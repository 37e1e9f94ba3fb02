/*
 * Binds each opened red packet to a RecyclerView row: EasyRVAdapter calls onBindData for each
 * position, which writes the record's time and amount.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.OpenRedPacketRecordEntity;

import java.util.List;

/**
 * The red packets opened: when and how much.
 */
public class RedPacketListRvAdapter extends EasyRVAdapter<OpenRedPacketRecordEntity.ResultBean.ListBean> {
    public RedPacketListRvAdapter(Context context, List<OpenRedPacketRecordEntity.ResultBean.ListBean> list, int... layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, OpenRedPacketRecordEntity.ResultBean.ListBean item) {
        holder.setText(R.id.time, item.getTime());
        // The dam value is shown with 元 appended, so "1.5" becomes "1.5元".
        holder.setText(R.id.money, item.getDam() + "元");
    }
}
