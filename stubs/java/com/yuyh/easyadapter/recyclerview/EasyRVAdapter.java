// Stand-in for EasyAdapter (com.yuyh.easyadapter.recyclerview) EasyRVAdapter: a RecyclerView adapter over a
// list. getLayoutIndex picks which of the given layouts an item uses; an optional footer comes last.
package com.yuyh.easyadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class EasyRVAdapter<T> extends RecyclerView.Adapter<EasyRVHolder> {
    private static final int TYPE_FOOTER = -1;
    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;
    protected LayoutInflater mLInflater;
    private View mFooterView;
    private OnItemClickListener<T> itemClickListener;

    public EasyRVAdapter(Context context, List<T> list, int... layoutIds) {
        this.mContext = context;
        this.mList = list;
        this.layoutIds = layoutIds;
        this.mLInflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /** Adds a footer row, inflated from the layout, after the items. */
    public void setFooterView(int layoutId, ViewGroup parent) {
        mFooterView = mLInflater.inflate(layoutId, parent, false);
        notifyDataSetChanged();
    }

    @Override
    public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new EasyRVHolder(mContext, mFooterView);
        }
        if (viewType < 0 || viewType >= layoutIds.length) {
            throw new ArrayIndexOutOfBoundsException("layoutIndex");
        }
        View view = mLInflater.inflate(layoutIds[viewType], parent, false);
        return new EasyRVHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final EasyRVHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        final T item = mList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, pos, mList.get(pos));
                }
            }
        });
        onBindData(holder, position, item);
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView != null && position == mList.size()) {
            return TYPE_FOOTER;
        }
        return getLayoutIndex(position, mList.get(position));
    }

    /** Which of the constructor's layouts the item uses; 0 by default. */
    public int getLayoutIndex(int position, T item) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = mList == null ? 0 : mList.size();
        return mFooterView != null ? count + 1 : count;
    }

    protected abstract void onBindData(EasyRVHolder viewHolder, int position, T item);
}
