/*
 * Binds purse transaction entries to a RecyclerView in which each entry is either a date header or
 * a transaction row. getLayoutIndex picks the layout from the entry's head text: an empty head
 * gives index 0 and a non-empty head gives 1. onBindData then treats view type 0 as a transaction
 * row and anything else as a header. Rows show time, description and amount, and headers show the
 * date.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.MyPurseEntity;

import java.util.List;

public class TransactionDetailAdapter extends EasyRVAdapter<MyPurseEntity.ResultBean.DetailBean.ChildDetailBean> {
    /**
     * Kept so onBindData can resolve color resources for the amount text.
     */
    private Context mContext;

    public TransactionDetailAdapter(Context mContext, List<MyPurseEntity.ResultBean.DetailBean.ChildDetailBean> mData, @LayoutRes int... ItemLayoutId) {
        super(mContext, mData, ItemLayoutId);
        this.mContext = mContext;
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, MyPurseEntity.ResultBean.DetailBean.ChildDetailBean childDetailBean) {
        // Type 0 is the same value getLayoutIndex returns for entries with no head, so 0 means a
        // transaction row.
        int type = getItemViewType(position);
        if (type == 0){
            holder.setText(R.id.time_tv,childDetailBean.getTime());
            holder.setText(R.id.content_tv,childDetailBean.getDes());
            holder.setText(R.id.number_tv,childDetailBean.getNum());
            // The amount arrives as a string, so its sign is checked as text. For example "+50"
            // gets the income color, while "-50" or a bare "50" gets the other color.
            if (childDetailBean.getNum().contains("+")){
                holder.setTextColor(R.id.number_tv,ContextCompat.getColor(mContext, R.color.book_detail_state_2));
            }else{
                holder.setTextColor(R.id.number_tv,ContextCompat.getColor(mContext, R.color.welfare_color));
            }
        }else{
            //头
            if (position==0){
                // The first header has no row above it, so its upper connector line is hidden.
                // Both branches set visibility because holders are recycled.
                holder.setVisible(R.id.line_up,View.INVISIBLE);
            } else {
                holder.setVisible(R.id.line_up,View.VISIBLE);
            }
            holder.setText(R.id.date_tv,childDetailBean.getHead());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(EasyRVHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutIndex(int position, MyPurseEntity.ResultBean.DetailBean.ChildDetailBean item) {
        // TextUtils.isEmpty treats null and "" alike, so either makes the entry a plain row. Any
        // head text makes it a header.
        if (TextUtils.isEmpty(item.getHead())){
            return 0;
        }
        return 1;
    }
}
