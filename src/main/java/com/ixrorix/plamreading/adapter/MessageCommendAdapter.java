/*
 * Renders book comments for a list view, reusing row views through a tagged ViewHolder. Each row
 * shows avatar, name, relative time, comment text with emoticons parsed by one shared
 * EmotionsParser, like count and reply count. Text color is decided in order: grey by default,
 * accent when votes are non-zero, then light red when money is non-zero, so the last matching rule
 * wins. The like control keeps the liked state in its tag and, on tap, either shows a toast or
 * posts a like through PublicApiUtils, with the call chosen by the value given to setType.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.BookRecommendEntity;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.TimeUtils;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.emojiUtils.EmotionsParser;
import com.ixrorix.plamreading.utils.emojiUtils.SpannableStringTool;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.util.List;

public class MessageCommendAdapter extends ArrayAdapter<BookRecommendEntity.ResultBean.CommentListBean> {

    private EmotionsParser mParser; // 表情解析器

    /**
     * Chooses which postLike call a tap makes: 2 uses the single-argument form, while any other
     * value, including the default 0, passes true as a second argument.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param context            The current context.
     * @param resource           The resource ID for a layout file.
     * @param mBookDetailPlBeans The objects to represent in the ListView.
     */
    public MessageCommendAdapter(@NonNull Context context, int resource, @NonNull List<BookRecommendEntity.ResultBean.CommentListBean> mBookDetailPlBeans) {
        super(context, resource, mBookDetailPlBeans);
        // Built once per adapter, so every getView reuses the same parser instead of creating one
        // per row.
        this.mParser = new EmotionsParser(context);

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        MessageCommendAdapter.ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent. The holder is created only on this path and is read
            // back from the tag when a row is reused.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_detail_pl_layout, null);
            holder = new MessageCommendAdapter.ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.time = convertView.findViewById(R.id.time);
            holder.content = convertView.findViewById(R.id.content);
            holder.like = convertView.findViewById(R.id.like);
            holder.reply = convertView.findViewById(R.id.reply);
            convertView.setTag(holder);
        } else {
            holder = (MessageCommendAdapter.ViewHolder) convertView.getTag();
        }
        final BookRecommendEntity.ResultBean.CommentListBean lCmtBean = getItem(position);
        ImageByGlide.setCircleImage(getContext(), lCmtBean.getPic(), holder.avatar, 0);
        holder.user_name.setText(lCmtBean.getName());
        // ctime is a count of seconds held as text; multiplying by 1000 gives milliseconds, e.g.
        // "1600000000" becomes 1600000000000. A null or non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        holder.time.setText(TimeUtils.getSpaceTime(Long.parseLong(lCmtBean.getCtime()) * 1000));
        SpannableString spannableString = SpannableStringTool.parseStatusString(lCmtBean.getCont(), getContext(), mParser);
        holder.content.setText(spannableString);
        // The color is reset on every bind because the row may be a recycled one that was colored
        // for another comment.
        holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));

        if (!TextUtils.isEmpty(lCmtBean.getVotes()) && !(lCmtBean.getVotes().equals("0"))) {
            holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }

        if (!TextUtils.isEmpty(lCmtBean.getMoney()) && !(lCmtBean.getMoney().equals("0"))) {
            holder.content.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
            // A money comment replaces the parsed emoticon text with a plain string in which "书币"
            // is swapped for "朵玫瑰". Its red color overrides the vote color set just above.
            String s = lCmtBean.getCont().replace("书币", "朵玫瑰");
            holder.content.setText(s);
        }

        holder.like.setText(lCmtBean.getLaud());

        if (lCmtBean.getIs_laud() == 1) { // 0否,1是
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            Drawable top = ContextCompat.getDrawable(getContext(), R.drawable.like); // 左上右下
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight()); // 必须设置图片大小，否则不显示
            holder.like.setCompoundDrawables(top, null, null, null); //设置左图标
            // The tag mirrors the liked state and is reset on every bind, so the click handler
            // reads the state of the comment currently bound to this view.
            holder.like.setTag(1);
        } else {
            holder.like.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_400));
            Drawable top = ContextCompat.getDrawable(getContext(), R.drawable.dont_like); // 左上右下
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight()); // 必须设置图片大小，否则不显示
            holder.like.setCompoundDrawables(top, null, null, null); //设置左图标
            holder.like.setTag(0);
        }
        // An empty or null reply count is shown as "0".
        holder.reply.setText(TextUtils.isEmpty(lCmtBean.getReply_num()) ? "0" : lCmtBean.getReply_num());

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                // Tag 1 means the comment is already liked, so only a toast is shown and no
                // request is sent.
                if ((int) (view.getTag()) == 1) {
                    ToastUtils.showToast("已经点过赞了");
                } else {
                    if (type == 2) {
                        PublicApiUtils.postLike(lCmtBean.getId());
                    } else {
                        PublicApiUtils.postLike(lCmtBean.getId(), true);
                    }
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView user_name, time, content, like, reply;
    }
}
