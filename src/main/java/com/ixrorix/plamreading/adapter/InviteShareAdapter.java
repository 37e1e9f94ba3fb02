/*
 * Lists invite-share entries as inflated rows, each showing the entry's image and a share control.
 * Pressing share passes the row position and the entry to the OnItemClickListener set by
 * setOnItemClickListener. The backing list comes from the constructor or from
 * setInviteSupportBeans and is read directly on each bind and count.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.InviteShareEntity;
import com.ixrorix.plamreading.publics.OnItemClickListener;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class InviteShareAdapter extends RecyclerView.Adapter<InviteShareAdapter.ViewHolder> {
    private Context mContext;
    private List<InviteShareEntity.ResultBean> mInviteSupportBeans;

    /**
     * Only swaps the reference; RecyclerView redraws the rows after the caller notifies the
     * adapter of the change. The list must not be null, since getItemCount calls size() on it.
     */
    public void setInviteSupportBeans(List<InviteShareEntity.ResultBean> InviteSupportBeans) {
        mInviteSupportBeans = InviteSupportBeans;
    }

    private OnItemClickListener mOnItemClickListener;

    public InviteShareAdapter(Context context, List<InviteShareEntity.ResultBean> list) {
        mContext = context;
        mInviteSupportBeans = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public InviteShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_invite_share_layout, parent, false);
        return new InviteShareAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InviteShareAdapter.ViewHolder holder, final int position) {
        // The entry is captured as final so the click handler reports the item that was bound at
        // this position.
        final InviteShareEntity.ResultBean lResultBean = mInviteSupportBeans.get(position);
        ImageByGlide.setImage(mContext, lResultBean.getBpic(), holder.mImageView);

        holder.mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.item(position, lResultBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInviteSupportBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mShareTv;

        public ViewHolder(View v) {
            super(v);
            // Both ids must exist in item_invite_share_layout; a missing id leaves the field null
            // and binding then fails.
            mImageView = v.findViewById(R.id.share_iv);
            mShareTv = v.findViewById(R.id.share_tv);
        }
    }

}
