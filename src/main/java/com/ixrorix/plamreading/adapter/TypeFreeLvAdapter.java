/*
 * Fills a ListView with book rows showing cover, title, cleaned intro and author, and opens the
 * book detail screen when a row is tapped. Rows reuse inflated views through a ViewHolder stored
 * as the view's tag. Call the setters before rows are bound, because getView reads the fields at
 * bind time. setTopicLv chooses between category mode, which shows serial state and word count,
 * and topic mode, which hides them. setSTATISTICS enables the exposure statistics call, and
 * setUmengAction enables an analytics event on click. A click clears the shared MapUtils map, puts
 * the book_id into it and hands the map to SkipActivityUtil.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.entity.BookListItemBean;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TypeFreeLvAdapter extends ArrayAdapter<BookListItemBean> {

    /**
     * Read in getView, so a change affects only rows bound after it.
     */
    boolean isTopicLv = false;//专题列表还是分类列表
    /**
     * The value -1 means statistics are off. onClick reports only when both ptype and offset_id
     * have been set to something else.
     */
    private int ptype = -1;//书籍曝光
    private int offset_id = -1;//书籍曝光
    private int read_id = -1;//阅读模块id
    /**
     * When this is null or empty, the MobclickAgent event is skipped.
     */
    private String umengAction;

    public TypeFreeLvAdapter(@NonNull Context context, int resource, List<BookListItemBean> objects) {
        super(context, resource, objects);
    }

    public void setSTATISTICS(int ptype, int offset_id,  int read_id) {
        this.ptype = ptype;
        this.offset_id = offset_id;
        this.read_id = read_id;
    }

    public void setUmengAction(String umengAction) {
        this.umengAction = umengAction;
    }

    public void setTopicLv(boolean topicLv) {
        isTopicLv = topicLv;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its child views are looked up only when no recycled view is
        // offered. Otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_free_lv_layout, null);
            holder = new ViewHolder();
            holder.rootView=convertView.findViewById(R.id.rootView);
            holder.bookCover = convertView.findViewById(R.id.book_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bookCover.getLayoutParams();
            // The cover is scaled to 90% of the shared cover size. Integer math truncates, so a
            // width of 105 gives 105*9/10 = 94.
            layoutParams.width = Constants.CoverWidth * 9 / 10;
            layoutParams.height = Constants.CoverHeight * 9 / 10;
            holder.bookCover.setLayoutParams(layoutParams);
            holder.bookIntro = convertView.findViewById(R.id.book_intro);
            holder.bookTitle = convertView.findViewById(R.id.book_title);
            holder.bookWriter = convertView.findViewById(R.id.book_writer);
            holder.bookState = convertView.findViewById(R.id.book_state);
            holder.bookWordNum = convertView.findViewById(R.id.book_word_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookListItemBean lBean = getItem(position);

        ImageByGlide.setImage(getContext(), lBean.getPic(), holder.bookCover);

        String bookTitle = lBean.getTitle();
        holder.bookTitle.setText(bookTitle);

        if (!TextUtils.isEmpty(lBean.getDaodu())) {
            // Doubled and single full-width spaces and ASCII spaces are stripped, so indented
            // paragraphs collapse into one run of text.
            String textContent = lBean.getDaodu().replace("　　", "").replace(" ", "").replace("　", "");
            // Line breaks are removed so the intro wraps as continuous text. trim then drops any
            // leftover leading or trailing control characters.
            textContent = textContent.replaceAll("\n", "");
            textContent = textContent.replaceAll("\r\n", "");
            holder.bookIntro.setText(textContent.trim());
        } else {
            holder.bookIntro.setText("");
        }
        holder.bookWriter.setText(lBean.getContact());
        if (!isTopicLv) {
            // Only an end value of "1" counts as finished (完结); every other value shows as
            // serializing (连载).
            String bookState = lBean.getEnd().equals("1") ? "完结" : "连载";
            holder.bookState.setText(bookState);
            // The word count is shown in units of ten thousand (万). "#.0" with FLOOR truncates to
            // one decimal, so "123456" becomes 12.3456 and is shown as "12.3万字". Counts under
            // 10000 print with no leading zero, so 5000 becomes ".5万字".
            double wordNum = Double.valueOf(lBean.getNum()) / 10000;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            String bookWordNum = decimalFormat.format(wordNum) + "万字";
            holder.bookWordNum.setText(bookWordNum);
        } else {
            // Topic mode hides the state and word count and paints the row background with the
            // skin's white.
            holder.bookState.setVisibility(View.GONE);
            holder.bookWordNum.setVisibility(View.GONE);
            holder.rootView.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
        }


        // A new listener is set on every bind so it captures this position's lBean and not a
        // recycled row's book.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);//防止重复点击
                if (ptype != -1 && offset_id != -1) {
                    PublicApiUtils.STATISTICS(ptype, offset_id, lBean.getBid());//统计
                }
                if (!TextUtils.isEmpty(umengAction)) {
                    MobclickAgent.onEvent(getContext(), umengAction);
                }
                // MapUtils holds a single shared map. It is cleared first so keys from an earlier
                // navigation don't reach BookDetailActivity.
                MapUtils.clear();
                // id is preferred as the book_id; bid is used only when id is empty.
                if (!TextUtils.isEmpty(lBean.getId())) {
                    MapUtils.getMap().put("book_id",lBean.getId());
                } else {
                    MapUtils.getMap().put("book_id", lBean.getBid());
                }
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        View rootView;
        ImageView bookCover;
        TextView bookTitle;//标题
        TextView bookIntro;//简介
        TextView bookWriter;//作者
        TextView bookState;//状态
        TextView bookWordNum;//多少字
    }

}
