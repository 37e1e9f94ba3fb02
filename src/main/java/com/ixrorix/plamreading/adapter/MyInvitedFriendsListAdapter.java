/*
 * Binds each invited friend to a RecyclerView row through EasyRVAdapter, which calls onBindData
 * for each position; the caller picks the row layout through the layoutId arguments, which go
 * straight to the base.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.InviteFriendsEntity;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

/**
 * The friends the user invited: avatar, name and when they joined.
 */
public class MyInvitedFriendsListAdapter extends EasyRVAdapter<InviteFriendsEntity.ResultBean.FriendsListBean> {
    public MyInvitedFriendsListAdapter(Context context, List<InviteFriendsEntity.ResultBean.FriendsListBean> list, int... layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, InviteFriendsEntity.ResultBean.FriendsListBean item) {
        holder.setText(R.id.name, item.getContact());
        holder.setText(R.id.time, item.getTime());
        // The avatar is loaded by ImageByGlide from the friend's pic value into the row's avatar
        // view.
        ImageView avatar = holder.getView(R.id.avatar);
        ImageByGlide.setAvatarImage(mContext, item.getPic(), avatar);
    }
}
