/*
 * Runs a search screen with two exclusive states: history plus hot tags while the edit box is
 * empty, and a result pager while it holds text. Typing fetches keyword suggestions into a popup
 * under the top bar. Submitting a keyword by the Enter key, the more button, a history row or a
 * suggestion moves that keyword to the front of the in-memory history and its DAO table, then
 * hands it to the result fragment. Hot tags are fetched on every resume and drawn nine at a time,
 * and the change button pages through them. The skipExpand flag lets code set the edit text
 * without firing a suggestion request.
 */
package com.ixrorix.plamreading.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.greendao.db.SearchHistoryDao;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.activity.common.CommonBookSingleListActivity;

import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.ToastUtils;

import com.ixrorix.plamreading.network.JsonPostRequest;

import com.ixrorix.plamreading.adapter.SearchHistoryAdapter;

import com.ixrorix.plamreading.adapter.SuggestAdapter;

import com.ixrorix.plamreading.entity.HotTag;

import com.ixrorix.plamreading.entity.SearchHistory;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.publics.Constants;

import com.ixrorix.plamreading.utils.ViewsUtils;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.network.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private static final String logTag = "SearchResultActivity";
    // header
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchResultFragment resultFragment;
    private LinearLayout topLayout;
    private ImageView backButton;
    private EditText searchEdit;
    private Button clearButton;
    private TextView moreButton;
    private LinearLayout resultLayout;
    private String searchTag;

    // 搜索记录
    private LinearLayout recordLayout;
    private FlowLayout flowLayout;
    private TextView changeButton;
    private ListView recordList;
    private TextView deleteButton;
    private LinearLayout popularLayout;
    private LinearLayout hotSearchLayout;
    private List<HotTag> hotTags;
    /**
     * Index of the next hot-tag page the change button draws. It is post-incremented on each
     * click, is not reset when tags are reloaded, and getPage wraps it with a modulo.
     */
    private int tagPage = 0;
    private SearchHistoryAdapter historyAdapter;
    /**
     * History kept newest first. Every submit path keeps this list and the DAO table holding the
     * same keywords.
     */
    private List<SearchHistory> searchHistory;
    SearchHistoryDao historyDao;

    // 搜索联想
    private SuggestAdapter suggestAdapter;
    /**
     * One list instance shared with suggestAdapter. The suggestion callback and the empty-text
     * branch change it in place and never replace it.
     */
    private List<String> suggestions = new ArrayList<>();
    private ListPopupWindow suggestPopup;
    /**
     * While true, the next non-empty text change requests suggestions. History and suggestion
     * picks set it false just before their setText, so the programmatic text opens no popup. The
     * text watcher sets it back to true after every non-empty change.
     */
    private boolean skipExpand = true;
    /**
     * Lets anonymous listeners reach the activity, because inside them "this" is the listener.
     */
    private Context context = this;
    private View nightMask;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_search);
        isShowActionBar(false);
    }

    /**
     * Order matters. initData reads the views found by bindViews, and the listeners use
     * historyDao, suggestAdapter and suggestPopup created in initData. Because the intent tag is
     * put into the edit box before the text watcher is attached, that text fires no suggestion
     * request and does not switch to the result view.
     */
    @Override
    public void doSomethingOnCreate() {
        bindViews();
        initData();
        bindListeners();
        showRootView();
    }

    @Override
    public void reLoadData() {
    }

    private void showToast(String text) {
        ToastUtils.show(this, text);
    }

    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The page-th run of size hot tags, starting over after the last one.
     */
    private static List<HotTag> getPage(List<HotTag> list, int size, int page) {
        // Ceiling division needs size > 0. Example with 20 tags and size 9: pages = (20+8)/9 = 3.
        // Page 4 gives 4%3 = 1, from = 9, so subList(9,18). Page 2 gives from = 18, so
        // subList(18,20), which holds two tags. An empty list gives pages = 1 and subList(0,0), an
        // empty result.
        int pages = Math.max(1, (list.size() + size - 1) / size);
        int from = (page % pages) * size;
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    protected void bindViews() {
        resultLayout = findViewById(R.id.search_result_LL);
        tabLayout = findViewById(R.id.search_tab_layout);
        viewPager = findViewById(R.id.search_view_pager);
        popularLayout = findViewById(R.id.popularSearch_LL);
        topLayout = findViewById(R.id.mLlSearchTop);
        backButton = findViewById(R.id.navigation_back);
        searchEdit = findViewById(R.id.navigation_edit);
        clearButton = findViewById(R.id.navigation_clear);
        moreButton = findViewById(R.id.navigation_more);
        recordLayout = findViewById(R.id.record_layout);
        flowLayout = findViewById(R.id.flow_layout);
        changeButton = findViewById(R.id.change_tv);
        recordList = findViewById(R.id.search_record_list);
        deleteButton = findViewById(R.id.delete_history);
        hotSearchLayout = findViewById(R.id.lv_hotSearch);
        nightMask = findViewById(R.id.custom_night_mask);
    }

    protected void initData() {
        // The extra is optional. getStringExtra returns null when it is missing, and
        // TextUtils.isEmpty treats null as empty.
        searchTag = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(searchTag)) {
            searchEdit.setText(searchTag);
        }

        showRecordView();
        // Creates resultFragment. Every submit path calls search on it, so this must run before
        // any listener can fire.
        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        hotTags = new ArrayList<>();

        searchHistory = new ArrayList<>();
        historyDao = MainApplication.getInstance().getDaoSession().getSearchHistoryDao();
        // The list built just above is replaced by the rows loaded from the DAO.
        searchHistory = historyDao.loadAll();
        // Reversing puts the last loaded row first. This matches the listeners, which insert each
        // new keyword at index 0.
        Collections.reverse(searchHistory);
        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        recordList.setAdapter(historyAdapter);
        // Needs topLayout already bound, because it is the popup's anchor.
        setupSuggestPopup();

    }

    protected void bindListeners() {
        // back
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // clear
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text switches to the result view and shows the clear button. Empty
                // text goes back to history and hot tags, drops the old suggestions and closes
                // their popup.
                if (!s.equals("") && s.length() != 0) {
                    // 联想
                    if (skipExpand) {
                        // One request per text change. Each response that arrives clears and
                        // refills the suggestions and shows the popup again.
                        requestSuggestions(s.toString());

                    }
                    skipExpand = true;
                    showResultView();
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    showRecordView();
                    suggestions.clear();
                    suggestAdapter.notifyDataSetChanged();
                    suggestPopup.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // key
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the EditText still handle the
                // key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Hide keyboard when search clicked
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), imm.HIDE_NOT_ALWAYS);

                    String keyword = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast("请输入关键字再搜索");
                    } else {
                        // Move-to-front: a keyword already present, found through SearchHistory
                        // equality, is removed and reinserted at index 0. Its DAO row is deleted
                        // and written again. Example: history [b, a] and search "a" gives [a, b].
                        SearchHistory searchNode = new SearchHistory(keyword);
                        if (!searchHistory.contains(searchNode)) {
                            searchHistory.add(0, searchNode);
                            historyDao.insertOrReplace(searchNode);
                        } else {
                            searchHistory.remove(searchNode);
                            searchHistory.add(0, searchNode);
                            historyDao.delete(searchNode);
                            historyDao.insertOrReplace(searchNode);
                        }
                        historyAdapter.setData(searchHistory);
                        //搜索
                        resultFragment.search(keyword);
                    }
                    // Any view in this window supplies a valid token, so moreButton's token closes
                    // the keyboard just as the edit box's would.
                    hideKeyboard(moreButton);
                }
                return false;
            }
        });
        // more
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the check, so input of only spaces counts as empty and shows the
                // toast.
                final String keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入关键字再搜索");
                } else {
                    SearchHistory searchHistoryNode = new SearchHistory(keyword);
                    if (!searchHistory.contains(searchHistoryNode)) {
                        searchHistory.add(0, searchHistoryNode);
                        historyDao.insertOrReplace(searchHistoryNode);
                    } else {
                        searchHistory.remove(searchHistoryNode);
                        searchHistory.add(0, searchHistoryNode);
                        historyDao.delete(searchHistoryNode);
                        historyDao.insertOrReplace(searchHistoryNode);
                    }
                    historyAdapter.setData(searchHistory);
                    resultFragment.search(keyword);
                }
                // Runs on both branches, so the keyboard closes even when the toast is shown.
                hideKeyboard(moreButton);
            }
        });
        // search history item listener
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(searchEdit);
                // Read before the list is reordered below, while position still points at the
                // tapped row.
                final String keyword = searchHistory.get(position).getKeyword();
                // Cleared before setText so the text watcher does not request suggestions. The
                // watcher still switches to the result view and resets the flag.
                skipExpand = false;
                searchEdit.requestFocus();
                searchEdit.setText(keyword);
                // Puts the cursor after the inserted keyword.
                searchEdit.setSelection(keyword.length());
                SearchHistory history = new SearchHistory(keyword);
                if (!searchHistory.contains(history)) {
                    searchHistory.add(0, history);
                    historyDao.insertOrReplace(history);
                } else {
                    searchHistory.remove(history);
                    searchHistory.add(0, history);
                    historyDao.delete(history);
                    historyDao.insertOrReplace(history);
                }
                historyAdapter.setData(searchHistory);
                showResultView();
                clearButton.setVisibility(View.VISIBLE);
                // The search runs 500 ms later, and only if the fragment is still added to the
                // activity at that point.
                recordList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultFragment.isAdded()) {
                            resultFragment.search(keyword);
                        }
                    }
                }, 500);

            }
        });
        // hotSearch listener
        hotSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps that ViewsUtils.isFastClick reports as too soon after the last one,
                // so repeated taps do not open several list screens.
                if (!ViewsUtils.isFastClick()) {

                    CommonBookSingleListActivity.start(context, "本周热搜", "23");
                }
            }
        });
        // change button listener
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current tagPage, then increments it. The first load already draws the
                // first nine tags, so the first click draws page 0 again. Later clicks advance,
                // and they wrap after the last page.
                showHotTags(getPage(hotTags, 9, tagPage++), flowLayout);
            }
        });
        // delete button listener
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory list and every DAO row together, so both stay empty until
                // the next search.
                searchHistory.clear();
                historyDao.deleteAll();
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        // Runs on every resume, not only the first. Each success replaces hotTags and redraws the
        // first nine tags, while tagPage keeps its value.
        requestHotSearch();
    }

    private void setupSuggestPopup() {
        // The adapter gets the same list the suggestion callback fills in place.
        suggestAdapter = new SuggestAdapter(context, suggestions);
        suggestPopup = new ListPopupWindow(this);
        suggestPopup.setAdapter(suggestAdapter);
        suggestPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        suggestPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup opens below the top bar and spans the full width.
        suggestPopup.setAnchorView(topLayout);
        suggestPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes first, so the text change below finds nothing open.
                suggestPopup.dismiss();
                final String keyword = suggestions.get(position);

                searchEdit.requestFocus();
                // With the flag false, the setText below fires no new suggestion request for the
                // picked keyword.
                skipExpand = false;
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());

                SearchHistory searchNode = new SearchHistory(keyword);
                if (!searchHistory.contains(searchNode)) {
                    searchHistory.add(0, searchNode);
                    historyDao.insertOrReplace(searchNode);
                } else {
                    searchHistory.remove(searchNode);
                    searchHistory.add(0, searchNode);
                    historyDao.delete(searchNode);
                    historyDao.insertOrReplace(searchNode);
                }
                historyAdapter.setData(searchHistory);
                showResultView();
                // Unlike the history path, the search runs at once, with no delay or isAdded
                // check.
                resultFragment.search(keyword);
                hideKeyboard(moreButton);
            }
        });
        suggestPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 热搜 http.
     */
    private void requestHotSearch() {
        // verify comes from NetParams.getProofReadingTime, and key is derived from that same
        // value. Both go into the request, so they must come from one call.
        final String verify = String.valueOf(NetParams.getProofReadingTime());

        final String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        // The channel value comes from Constants.getSex.
        params.put("sex_channel", Constants.getSex());
        params.put("key", key);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.example/search_rec.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ApiResponse apiResponse = new ApiResponse(response);
                        // Only a successful response replaces the tags. On failure, or through the
                        // empty error listener, the last tags stay on screen.
                        if (apiResponse.isSuccess()) {
                            hotTags = HotTag.parseList(apiResponse.getDataArray());
                            showHotTags(hotTags, flowLayout);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestManager.getInstance(this).add(request);
    }

    private void showHotTags(List<HotTag> datas, FlowLayout flowLayout) {
        // Draws at most nine tags. The change button feeds pages of the same size.
        if (datas.size() > 9) {
            datas = datas.subList(0, 9);
        }

        // Clearing first makes each call replace the tags shown, not add to them.
        flowLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < datas.size(); i++) {
            // Inflating with attachToRoot false returns the TextView itself. It is attached by
            // addView at the end of the loop.
            TextView textView = (TextView) inflater.inflate(R.layout.flow_item_search_tag, flowLayout, false);
            // Copied into final locals so each click listener keeps its own tag's values.
            final String title = datas.get(i).getTitle();
            final String bookId = datas.get(i).getBookId();
            final String imgUrl = datas.get(i).getImageUrl();
            textView.setText(title);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the book detail screen with the tag's id, title and image URL, plus a
                    // fixed "feat" value.
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("bid", bookId);
                    intent.putExtra("title", title);
                    intent.putExtra("img_url", imgUrl);
                    intent.putExtra("feat", "24");
                    startActivity(intent);
                }
            });
            flowLayout.addView(textView);
        }
    }


    /**
     * Result state: hides history, popular tags and the hot-search entry, and shows the pager.
     */
    private void showResultView() {
        recordLayout.setVisibility(View.GONE);
        popularLayout.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Exact inverse of showResultView. It is the start state and the empty-text state.
     */
    private void showRecordView() {
        recordLayout.setVisibility(View.VISIBLE);
        popularLayout.setVisibility(View.VISIBLE);
        hotSearchLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    private void setupPager(ViewPager viewPager) {
        // The pager holds one fragment. The same instance is kept in resultFragment and called
        // directly by the submit paths.
        resultFragment = SearchResultFragment.newInstance();

        SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(resultFragment, "搜书");

        viewPager.setAdapter(adapter);
    }

    /**
     * 列表去重.
     *
     * @param list 列表
     * @return 去重后的列表
     */
    private List removeDuplicates(List list) {
        List newList = new ArrayList();
        newList.addAll(new HashSet(list));
        return newList;
    }

    /**
     * 联想 http.
     */
    private void requestSuggestions(final String keyword) {

        final String verify = String.valueOf(NetParams.getProofReadingTime());
        final String key = NetParams.getKey(verify);

        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("kw", keyword);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.example/search_expand.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the raw response body under logTag.
                        LogUtil.log(logTag, response);
                        ApiResponse apiResponse = new ApiResponse(response);
                        if (apiResponse.isSuccess()) {
                            // Expects a data object with a "search_expand" string array. If the
                            // key is missing, getJSONArray throws a JSONException. It is caught
                            // and printed, and the previous suggestions stay.
                            JSONObject jsonObject = apiResponse.getDataObject();
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("search_expand");
                                ArrayList<String> names = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    names.add(jsonArray.getString(i));
                                }
                                // Clearing and refilling in place keeps the list the adapter was
                                // built with.
                                suggestions.clear();
                                suggestions.addAll(names);
                                suggestAdapter.setData(suggestions);
                                // INPUT_METHOD_NEEDED lets the popup work alongside the soft
                                // keyboard while the user keeps typing.
                                suggestPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                                suggestPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                suggestPopup.show();
                                // getListView is only available after show, so this line must come
                                // after the show call.
                                suggestPopup.getListView().setFastScrollEnabled(true);
                                LogUtil.log(logTag, names.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestManager.getInstance(context).add(request);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where position i in one matches position i
     * in the other. addFragment must be called before the adapter is set, because getCount reads
     * the list size.
     */
    static class SearchPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
