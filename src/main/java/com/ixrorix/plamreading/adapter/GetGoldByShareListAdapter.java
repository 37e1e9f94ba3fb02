/*
 * Binds shareable book entries into recycler rows showing a cover, title and intro. Tapping the
 * row opens BookDetailActivity with the book id. The share control hands the item to an
 * OnShareListener registered through setOnShareListener, and is ignored while none is set.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.entity.ShareBooksEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class GetGoldByShareListAdapter extends EasyRVAdapter<ShareBooksEntity.ResultBean.ListBean> {
    public GetGoldByShareListAdapter(Context context, List<ShareBooksEntity.ResultBean.ListBean> list, int... layoutId) {
        super(context, list, layoutId);
        mContext = context;
    }

    /**
     * Context kept from the constructor and used both for loading covers and for starting the
     * detail screen.
     */
    private Context mContext;
    private OnShareListener mOnShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, final ShareBooksEntity.ResultBean.ListBean item) {
        ImageView bookCover = holder.getView(R.id.book_cover);
        TextView bookTitle = holder.getView(R.id.book_title);
        TextView bookIntro = holder.getView(R.id.book_intro);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) bookCover.getLayoutParams();
        // The cover is shown at 90% of the standard size. Multiplying before dividing keeps the
        // fraction in integer math, e.g. a width of 250 gives 2250/10 = 225, whereas 9/10 on its
        // own would be 0.
        lps.width=Constants.CoverWidth*9/10;
        lps.height=Constants.CoverHeight*9/10;
        bookCover.setLayoutParams(lps);
        ImageByGlide.setImage(mContext, item.getPic(), bookCover, 0);
        bookTitle.setText(item.getTitle());
        bookIntro.setText(item.getDaodu());
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared map first keeps keys left from earlier navigations out of
                // what is passed to the detail screen.
                MapUtils.clear();
                MapUtils.getMap().put("book_id",String.valueOf(item.getId()));
                SkipActivityUtil.DoSkipToActivityByClass(mContext, BookDetailActivity.class,MapUtils.getMap());
            }
        });
        holder.setOnClickListener(R.id.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnShareListener!=null) {
                    mOnShareListener.shareItem(item);
                }
            }
        });
    }

    /**
     * Implemented by the hosting screen to carry out the actual share for one item.
     */
    public interface OnShareListener {
        void shareItem(ShareBooksEntity.ResultBean.ListBean item);
    }
}
