/*
 * Shows one short story fetched by id. The Intent supplies "type" and "sid", and loadStory posts
 * them with a time-based key through Volley. The reply fills a WebView with the story body, along
 * with the title, author avatar, date, tag chips, author's words and at most four recommendations.
 * doSomethingOnCreate runs findViews, initData, setListeners and showRootView, then onPostCreate
 * starts the first load; reLoadData and the retry button call loadStory again. The previous, next
 * and recommendation entries open a new instance of this activity with type "a" instead of
 * reloading the current one.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ixrorix.jframework.widget.CircleImageView;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.network.JsonPostRequest;

import com.ixrorix.plamreading.adapter.StoryRecommendAdapter;

import com.ixrorix.plamreading.entity.StoryItem;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.api.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Short story read page
 */
public class ShortStoryReadActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShortStoryReadActivity";
    // top navigation widgets
    private ImageView backView, moreView;
    private TextView titleView;
    private View emptyView; // 加载的状况
    private Button retryButton; // 重新加载按钮

    /**
     * Core data
     */
    private String type;
    /**
     * Set only from the Intent in initData, so every loadStory call, including retries, fetches
     * the same story.
     */
    private String storyId;
    private String title;
    private String createTime;
    private String authorName;
    private String imageUrl;
    private String content;
    private String preface;
    /**
     * Filled from "id_up" and "id_do" of the last successful reply; null before that, which
     * onClick treats as empty.
     */
    private String previousId;
    private String nextId;

    /**
     * 推荐故事的数据
     */
    private List<StoryItem> recommendStories;

    /**
     * 推荐数据的ListView
     */
    private ListView recommendListView;
    /**
     * 推荐数据的ListView数据适配器
     */
    private StoryRecommendAdapter recommendAdapter;

    /**
     * 容纳Tags的流式布局
     */
    private FlowLayout tagsLayout;
    /**
     * 上一章按钮 下一章按钮
     */
    private Button previousButton, nextButton;

    /**
     * 内容的视图
     */
    private WebView contentWebView;
    /**
     * Swipe 刷新视图
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 用户头像
     */
    private CircleImageView authorImage;
    /**
     * 作者
     */
    private TextView authorView;
    /**
     * 日期
     */
    private TextView timeView;
    /**
     * 对应文章的标题
     */
    private TextView storyTitleView;
    /**
     * 作者的话
     */
    private TextView authorWordsView;


    protected boolean needsStatusBar(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_short_story_read);
        isShowActionBar(false);
    }

    @Override
    public void doSomethingOnCreate() {
        findViews();
        initData();
        setListeners();
        showRootView();
        // Runs last so the first load starts only after the views are found and the listeners are
        // set.
        onPostCreate();
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
        loadStory();
    }

    protected void findViews() {
        contentWebView = findViewById(R.id.content_webView);
        timeView = findViewById(R.id.tv_time);
        authorView = findViewById(R.id.tv_author);
        authorImage = findViewById(R.id.img_author);
        storyTitleView = findViewById(R.id.storyTitle_tv);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        tagsLayout = findViewById(R.id.tags_flow);
        authorWordsView = findViewById(R.id.TheAuthorsWords_TV);
        recommendListView = findViewById(R.id.RecommendStory_lv);
        previousButton = findViewById(R.id.previousChapter_bt);
        nextButton = findViewById(R.id.nextChapter_bt);

        backView = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreView = findViewById(R.id.navigation_more);
        emptyView = findViewById(R.id.empty_view);

        // The retry button is looked up inside the empty panel, not the whole layout.
        retryButton = emptyView.findViewById(R.id.retry);
    }

    protected void initData() {
        // Receive the parameters in the Intent
        if (getIntent() != null) {
            // If the extras are absent, type and storyId stay null and loadStory puts null values
            // into its parameter map.
            type = getIntent().getStringExtra("type");
            storyId = getIntent().getStringExtra("sid");
        }

        recommendStories = new ArrayList<>();
        // The adapter starts empty; loadStory later swaps in the fetched items through setItems.
        recommendAdapter = new StoryRecommendAdapter(this, recommendStories);
        recommendListView.setAdapter(recommendAdapter);

        // 设置下拉刷新的按钮的颜色
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        contentWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are used whenever present, even if expired, and the network only when
        // nothing is cached.
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setBlockNetworkImage(false);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, hence the guard; it lets http resources
        // load inside the rendered page.
        if (Build.VERSION.SDK_INT >= 21) {
            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        hideMoreButton();
    }

    protected void setListeners() {
        backView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The position indexes recommendStories, which always holds the same list last passed to
        // the adapter, so taps map to the visible row.
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShortStoryReadActivity.this, ShortStoryReadActivity.class);
                intent.putExtra("sid", recommendStories.get(position).getId());
                intent.putExtra("type", "a");
                startActivity(intent);
            }
        });
    }

    protected void onPostCreate() {
        // Posting defers showing the spinner and starting the load to the view's message queue,
        // after the current layout pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadStory();
            }
        });
        // Turns off the pull gesture, so the spinner appears only through the setRefreshing calls
        // in this class.
        refreshLayout.setEnabled(false);
    }

    private void hideMoreButton() {
        moreView.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载故事
     */
    private void loadStory() {
        // Unix time in seconds: for example, 123456789 ms gives "123456". The same string feeds
        // NetParams.getKey and is sent as "verify", so both parameters come from one value.
        final String verify = String.valueOf(System.currentTimeMillis() / 1000);
        String key = NetParams.getKey(verify);

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("type", type);
        params.put("sid", storyId);

        LogUtil.log("ShortStoryReadActivity", "http请求地址:https://m.reader.example/api/app/story.php\n" + "http请求数据:" + params.toString());

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://m.reader.example/api/app/story.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On both success and failure the spinner stops first, before any views
                        // are changed.
                        refreshLayout.setRefreshing(false);
                        showEmptyState(1);
                        ApiResponse apiResult = new ApiResponse(response);
                        if (apiResult.isSuccess()) {
                            // 数据可用
                            emptyView.setVisibility(View.GONE);
                            JSONObject data = apiResult.getData();
                            // optString returns "" for a missing key, so these fields are never
                            // null after a successful reply.
                            title = data.optString("title");
                            imageUrl = data.optString("mpic");
                            createTime = data.optString("ctime");
                            authorName = data.optString("contact");
                            content = data.optString("txt");
                            preface = data.optString("yu").trim();
                            previousId = data.optString("id_up");
                            nextId = data.optString("id_do");

                            List<StoryItem> items = StoryItem
                                    .parseList(data.optJSONArray("story_rec"));
                            // Keeps at most four recommendations: seven fetched items show the
                            // first four, and three show all three. subList returns a view backed
                            // by items.
                            recommendStories = items.size() > 4 ? items.subList(0, 4)
                                    : items;

                            recommendAdapter.setItems(recommendStories);
                            if (!TextUtils.isEmpty(content)) {
                                String result;
                                // A body without "<head>" is treated as a fragment and wrapped in
                                // a page whose viewport and styles cap image width at the screen
                                // and set 16px text on 30px lines. A body that contains "<head>"
                                // is loaded as it stands.
                                if (!content.contains("<head>")) {
                                    // String.format turns "%%" into a literal "%", so the style
                                    // reads "max-width:100%", and the single "%s" receives the
                                    // body.
                                    String LOAD_DATA = "<html>\n"
                                            + "<head>\n"
                                            + "<meta name = \"viewport\"content=\"width= device-width,initial-scale=1,maximum-scale=1,minimum-scale=1,user-scalable=no\">"
                                            + "<style type=text/css>img{max-width:100%%;}</style> "
                                            + "<style type=text/css>body{text-align:justify;font-size:16px;line-height:30px} </style> "
                                            + "</head>\n" + "<body>\n" + "%s" + "</body>\n"
                                            + "<html>";

                                    // Each pair of newlines becomes a paragraph break, so "a\n\nb"
                                    // is inserted as "a</p><p>b".
                                    result = String.format(LOAD_DATA,
                                            content.replaceAll("\\n\\n", "</p><p>"));
                                } else {
                                    result = content;
                                }

                                // There is no base URL or history URL; the page is rendered
                                // straight from the string as UTF-8 HTML.
                                contentWebView.loadDataWithBaseURL(null, result, "text/html",
                                        "utf-8", null);
                            }

                            storyTitleView.setText(title);

                            titleView.setText(title);
                            authorView.setText(authorName);
                            Glide.with(ShortStoryReadActivity.this).load(imageUrl).centerCrop()
                                    .placeholder(R.drawable.img_book).dontAnimate().into(authorImage);
                            // "ctime" is read as seconds and multiplied by 1000 because DateUtils
                            // takes milliseconds; FORMAT_SHOW_YEAR keeps the year in the text.
                            timeView.setText(DateUtils.formatDateTime(ShortStoryReadActivity.this,
                                            Long.parseLong(createTime) * 1000,
                                            DateUtils.FORMAT_SHOW_YEAR)
                            );
                            // Cleared first so a reload replaces the chips instead of appending
                            // duplicates.
                            tagsLayout.removeAllViews();
                            // Splits on commas, so "a,b" gives two chips; an empty "tag" still
                            // yields one chip with no text, since splitting "" returns one empty
                            // string.
                            String[] tags = data.optString("tag").split(",");
                            for (String tag : tags) {
                                TextView textView = new TextView(ShortStoryReadActivity.this);
                                textView.setText(tag);
                                // setTextSize(float) is in sp, while the padding and margins below
                                // are raw pixels.
                                textView.setTextSize(12);
                                textView.setBackgroundResource(R.drawable.bg_tag);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                textView.setPadding(5, 3, 5, 3);
                                lp.setMargins(0, 0, 16, 0);
                                tagsLayout.addView(textView, lp);
                            }
                            authorWordsView.setText(preface);
                        } else {
                            // A reply that is not a success shows state 0, which hides the retry
                            // button, so only network errors offer a retry.
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                            showEmptyState(0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the panel shows state 1 with the retry button visible.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                showEmptyState(1);
            }
        });

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        RequestManager.getInstance(this).add(request);

    }

    /**
     * @param stateCode 0:暂无内容
     *                  1:网络异常
     */
    private void showEmptyState(int stateCode) {
        // State 0 hides the image and the retry button, state 1 shows them, and any other code
        // leaves the panel unchanged.
        switch (stateCode) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                TextView tv = emptyView.findViewById(R.id.empty_text);
                tv.setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                TextView tv1 = emptyView.findViewById(R.id.empty_text);
                tv1.setText("网络貌似不给力");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed together with the activity so its resources are released.
        contentWebView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.previousChapter_bt:
                // An empty or null id means there is no neighbouring story or nothing has loaded
                // yet, so the tap does nothing.
                if (!TextUtils.isEmpty(previousId)) {
                    Intent intent = new Intent(this, ShortStoryReadActivity.class);
                    intent.putExtra("sid", previousId);
                    intent.putExtra("type", "a");
                    startActivity(intent);
                }

                break;
            case R.id.nextChapter_bt:
                if (!TextUtils.isEmpty(nextId)) {
                    Intent intent = new Intent(this, ShortStoryReadActivity.class);
                    intent.putExtra("sid", nextId);
                    intent.putExtra("type", "a");
                    startActivity(intent);
                }
                break;
            case R.id.retry:
                // reload the data
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        loadStory();
                    }
                });
                break;
            default:
                break;
        }
    }
}
