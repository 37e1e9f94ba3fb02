/*
 * Gives FlowTagLayout one TextView per BookClassifyListBean, showing its name; setData swaps in
 * another group's list and asks the layout to redraw.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.bean.personal.BookClassifyListBean;

import java.util.List;

/**
 * The categories of one group as tags of a FlowTagLayout.
 */
public class FlowTagAdapter extends BaseAdapter {
    private final Context mContext;
    private List<BookClassifyListBean> mList;

    public FlowTagAdapter(Context context, List<BookClassifyListBean> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<BookClassifyListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BookClassifyListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh tag is inflated on every call and convertView is ignored. Inflating against
        // parent without attaching lets the tag take the parent's layout params, and the cast
        // needs item_personal_tag's root to be a TextView.
        TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_personal_tag, parent, false);
        tag.setText(getItem(position).getName());
        return tag;
    }
}
