/*
 * Shows a paged list of free books that the user can pull to refresh, extend by scrolling to the
 * end, retry after a failure, and open in the book detail screen. doSomethingOnCreate wires the
 * views, footer and listeners, then reLoadData asks for page 1 in refresh mode. loadBooks posts
 * the page number with a key and verify pair, and its callbacks either replace the list (refresh)
 * or append to it (load more) before handing it to the adapter. pageIndex and isLoading are shared
 * by the refresh, load-more and retry paths: those paths set isLoading before loading and every
 * callback clears it, so the refresh and load-more listeners ignore gestures while a request is
 * pending.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.utils.ToastUtils;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.BookListAdapter;

import com.ixrorix.plamreading.entity.BookItem;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费专区-更多.
 */
public class MoreFreeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MoreFreeActivity";

    /**
     * Views
     */
    // common widgets in page
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;

    // free book widgets
    private LoadMoreListView bookListView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    private Button retryButton;

    /**
     * Inflated once and attached below the list; it shows a spinner and "loading" text during load
     * more, and an end notice once the server returns no more books.
     */
    private View footerView;
    private MaterialProgressBar footerProgressBar;
    private TextView footerNotice;

    // free books data
    private List<BookItem> bookList;
    private BookListAdapter adapter;
    /**
     * Page last requested, starting at 1: it is raised before a load-more request, reset to 1 by
     * refresh and retry, and lowered again when a load-more request fails, so the next scroll asks
     * for the same page. Example: at page 3, scrolling to the end requests 4; a network error sets
     * it back to 3.
     */
    private int pageIndex = 1;
    /**
     * Set by the refresh, load-more and retry paths and cleared at the top of both callbacks, so a
     * second gesture during a pending request is dropped.
     */
    private boolean isLoading = false;
    /**
     * Held so the anonymous item-click listener can build its Intent, since `this` inside that
     * listener is the listener itself.
     */
    private Context context = this;
    private View nightMask;

    @Override
    public void doSomethingOnCreate() {
        // findViews must run first because initViews and bindListeners dereference every field it
        // assigns.
        findViews();
        initViews();
        bindListeners();
        showRootView();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    private void showToast(String text) {
        ToastUtils.show(this, text);
    }

    protected boolean isSwipeBackEnabled(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_more_freebook);
        isShowActionBar(false);
    }

    protected void findViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);

        bookListView = findViewById(R.id.lv_moreFreeBook);
        refreshLayout = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.empty_view);
        retryButton = emptyView.findViewById(R.id.retry);

        // The null check inflates the footer only once, so a repeated findViews keeps the same
        // footer instance that initViews attaches.
        if (footerView == null) {
            footerView= LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            footerProgressBar = footerView.findViewById(R.id.footer_progressBar);
            footerNotice = footerView.findViewById(R.id.footer_notice);
        }

        nightMask = findViewById(R.id.custom_night_mask);
    }

    protected void initViews() {
        setTitleBar();
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        bookList = new ArrayList<BookItem>();
        adapter = new BookListAdapter(MoreFreeActivity.this, bookList);
        // The footer is added only when the list has none, so a repeated initViews does not stack
        // footers; it starts hidden and is shown only when a load-more starts.
        if (bookListView.getFooterViewsCount() == 0) {
            bookListView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
        }
        bookListView.setAdapter(adapter);
    }

    protected void bindListeners() {
        backButton.setOnClickListener(this);

        bookListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    isLoading = true;
                    footerView.setVisibility(View.VISIBLE);
                    // Raised before the request is sent; the failure branches in loadBooks lower
                    // it again for MODE_LOAD_MORE.
                    pageIndex++;
                    loadBooks(MODE_LOAD_MORE, pageIndex);
                }
            }
        });

        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits just past the last book, e.g. with 20 books at positions 0
                // to 19 the footer is position 20, so that tap returns before indexing past the
                // data.
                if (position == bookList.size()) { // 点击了"加载更多"
                    return;
                }
                BookItem book = (BookItem) adapter.getData().get(position);
                Intent intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("bid", book.getId());
                intent.putExtra("title", book.getTitle());
                intent.putExtra("img_url", book.getImageUrl());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    pageIndex = 1;
                    loadBooks(MODE_REFRESH, pageIndex);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting to the layout's queue runs the block after pending layout work, so
                // setRefreshing(true) shows the spinner; pageIndex is reset to 1 because a retry
                // always reloads the first page.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        isLoading = true;
                        pageIndex = 1;
                        loadBooks(MODE_REFRESH, 1);
                    }
                });
            }
        });
    }

    @Override
    public void reLoadData() {
        // Same start-up path as retry, but this one leaves isLoading and pageIndex as they are and
        // always requests page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadBooks(MODE_REFRESH, 1);
            }
        });
    }

    private void setTitleBar() {
        titleView.setText("免费专区");
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * MODE_REFRESH replaces the list and resets the footer; MODE_LOAD_MORE appends to the list and
     * may switch the footer to its end notice.
     */
    public static final int MODE_REFRESH = 0; // 刷新
    public static final int MODE_LOAD_MORE = 1; //加载更多
    private void loadBooks(final int mode, int page) {

        // 生成 Post数据集
        Map<String, String> params = new HashMap<String, String>();
        // verify is the value of NetParams.getProofReadingTime as text and key is derived from it
        // by NetParams.getKey, so both must come from the same call to match on the server side.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
        params.put("p", String.valueOf(page));

        // 构造 postRequest
        String url = "https://api.books.example/free_book_list.php";
        LogUtil.log(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        JsonPostRequest postReq =
                new JsonPostRequest(Request.Method.POST, url, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                LogUtil.log(TAG, response);
                                // Spinner and loading flag are cleared before the outcome is
                                // examined, so every response ends the pending state.
                                refreshLayout.setRefreshing(false);
                                isLoading = false;
                                // Resets the empty view to its network-error look (image, retry
                                // button, text) on every response; the no-content branch below
                                // switches it to the other look, and the view itself is only
                                // visible where a branch sets it so.
                                showEmptyState(1);
                                ApiResponse apiResponse = new ApiResponse(response);
                                if (apiResponse.isSuccess()) {
                                    emptyView.setVisibility(View.GONE);
                                    JSONArray dataArray = apiResponse.getDataArray();
                                    try {
                                        List<BookItem> books = parseBooks(dataArray);
                                        switch (mode) {
                                            case MODE_REFRESH:
                                                // An empty first page keeps the previous list in
                                                // place and shows the empty view with its no-content
                                                // look instead.
                                                if (books.size() != 0) {
                                                    bookList = books;
                                                } else {
                                                    // 没有加载到书籍
                                                    emptyView.setVisibility(View.VISIBLE);
                                                    showEmptyState(0);
                                                }
                                                // Undoes any earlier end notice, restoring spinner
                                                // and "loading" text, and hides the footer, so a
                                                // later load-more starts from the normal footer
                                                // state.
                                                footerProgressBar.setVisibility(View.VISIBLE);
                                                footerNotice.setText("正在加载...");
                                                footerView.setVisibility(View.GONE);
                                                break;
                                            case MODE_LOAD_MORE:
                                                // When no more books arrive the footer stays visible
                                                // with the end notice, and pageIndex stays at the
                                                // empty page number.
                                                if (books.size() != 0) {
                                                    bookList.addAll(books);
                                                    footerView.setVisibility(View.GONE);
                                                } else {
                                                    // 无更多内容可以加载
                                                    footerProgressBar.setVisibility(View.GONE);
                                                    footerNotice.setText(">_< 真的没有啦");
                                                }
                                                break;
                                        }
                                        // Runs for both modes, so the adapter always receives the
                                        // current bookList, whether it was replaced or appended
                                        // to.
                                        adapter.setData(bookList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Code 9999 keeps pageIndex unchanged, unlike the generic
                                    // failure branch below; a refresh with this code changes
                                    // nothing on screen.
                                    if (apiResponse.getCode() == 9999) {
                                        // pageIndex已达上限
                                        switch (mode) {
                                            case MODE_REFRESH:
                                                break;
                                            case MODE_LOAD_MORE:
                                                // 没有加载到更多书籍
                                                footerProgressBar.setVisibility(View.GONE);
                                                footerNotice.setText(">_< 真的没有啦");
                                                break;
                                        }
                                    } else {
                                        LogUtil.log(TAG, "失败");
                                        // Only a load-more rolls back the page, e.g. a failed
                                        // request for page 4 sets pageIndex back to 3; a refresh
                                        // keeps its page 1.
                                        pageIndex = mode == MODE_LOAD_MORE ? pageIndex - 1 : pageIndex;
                                        emptyView.setVisibility(View.VISIBLE);
                                        showToast(getString(R.string.load_failed));
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A refresh failure shows the empty view in whatever look it last
                                // had; a load-more failure rolls back the page and shows a toast,
                                // and both modes then show the network-error toast, so a load-more
                                // failure produces two toasts.
                                switch (mode) {
                                    case MODE_REFRESH:
                                        emptyView.setVisibility(View.VISIBLE);
                                        break;
                                    case MODE_LOAD_MORE:
                                        pageIndex--;
                                        showToast("加载失败");
                                        break;
                                }
                                refreshLayout.setRefreshing(false);
                                isLoading = false;
                                LogUtil.log(TAG, String.valueOf(error));
                                showToast(getString(R.string.network_error));
                            }
                        });
        // The request is only queued here; the listeners above run later with the response or the
        // error.
        RequestManager.getInstance(this).add(postReq);
    }

    /**
     * Builds one BookItem per array element using optString, so missing fields become empty
     * strings; an element that is not a JSONObject makes the cast throw, and an empty array gives
     * an empty list that loadBooks treats as no content.
     */
    private List<BookItem> parseBooks(JSONArray dataArray) throws JSONException {
        List<BookItem> books = new ArrayList<BookItem>();

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject bookJSON = (JSONObject) dataArray.get(i);
            BookItem book = new BookItem(
                    bookJSON.optString("id"),       // 书id
                    bookJSON.optString("title"),    // 书名
                    bookJSON.optString("pic"),      // 图片
                    bookJSON.optString("tag"),      // 标记
                    bookJSON.optString("end"),      // 是否完结
                    bookJSON.optString("daodu"),    // 导读
                    bookJSON.optString("contact"));
            books.add(book);
        }

        return books;
    }

    /**
     * Mode 0 is the no-content look, hiding image and retry button; mode 1 is the network-error
     * look, showing them; any other value leaves the view unchanged.
     */
    private void showEmptyState(int mode) {
        switch (mode) {
            case 0:
                // 无书籍内容
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                TextView textView_0 = emptyView.findViewById(R.id.empty_text);
                textView_0.setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                // 网络错误
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                TextView textView_1 = emptyView.findViewById(R.id.empty_text);
                textView_1.setText("网络貌似不给力");
                break;
        }
    }
}
