/*
 * Binds ranking entries into recycler rows, showing a rank number, contact name, cash total and
 * avatar. The rank is the row position plus one, e.g. position 0 shows 1, so the ranking follows
 * the order in which the list is given.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.MoneyListEntity;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class MoneyTopListAdapter extends EasyRVAdapter<MoneyListEntity.ResultBean> {
    public MoneyTopListAdapter(Context context, List<MoneyListEntity.ResultBean> list, int... layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, MoneyListEntity.ResultBean item) {
        holder.setText(R.id.num, String.valueOf(position +1));
        holder.setText(R.id.name, item.getContact());
        holder.setText(R.id.money_num, item.getCash_total());
        ImageView avatar = holder.getView(R.id.avatar);
        ImageByGlide.setAvatarImage(mContext, item.getPic(), avatar);
    }
}
