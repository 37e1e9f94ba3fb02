/*
 * Shows one book list fetched from the server. The list id comes from the launch map, and a signed
 * POST returns the title, intro, tags and books. The result fills a ListView whose header holds
 * the title, intro, tag chips and up to four cover images. While loading, the list and blurred
 * background are hidden and the bars are painted white. On success they become visible, with
 * transparent bars over a blurred copy of the first book's cover, whose palette may recolor the
 * title and back icon. Tapping a book row opens BookDetailActivity with that book's id, and
 * reLoadData repeats the request.
 */
package com.ixrorix.plamreading.activity.book;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.TypeFreeLvAdapter;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.plamreading.entity.BookListItemBean;
import com.ixrorix.plamreading.entity.TopicListEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.ColorUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.FastBlurUtil;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TopicListActivity extends BaseActivity {


    private ListView mListView;

    /**
     * One list instance is shared with the adapter for the whole life of the activity.
     * refreshViews clears and refills it in place and then notifies the adapter, instead of
     * replacing it.
     */
    private List<BookListItemBean> mBookListItemBeans;
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    private ImageView mBgIv;
    private ImageView mPic1;
    private ImageView mPic2;
    private ImageView mPic3;
    private ImageView mPic4;
    private RelativeLayout actionBarView;
    private View statusView;
    private String booklist_id;
    public static final String TopicBean = "TopicBean";

    public TopicListActivity() {
        mBookListItemBeans = new ArrayList<>();
    }

    /**
     * false gives the loading look: list and background hidden, status and action bars white. true
     * shows them and makes both bars transparent so the blurred background shows behind them.
     */
    private void initViewVisibility(boolean visible) {
        if (visible) {
            mBgIv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            statusView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            actionBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            mBgIv.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            statusView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            actionBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_topic_list);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowActionBar(false);
        // The id is copied out of mMap here because the item click handler clears mMap later, and
        // reLoadData still needs the id.
        booklist_id = (String) mMap.get("id");
        AppUtils.fullScreen(this);
        AppUtils.setStatusBarMode(this, false);
        mBgIv = findViewById(R.id.bg_iv);
        statusView = findViewById(R.id.status_view);
        // The status spacer is sized to the status-bar height reported by StatusBarCompat, so the
        // custom action bar below it starts under the status bar.
        LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        lLayoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(lLayoutParams);
        actionBarView = findViewById(R.id.custom_action_bar_1);
        LogUtil.d(actionBarView == null);
        actionBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mActionBarTitleTv = findViewById(R.id.custom_title);
        setBackView(R.id.custom_back);
        mListView = findViewById(R.id.topic_list_lv);
        // The adapter gets the shared, still empty list and is switched to topic-list mode.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this, 0, mBookListItemBeans);
        mTypeFreeLvAdapter.setTopicLv(true);
        mListView.setAdapter(mTypeFreeLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position != 0) {
                    // mMap is reused as the argument map and cleared so only book_id is passed on.
                    mMap.clear();
                    // Rows are offset by one because of the header, so tapping position 3 opens
                    // the book at index 2.
                    mMap.put("book_id", mBookListItemBeans.get(position - 1).getId());
                    BookDetailActivity.actionStart(TopicListActivity.this, BookDetailActivity.class, mMap);
                }
            }
        });

        // The screen keeps the loading look until a response arrives.
        initViewVisibility(false);
        getTopicList();
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {
        getTopicList();
    }

    private void getTopicList() {
        String url = "https://reader.example/booklist_cont.php";
        // verify is a time value from NetParams, and key is derived from it. Both are recomputed
        // on every request, including retries through reLoadData.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("source", "2");
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("type","bl");
        parameter.put("id",booklist_id);
        parameter.put("sex_channel", Constants.getSex());
        LogUtil.d(url);
        LogUtil.d(parameter);
        OkHttpUtils.post()
                .url(url)
                .params(parameter)
                .build()
                .execute(new EntityCallback<TopicListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(TopicListEntity response, int id) {
                        // Only a non-null response with the success status code fills the screen.
                        // Any other response, and any network error, shows the redo view instead.
                        if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            refreshViews(response);
                        } else {
                            showReDoView();
                        }
                    }
                });

    }

    private void refreshViews(TopicListEntity response) {
        mBookListItemBeans.clear();
        mBookListItemBeans.addAll(response.getResult().getBook_list());
        mTypeFreeLvAdapter.notifyDataSetChanged();
        initViewVisibility(true);
        mActionBarTitleTv.setText(response.getResult().getTitle());
        // initHeadView must run before the image calls below, because that is where mPic1 to mPic4
        // are looked up in the new header.
        initHeadView(response.getResult());
        // Each cover slot gets the pic of the book at the same index, or an empty string when the
        // list is shorter or that entry is null. With two books, pic_3 and pic_4 get the empty
        // string.
        ImageByGlide.setImage(this, response.getResult().getBook_list().size() < 1 || response.getResult().getBook_list().get(0) == null ? ""
                 : response.getResult().getBook_list().get(0).getPic(), mPic1);
        ImageByGlide.setImage(this, response.getResult().getBook_list().size() < 2 || response.getResult().getBook_list().get(1) == null ? ""
                 : response.getResult().getBook_list().get(1).getPic(), mPic2);
        ImageByGlide.setImage(this, response.getResult().getBook_list().size() < 3 || response.getResult().getBook_list().get(2) == null ? ""
                 : response.getResult().getBook_list().get(2).getPic(), mPic3);
        ImageByGlide.setImage(this, response.getResult().getBook_list().size() < 4 || response.getResult().getBook_list().get(3) == null ? ""
                 : response.getResult().getBook_list().get(3).getPic(), mPic4);
        //bg
        if (!response.getResult().getBook_list().isEmpty()) {
            // The first cover is loaded again as a bitmap. It is blurred with FastBlurUtil for the
            // background and sampled into a Palette of at most 24 colors.
            Glide.with(this)
                    .load(response.getResult().getBook_list().get(0).getPic())
                    .asBitmap()
                    .cacheDecoder(null)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            mBgIv.setImageBitmap(FastBlurUtil.doBlur(resource, 20, true));
                            int NUMBER_OF_PALETTE_COLORS = 24;
                            Palette p = Palette.generate(resource, NUMBER_OF_PALETTE_COLORS); //获取颜色的最大数量
                            // The title text and back icon are recolored only when the palette
                            // finds a vibrant swatch, using ColorUtils.getFanColor on the vibrant
                            // color. Otherwise they keep their current colors.
                            if (p.getVibrantSwatch() != null) {
                                int color = ColorUtils.getFanColor(p.getVibrantColor(0));
                                mActionBarTitleTv.setTextColor(color);
                                mActionBarBackIv.setImageDrawable(ViewsUtils.changeDrawableColor(mActionBarBackIv.getDrawable(), color));
                            }
                        }
                    });
        }
    }

    /**
     * Inflates a fresh header from the result on each call and attaches it to the list between
     * removing and restoring the adapter.
     */
    private void initHeadView(TopicListEntity.ResultBean pResultBean) {
        View lHeadView = View.inflate(this, R.layout.topic_list_lv_head_layout, null);
        TextView title = lHeadView.findViewById(R.id.topic_title_tv);
        title.setText(pResultBean.getTitle());
        TextView intro = lHeadView.findViewById(R.id.topic_intro_tv);
        intro.setText(pResultBean.getIntro());
        FlowLayout lFlowLayout = lHeadView.findViewById(R.id.topic_tags_layout);

        // Tags arrive as one comma-separated string, so "a,b" yields two chips. A null or empty
        // tag string leaves the flow layout without chips.
        if (!TextUtils.isEmpty(pResultBean.getTag())) {

            String[] tags = pResultBean.getTag().split(",");
            if (tags.length > 0) {
                for (String tag : tags) {
                    TextView lTextView = new TextView(this);
                    lTextView.setTextSize(12);
                    lTextView.setText(tag);
                    lTextView.setTextColor(ContextCompat.getColor(this, R.color.md_grey_800));
                    lTextView.setPadding(25, 5, 25, 5);
                    GradientDrawable lGradientDrawable = new GradientDrawable();
                    lGradientDrawable.setCornerRadius(8);//设置圆角
                    // The border width is half of DpiUtils.dipTopx(1), rounded down by integer
                    // division, so a value of 3 gives a 1 px stroke.
                    lGradientDrawable.setStroke(DpiUtils.dipTopx(1) / 2, ContextCompat.getColor(this, R.color.md_grey_800));
                    // Below API 16 the chip gets no background, so it shows without a border.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        lTextView.setBackground(lGradientDrawable);
                    ViewGroup.MarginLayoutParams lLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lLayoutParams.setMargins(5, 5, 10, 5);
                    lFlowLayout.addView(lTextView, lLayoutParams);
                }
            }
        }


        // Before API 19 a header can only be added while the list has no adapter.
        mListView.setAdapter(null);
        mListView.addHeaderView(lHeadView);
        mListView.setAdapter(mTypeFreeLvAdapter);
        // The cover views live in the header, so they can only be found after it is inflated.
        // refreshViews loads covers into them right after this returns.
        mPic1 = lHeadView.findViewById(R.id.pic_1);
        mPic2 = lHeadView.findViewById(R.id.pic_2);
        mPic3 = lHeadView.findViewById(R.id.pic_3);
        mPic4 = lHeadView.findViewById(R.id.pic_4);
    }
}
