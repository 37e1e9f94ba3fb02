/*
 * Binds free-book entries into recycler rows: title, intro text, a fixed-size cover, a received
 * count and up to three helper avatars. Each row also has an action button whose label, background
 * and click behaviour depend on the item's status string. Button presses are not handled here but
 * forwarded through OnActionListener, which the screen registers with setOnActionListener; a press
 * does nothing while no listener is set. Tapping the row itself opens BookDetailActivity with the
 * book id put into the shared MapUtils map.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.entity.GetFreeBooksEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class GetFreeBookListAdapter extends EasyRVAdapter<GetFreeBooksEntity.ResultBean.BookListBean> {
    public GetFreeBookListAdapter(Context context, List<GetFreeBooksEntity.ResultBean.BookListBean> list, int... layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Receives button presses; stays null until setOnActionListener is called, and every click
     * handler checks it before calling through.
     */
    private OnActionListener mOnActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    protected void onBindData(final EasyRVHolder holder, final int position, final GetFreeBooksEntity.ResultBean.BookListBean item) {
        holder.setText(R.id.book_title, item.getTitle());
        holder.setText(R.id.daodu, item.getDaodu());
        ImageView cover = holder.getView(R.id.book_cover);
        // The cover's parent must be a RelativeLayout, or this cast throws ClassCastException;
        // width and height are forced to the Constants cover size so every row's cover matches.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        lps.width = Constants.CoverWidth;
        lps.height = Constants.CoverHeight;
        cover.setLayoutParams(lps);
        ImageByGlide.setImage(mContext, item.getPic(), cover, 0);
        // The received count is followed by the "人已领" suffix, e.g. 12 becomes "12人已领".
        holder.setText(R.id.get_num, item.getReceived() + "人已领");

        ImageView head1 = holder.getView(R.id.head_1);
        ImageView head2 = holder.getView(R.id.head_2);
        ImageView head3 = holder.getView(R.id.head_3);
        // 2 立即领取 // 1 已领取 // 其他 好友助力
        if (item.getStatus().equals("2")) {
            // Status "2" is the only case with a claim action; the press is handed to get() with
            // the row position and the bound item.
            holder.setText(R.id.btn, "立即领取");
            holder.setBackgroundColorRes(R.id.btn, R.drawable.free_to_get_bg);
            holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null) {
                        mOnActionListener.get(position, item);
                    }
                }
            });
        } else {
            // Status "1" shows the claimed label and clears the button's click handler, so a
            // recycled row that earlier held a clickable status stops responding.
            if (item.getStatus().equals("1")) {
                holder.setText(R.id.btn, "已领取");
                holder.setOnClickListener(R.id.btn, null);
                holder.setBackgroundColorRes(R.id.btn, R.drawable.free_by_invite_bg_2);
            } else {
                // Any other status value, including an unexpected one, falls into this branch and
                // forwards presses to share().
                holder.setText(R.id.btn, "好友助力");
                holder.setBackgroundColorRes(R.id.btn, R.drawable.free_by_invite_bg);
                holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionListener != null) {
                            mOnActionListener.share(position, item);
                        }
                    }
                });
            }
        }
        // getInvite_list() must be non-null. One avatar fills head_1 only, two fill head_1 and
        // head_2, and three or more fill all three.
        if (!item.getInvite_list().isEmpty()) { // 助力的朋友头像
            LogUtil.d(item.getInvite_list().get(0).getPic());
            ImageByGlide.setAvatarImage(mContext, item.getInvite_list().get(0).getPic(), head1);
            if (item.getInvite_list().size() == 2) {
                ImageByGlide.setAvatarImage(mContext, item.getInvite_list().get(1).getPic(), head2);
            }
            if (item.getInvite_list().size() >= 3) {
                ImageByGlide.setAvatarImage(mContext, item.getInvite_list().get(1).getPic(), head2);
                ImageByGlide.setAvatarImage(mContext, item.getInvite_list().get(2).getPic(), head3);
            }
        }
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 is treated as no book, so the row tap does nothing. Otherwise the
                // shared map is cleared first so keys from an earlier navigation are not passed
                // along, and the id is sent as a string under "book_id".
                if (item.getId()!=0){
                    MapUtils.clear();
                    MapUtils.getMap().put("book_id", String.valueOf(item.getId()));
                    SkipActivityUtil.DoSkipToActivityByClass(mContext, BookDetailActivity.class, MapUtils.getMap());
                }
            }
        });
    }

    /**
     * Callbacks for the two clickable button states: get for status "2", share for every status
     * other than "1" and "2".
     */
    public interface OnActionListener {
        void get(int position, GetFreeBooksEntity.ResultBean.BookListBean item);
        void share(int position, GetFreeBooksEntity.ResultBean.BookListBean item);
    }

}
