/*
 * Shows a fixed array of drawable resource ids as a list of image views, one per id, and reports
 * taps by position through OnItemClickListener. The item count is the array length, so the array
 * must be non-null and its length fixes the list size.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrorix.plamreading.utils.ViewsUtils;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ViewHolder> {
    private Context mContext;
    private int[] mImageResIds;

    private InviteAdapter.OnItemClickListener mOnItemClickListener;

    public InviteAdapter(Context context, int[] list) {
        mContext = context;
        mImageResIds = list;
    }

    public void setOnItemClickListener(InviteAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public InviteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare ImageView built in code, so no layout is inflated and the holder
        // casts the view straight back to ImageView.
        ImageView v = new ImageView(mContext);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new InviteAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InviteAdapter.ViewHolder holder, final int position) {
        holder.mImageView.setImageResource(mImageResIds[position]);

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is passed to ViewsUtils.setViewNotDoubleClick before the
                // listener is notified; with no listener set, the tap has no further effect.
                ViewsUtils.setViewNotDoubleClick(view);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.item(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageResIds.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v;
        }
    }

    public interface OnItemClickListener {
        void item(int pos);
    }
}
