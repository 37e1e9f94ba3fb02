/*
 * Shows one row of item_fans_layout per FansBean, with its icon resource, name and value. Rows are
 * reused through convertView. The list given to the constructor is read directly, so changes to it
 * appear at the next redraw.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.bean.FansBean;

import java.util.List;

/**
 * 粉丝值说明列表：一行一个等级
 */
public class FansAdapter extends BaseAdapter {
    private Context mContext;
    private List<FansBean> mList;

    public FansAdapter(Context context, List<FansBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FansBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views and only gets new values below, so every field must
        // be set on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fans_layout, null);
        }
        FansBean bean = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.fans_icon)).setImageResource(bean.getIcon());
        ((TextView) convertView.findViewById(R.id.fans_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.fans_value)).setText(bean.getValue());
        return convertView;
    }
}
