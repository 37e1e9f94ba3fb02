/*
 * Lists an author's other books in a ListView, one row per BookListItemBean, showing the title in
 * 《》 book-title brackets and a finished or serializing label. Rows reuse inflated views through a
 * ViewHolder stored as the view's tag. No click handling is attached.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.BookListItemBean;

import java.util.List;

/**
 *
 * 作者其他作品
 */

public class WriterOthersLvAdapter extends ArrayAdapter<BookListItemBean> {

    public WriterOthersLvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its views are looked up only when no recycled view is offered.
        // Otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout
                    .item_writer_other_layout, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.more_title_tv);
            holder.state = convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookListItemBean lBean = getItem(position);

        // The title is wrapped in 《》 by string concatenation, so "X" shows as "《X》" and a null
        // title shows as "《null》".
        holder.title.setText("《"+lBean.getTitle()+"》");

        // Only an end value of "1" reads 完结 (finished); any other value reads 连载 (serializing).
        // Both branches use the same color, so only the text differs. getEnd must not return null.
        if (lBean.getEnd().equals("1")){
            holder.state.setText("完结");
            holder.state.setTextColor(ContextCompat.getColor(getContext(),R.color.book_detail_state));
        }else{
            holder.state.setText("连载");
            holder.state.setTextColor(ContextCompat.getColor(getContext(),R.color.book_detail_state));
        }


        return convertView;
    }

    /**
     * Caches the title and state views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView title;
        TextView state;
    }
}
