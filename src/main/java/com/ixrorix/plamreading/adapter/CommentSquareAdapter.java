/*
 * Binds each book review from the comment square to one row of item_comment_square_layout:
 * EasyRVAdapter inflates the row and calls onBindData for each position. That fills in the
 * reviewer's name, the book title, the text and the time, and hands the avatar to ImageByGlide
 * with the adapter's context.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.CommentSquareEntity;
import com.ixrorix.plamreading.utils.TimeUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * 书评列表：头像、昵称、书名、内容、时间
 */
public class CommentSquareAdapter extends EasyRVAdapter<CommentSquareEntity.ListBean> {
    public CommentSquareAdapter(Context context, List<CommentSquareEntity.ListBean> list) {
        super(context, list, R.layout.item_comment_square_layout);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, CommentSquareEntity.ListBean item) {
        holder.setText(R.id.comment_name, item.getContact());
        holder.setText(R.id.comment_book, "《" + item.getTitle() + "》");
        holder.setText(R.id.comment_content, item.getContent());
        // ctime is multiplied by 1000 before TimeUtils formats it, so a ctime of 1500 reaches it
        // as 1500000.
        holder.setText(R.id.comment_time, TimeUtils.getDateTimeFromMillisecond(item.getCtime() * 1000));
        ImageByGlide.setAvatarImage(mContext, item.getPic(), (ImageView) holder.getView(R.id.comment_avatar));
    }
}
