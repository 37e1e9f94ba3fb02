/*
 * Lists the ShareItem books in item_personal_subscribe rows, each with a title, a description and
 * an action text chosen by the type string given at construction. A tap on the whole row or on the
 * action view calls the listener with the tapped view, the row position and its item, so the
 * screen decides what happens. setData swaps the list and redraws.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.bean.personal.ShareItem;

import java.util.List;

/**
 * The featured books of the daily share/comment task; a tap on a row goes to the listener.
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * Generic callback; this adapter uses it with ShareItem and passes the tapped view, the
     * position and the item.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T o);
    }

    private final Context mContext;
    private List<ShareItem> mList;
    private final OnItemClickListener<ShareItem> mListener;
    /**
     * Compared with "评论书籍"; any other value, null included, shows the share label.
     */
    private final String mType;

    public ShareAdapter(Context context, List<ShareItem> list, OnItemClickListener<ShareItem> listener, String type) {
        mContext = context;
        mList = list;
        mListener = listener;
        mType = type;
    }

    public void setData(List<ShareItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_subscribe, parent, false);
        }
        final ShareItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.personal_item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.personal_item_info)).setText(item.getDescription());
        TextView action = convertView.findViewById(R.id.personal_item_action);
        // "分享书籍" rows offer a share, "评论书籍" rows a comment.
        action.setText("评论书籍".equals(mType) ? "评论" : "分享");
        // One listener serves both the row and the action view. It is rebuilt on every bind, so a
        // recycled row reports its current position and item.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position, item);
            }
        };
        convertView.setOnClickListener(click);
        action.setOnClickListener(click);
        return convertView;
    }
}
