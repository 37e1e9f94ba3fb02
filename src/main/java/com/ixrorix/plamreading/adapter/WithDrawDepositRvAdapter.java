/*
 * Shows withdrawal amounts as radio buttons in a RecyclerView and tracks a single selection by row
 * position in checkedItem. An amount of 0 is labeled 全部 ("all"), and any other amount N is labeled
 * "N元". The buttons don't react to clicks, so the owner must handle row clicks, call
 * setCheckedItem and refresh the adapter for the check to move.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.RadioButton;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.utils.ViewsUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WithDrawDepositRvAdapter extends EasyRVAdapter<Integer> {
    private Context mContext;
    /**
     * Holds a row position, not an amount. The default of 0 selects the first row.
     */
    private int checkedItem = 0;

    public WithDrawDepositRvAdapter(Context mContext, List<Integer> mData, @LayoutRes int... ItemLayoutId) {
        super(mContext, mData, ItemLayoutId);
        this.mContext = mContext;
    }

    public int getCheckedItem() {
        return checkedItem;
    }

    /**
     * This only stores the position. Rows show the change only after they are rebound.
     */
    public void setCheckedItem(int checkedItem) {

        this.checkedItem = checkedItem;
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, Integer integer) {
        RadioButton button  = (RadioButton) holder.getView(R.id.item_radio);
        //去除上面的图片
        ViewsUtils.RadioButtonNullDrawable(button);
        button.setTextColor(SkinCompatResources.getColor(mContext, R.color.md_grey_800));
        if (integer==0){
            button.setText("全部");
        }else{
            button.setText(integer + "元");
        }
        // With clicks disabled, the button can't toggle itself, so its checked state comes only
        // from checkedItem at bind time.
        button.setClickable(false);
        button.setChecked(checkedItem==position);
    }
}
