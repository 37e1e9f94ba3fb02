/*
 * Robolectric tests for the book-city list screens, each showing its rows in the ListView with id
 * bookcity_list. Each test launches a screen with a map, checks its title and rows, taps a row and
 * reads the Intent that the tap started. tap() joins the started screen's class name with the
 * serializable map stored under SkipActivityUtil.MAP_KEY. A test can therefore check the target
 * and its parameters together, and can pass the same map back to launch to open the next screen.
 * The adapter test builds its beans from JSON and calls the adapters directly to check how they
 * rebind a reused view. The discover tab is hosted in a bare FragmentActivity.
 */
package com.ixrorix.plamreading.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrorix.plamreading.adapter.TransactionDetailAdapter;
import com.ixrorix.plamreading.adapter.TypeFreeLvAdapter;
import com.ixrorix.plamreading.entity.MyPurseEntity;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.entity.BookListItemBean;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.activity.bookcity.RankListActivity;
import com.ixrorix.plamreading.activity.search.SearchActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.system.CommendSquareActivity;
import com.ixrorix.plamreading.activity.system.QuestionAnswerActivity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.fragment.Tab_4_Fragment;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book classify, topic and book-list details, the discover tab (Tab_4) and its list screens. */
public class BookCityListScreensTest extends AppTestCase {
    /**
     * Every list screen here is expected to use the same view id; the cast fails if a screen puts
     * another view type there.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.bookcity_list);
    }

    /** Taps row i and gives the map the next screen is started with. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> tap(Activity activity, int i) {
        // The row must already be laid out as a child of the list; i is passed as both the
        // position and the id.
        list(activity).performItemClick(list(activity).getChildAt(i), i, i);
        // getNextStartedActivity removes the intent it returns, so each tap sees only the screen
        // it started itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The extra is copied into a new map, so adding the "class" key below never alters the map
        // the intent carries.
        Map<String, Object> map = new HashMap<>((Map<String, Object>) next.getSerializableExtra(SkipActivityUtil.MAP_KEY));
        map.put("class", next.getComponent().getClassName());
        return map;
    }

    private static String title(Activity activity) {
        return text(activity, R.id.base_title_tv);
    }

    /**
     * A category tap reopens BookClassifyActivity with that category's map, and a book tap inside
     * it carries the book's id.
     */
    @Test
    public void classifyShowsCategoriesThenACategorysBooks() {
        BookClassifyActivity activity = launch(BookClassifyActivity.class, null);
        assertEquals("分类", title(activity));
        assertEquals(4, list(activity).getAdapter().getCount());
        Map<String, Object> next = tap(activity, 1);
        assertEquals(BookClassifyActivity.class.getName(), next.get("class"));
        // Passing the tapped map back to launch opens the screen exactly as the tap would have
        // started it.
        BookClassifyActivity category = launch(BookClassifyActivity.class, next);
        assertEquals("玄幻", title(category));
        // Only the first shown text is compared, so the other texts in the row and the later rows
        // can change freely.
        assertEquals(Collections.singletonList("星河渡口"), texts(list(category)).subList(0, 1));
        assertEquals("1002", tap(category, 0).get("book_id"));
    }

    @Test
    public void topicAndBookListDetails() {
        // One map serves both screens; type and id are overwritten before the book-list detail is
        // launched.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "zt");
        map.put("id", "21");
        TopicDetailActivity topic = launch(TopicDetailActivity.class, map);
        assertEquals("完结好书专题", title(topic));
        assertEquals("一口气读到结局", text(topic, R.id.bookcity_list_intro));
        assertEquals(1, list(topic).getAdapter().getCount());
        assertEquals("1003", tap(topic, 0).get("book_id"));

        map.put("type", "bl");
        map.put("id", "12");
        BookListDetailActivity bookList = launch(BookListDetailActivity.class, map);
        assertEquals("幻想远行书单", title(bookList));
        List<String> shown = texts(list(bookList));
        // The whole shown list is the failure message, so a miss prints what was actually there.
        assertTrue(shown.toString(), shown.contains("星河渡口") && shown.contains("雪落长安"));
    }

    /**
     * Both adapters reuse one row view for a second position, and the test checks that binding
     * overwrites what the first position set.
     */
    @Test
    public void recycledRowsDropWhatTheLastRowSet() {
        Gson gson = new Gson();
        List<BookListItemBean> books = new ArrayList<>();
        // Gson parses these unquoted keys and single-quoted values because its default reader is
        // lenient.
        books.add(gson.fromJson("{id:'1001',title:'青石巷的灯',daodu:'傍晚时分',contact:'林晚舟',end:'0',num:'3378'}", BookListItemBean.class));
        books.add(gson.fromJson("{id:'1002',title:'星河渡口',daodu:'',contact:'顾南星',end:'0',num:'2946'}", BookListItemBean.class));
        TypeFreeLvAdapter adapter = new TypeFreeLvAdapter(RuntimeEnvironment.getApplication(), 0, books);
        // A null convertView makes the adapter inflate a new row; passing that row back at
        // position 1 makes it rebind the same views.
        View row = adapter.getView(0, null, null);
        assertEquals("傍晚时分", ((TextView) row.findViewById(R.id.book_intro)).getText().toString());
        adapter.getView(1, row, null);
        // The second book has an empty daodu, so the intro must be cleared rather than keep the
        // first book's text.
        assertEquals("", ((TextView) row.findViewById(R.id.book_intro)).getText().toString());

        List<MyPurseEntity.ResultBean.DetailBean.ChildDetailBean> days = new ArrayList<>();
        days.add(gson.fromJson("{head:'12-15'}", MyPurseEntity.ResultBean.DetailBean.ChildDetailBean.class));
        days.add(gson.fromJson("{head:'12-14'}", MyPurseEntity.ResultBean.DetailBean.ChildDetailBean.class));
        TransactionDetailAdapter history = new TransactionDetailAdapter(RuntimeEnvironment.getApplication(), days,
                R.layout.item_transaction_layout, R.layout.item_head_transaction_layout);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is created for the view type of item 0 and is then bound to positions 0 and 1
        // in turn.
        EasyRVHolder holder = history.onCreateViewHolder(parent, history.getItemViewType(0));
        history.onBindViewHolder(holder, 0);
        // line_up is hidden at position 0 and shown again at position 1, on the same holder.
        assertEquals(View.INVISIBLE, holder.getView(R.id.line_up).getVisibility());
        history.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.getView(R.id.line_up).getVisibility());
    }

    @Test
    public void discoverTabEntriesOpenTheirScreens() {
        // With no user set, the last two entries open the login screen, which is why
        // AccountsLoginActivity appears twice in screens.
        MainApplication.getInstance().setUserInfo(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be clicked straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Tab_4_Fragment.newInstance()).commitNow();
        // entries and screens are parallel arrays: a click on entries[i] must start screens[i].
        int[] entries = {R.id.fm_find_search_iv, R.id.rank, R.id.hot, R.id.topic, R.id.choice, R.id.question,
                R.id.comment_square, R.id.free, R.id.welfare, R.id.invite};
        Class<?>[] screens = {SearchActivity.class, RankListActivity.class, BookListActivity.class, SpecialTopicActivity.class,
                ChoiceActivity.class, QuestionAnswerActivity.class, CommendSquareActivity.class, ShareGetBookActivity.class,
                AccountsLoginActivity.class, AccountsLoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(host, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The ids read here, 12 and 21, are the same ids the detail test above launches with.
     */
    @Test
    public void discoverListsOpenTheirDetails() {
        BookListActivity lists = launch(BookListActivity.class, null);
        assertEquals("12", tap(lists, 1).get("id"));
        SpecialTopicActivity topics = launch(SpecialTopicActivity.class, null);
        Map<String, Object> next = tap(topics, 0);
        assertEquals(TopicDetailActivity.class.getName(), next.get("class"));
        assertEquals("21", next.get("id"));
        ChoiceActivity choice = launch(ChoiceActivity.class, null);
        assertEquals("雪落长安", texts(list(choice)).get(0));
        QuestionAnswerActivity questions = launch(QuestionAnswerActivity.class, null);
        assertTrue(texts(list(questions)).contains("阅读币有什么用？"));
    }
}
