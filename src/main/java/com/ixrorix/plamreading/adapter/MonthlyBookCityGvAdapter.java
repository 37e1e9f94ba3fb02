/*
 * Supplies book cells for a grid from a list of monthly books, optionally capped by setCount. Each
 * cell shows a cover sized to the Constants cover dimensions and a title. Tapping a cell opens
 * BookDetailActivity with the book id placed in the shared MapUtils map. Views are reused through
 * a tagged holder.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.entity.MonthlyBooksEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class MonthlyBookCityGvAdapter extends ArrayAdapter<MonthlyBooksEntity.ResultBean.MonthlyBookBean> {

    /**
     * Cap on the number of shown items; 0, the default, means every item is shown.
     */
    private int count; // 显示数量

    public void setCount(int count) {
        this.count = count;
    }

    public MonthlyBookCityGvAdapter(@NonNull Context context, int resource, @NonNull List<MonthlyBooksEntity.ResultBean.MonthlyBookBean> list) {
        super(context, resource, list);
    }


    @Override
    public int getCount() {
        // For example, count 6 with 10 books gives 6, count 6 with 4 books gives 4, and count 0
        // gives all 10 or 4.
        return count == 0 ? super.getCount() : Math.min(count, super.getCount());
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookCaseItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_book_case_gv_layout, null);
            viewHolder = new BookCaseItemViewHolder();
            viewHolder.bookCover = convertView.findViewById(R.id.book_cover);
            // The cover size is set only when a cell is first inflated, since a reused cell keeps
            // the params it was given. The cover's parent must be a RelativeLayout for this cast
            // to succeed.
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) viewHolder.bookCover.getLayoutParams();
            lps.width= Constants.CoverWidth;
            lps.height=Constants.CoverHeight;
            viewHolder.bookCover.setLayoutParams(lps);
            viewHolder.bookName = convertView.findViewById(R.id.book_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BookCaseItemViewHolder) convertView.getTag();
        }
        final MonthlyBooksEntity.ResultBean.MonthlyBookBean lBaseBookEntity = getItem(position);

        ImageByGlide.setImage(getContext(), lBaseBookEntity.getPic(), viewHolder.bookCover);
        viewHolder.bookName.setText(lBaseBookEntity.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // The shared map is cleared first so that only this book's id is passed to the
                // detail screen.
                MapUtils.clear();
                MapUtils.getMap().put("book_id",lBaseBookEntity.getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }


    class BookCaseItemViewHolder {
        ImageView bookCover;
        TextView bookName;
    }
}
