/*
 * Drives the free-book list, the short-story reader and the ghost-story screens through
 * Robolectric and checks what they show, what they request from the server and which screens they
 * start. frame() moves the main looper's clock on by 100 ms and then settles, so work posted with
 * a delay gets to run. start() builds an activity from an intent and runs one frame. field() reads
 * private fields by reflection so the tests can reach listeners that widgets keep to themselves:
 * loadMore() detaches the list's load-more listener so the test decides when a page is asked for,
 * and refresh() fires the swipe layout's refresh listener without a gesture.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.BookCityApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free-book list, the short-story reader and the ghost-story tabs. */
public class BookCityReadingTest extends AppTestCase {
    /**
     * Only idling the looper for a span runs posts that are delayed up to 100 ms; settling
     * afterwards lets whatever they start finish before the caller asserts.
     */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /**
     * getDeclaredField looks only at `type` itself, so `type` must be the class that declares the
     * field, not a subclass or superclass of it. A missing name throws NoSuchFieldException and
     * fails the test.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setClass writes the component into the caller's own intent. setup() runs the lifecycle
        // through to resumed before the frame is run.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        frame();
        return activity;
    }

    /** The list's load-more listener, taken off the list so that only the test scrolls to the end. */
    private static LoadMoreListView.OnLoadMoreListener loadMore(LoadMoreListView list) throws Exception {
        // The listener has to be read before the next line clears it, or the test would have
        // nothing left to call.
        LoadMoreListView.OnLoadMoreListener more = (LoadMoreListView.OnLoadMoreListener) field(list, LoadMoreListView.class, "onLoadMoreListener");
        // With no listener on the list, scrolling can no longer ask for pages, so every page
        // request after this point comes from the returned listener.
        list.setOnLoadMoreListener(null);
        return more;
    }

    private static void refresh(MoreFreeActivity activity) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(activity.findViewById(R.id.swipe_refresh), SwipeRefreshLayout.class, "mListener")).onRefresh();
        // onRefresh only starts the reload; settling lets the response reach the list before the
        // caller counts rows.
        settle();
    }

    @Test
    public void freeBooksLoadMoreUntilTheEndAndRefresh() throws Exception {
        MoreFreeActivity activity = launch(MoreFreeActivity.class, null);
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lv_moreFreeBook);
        assertEquals("免费专区", text(activity, R.id.navigation_title));
        // the list asks for the next page each time its last book shows, until the end
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("3", lastRequest("free_book_list.php").param("p"));
        assertEquals(">_< 真的没有啦", text(activity, R.id.footer_notice));

        // Clearing the log makes index 0 the first request the refresh sends.
        server.requests.clear();
        refresh(activity);
        assertEquals("1", server.requests.get(0).param("p"));
        // The count is 4 again, not 8, so a refresh replaces the rows it already had instead of
        // adding to them.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        MoreFreeActivity activity = launch(MoreFreeActivity.class, null);
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lv_moreFreeBook);
        LoadMoreListView.OnLoadMoreListener more = loadMore(list);
        // The refresh now loads only page 1, because the list can no longer page by itself, so the
        // next load-more asks for page 2.
        refresh(activity);
        BookCityApi.failFreePages = 1;
        more.onLoadMore();
        settle();
        // The first attempt asked for page 2 and failed.
        assertEquals("2", lastRequest("free_book_list.php").param("p"));
        more.onLoadMore();
        settle();
        // The retry asks for page 2 again, so a failed load does not move the page counter on.
        assertEquals("2", lastRequest("free_book_list.php").param("p"));
    }

    @Test
    public void shortStoryWithPreviousNextAndRecommended() {
        ShortStoryReadActivity activity = start(ShortStoryReadActivity.class, new Intent().putExtra("sid", "504").putExtra("type", "a"));
        assertEquals("橘子汽水", text(activity, R.id.storyTitle_tv));
        assertEquals("林晚舟", text(activity, R.id.tv_author));
        assertEquals("关于夏天。", text(activity, R.id.TheAuthorsWords_TV));
        assertTrue(texts(activity.findViewById(R.id.tags_flow)).contains("短篇"));
        click(activity, R.id.previousChapter_bt);
        // Story 504 has no previous story, so the previous button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.nextChapter_bt);
        assertEquals("505", shadowOf(activity).getNextStartedActivity().getStringExtra("sid"));
        ListView recommended = (ListView) activity.findViewById(R.id.RecommendStory_lv);
        assertEquals("修表的人", texts(recommended).get(0));
        // The row must already be laid out for getChildAt(0) to return it. The first
        // recommendation opens the same story that the next button opens.
        recommended.performItemClick(recommended.getChildAt(0), 0, 0);
        assertEquals("505", shadowOf(activity).getNextStartedActivity().getStringExtra("sid"));

        ShortStoryReadActivity next = start(ShortStoryReadActivity.class, new Intent().putExtra("sid", "505").putExtra("type", "a"));
        assertEquals("修表的人", text(next, R.id.navigation_title));
        click(next, R.id.previousChapter_bt);
        // From 505 the previous button leads back to 504, so the two stories link in both
        // directions.
        assertEquals("504", shadowOf(next).getNextStartedActivity().getStringExtra("sid"));
    }

    @Test
    public void ghostStoryTabs() {
        BookGhostActivity activity = launch(BookGhostActivity.class, null);
        // The pager's fragments are only attached after one more frame.
        frame();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.content_container);
        assertEquals(2, pager.getAdapter().getCount());
        // getFragments() lists the fragments in the order they were added, which is the page
        // order, so index 0 is the first tab's page.
        assertEquals("夜班电梯", texts(activity.getSupportFragmentManager().getFragments().get(0).getView()).get(0));
        assertEquals("雾里的渡船", texts(activity.getSupportFragmentManager().getFragments().get(1).getView()).get(0));
        click(activity, R.id.paranormalPhenomena_rb);
        // Checking a radio button moves the pager to that button's page.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Moving the pager back to page 0 checks the first button, so the buttons and the pages
        // stay in step both ways.
        assertTrue(((RadioButton) activity.findViewById(R.id.ghost_rb)).isChecked());
    }
}
