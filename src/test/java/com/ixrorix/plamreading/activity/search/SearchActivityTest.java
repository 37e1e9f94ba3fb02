/*
 * Drives the search screen against the test server, starting from an emptied search-history table.
 * Typing fires a search_expand.php suggestion request, and Enter runs search.php exactly once and
 * saves one history row. Clearing the text hides the suggestion popup, and 换一换 pages through the
 * hot tags. History written by one screen instance is read back by the next and then deleted.
 * frame advances the main looper's clock so delayed work and layout run; count tallies requests by
 * path suffix.
 */
package com.ixrorix.plamreading.activity.search;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.common.CommonBookSingleListActivity;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: suggestions, hot tags with 换一换, results, and the history kept and cleared. */
public class SearchActivityTest extends AppTestCase {
    @Before
    public void noHistory() {
        // Runs before each test so the history counts below start from zero.
        MainApplication.getInstance().getDaoSession().getSearchHistoryDao().deleteAll();
    }

    /** Lets a frame pass, so views shown since the last one are laid out (the result pager adds its page). */
    static void frame() {
        // Moving the clock 100 ms releases work posted with a delay within that time before settle
        // runs what is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private static void enter(SearchActivity activity) {
        EditText edit = (EditText) activity.findViewById(R.id.navigation_edit);
        // A full down and up pair is sent, so the test can prove the search runs once rather than
        // once per key event.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static int count(String path) {
        int n = 0;
        synchronized (server) {
            for (int i = 0; i < server.requests.size(); i++) {
                n += server.requests.get(i).path.endsWith(path) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void typingSuggestsAndEnterSearchesOnceShowingResultsAndHistory() {
        SearchActivity activity = launch(SearchActivity.class, null);
        ((EditText) activity.findViewById(R.id.navigation_edit)).setText("星");
        frame();
        assertEquals("星", lastRequest("search_expand.php").param("kw"));
        // The leading slash keeps search_expand.php requests out of this tally.
        int searches = count("/search.php");
        enter(activity);
        frame();
        assertEquals("Enter searches once, not on key-down and key-up", searches + 1, count("/search.php"));
        assertEquals("星", lastRequest("/search.php").param("kw"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.search_view_pager);
        // texts reads every text under the pager, so the result page must already have been added,
        // which is why frame ran first.
        List<String> shown = texts(pager);
        assertTrue(shown.toString(), shown.contains("星河渡口"));
        assertEquals(1, MainApplication.getInstance().getDaoSession().getSearchHistoryDao().loadAll().size());
    }

    @Test
    public void clearingTheTextClosesTheSuggestions() throws Exception {
        SearchActivity activity = launch(SearchActivity.class, null);
        ((EditText) activity.findViewById(R.id.navigation_edit)).setText("星");
        frame();
        // suggestPopup is private, so it is read through reflection to check whether it is
        // showing.
        java.lang.reflect.Field field = SearchActivity.class.getDeclaredField("suggestPopup");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(activity);
        assertTrue(popup.isShowing());
        click(activity, R.id.navigation_clear);
        assertFalse(popup.isShowing());
    }

    @Test
    public void hotTagsPageWithChangeAndHistoryIsKeptThenCleared() {
        SearchActivity activity = launch(SearchActivity.class, null);
        View flow = activity.findViewById(R.id.flow_layout);
        List<String> first = texts(flow);
        // The first page holds nine tags. Two presses of 换一换 reach a page of three, whose first
        // tag differs from the first page's.
        assertEquals(9, first.size());
        click(activity, R.id.change_tv);
        click(activity, R.id.change_tv);
        List<String> next = texts(flow);
        assertEquals(3, next.size());
        assertNotEquals(first.get(0), next.get(0));

        ((EditText) activity.findViewById(R.id.navigation_edit)).setText("长安");
        // After navigation_more, the screen is finished and a new one launched. The entry
        // appearing in the new screen shows the history was read back from storage, not kept in
        // the old screen.
        click(activity, R.id.navigation_more);
        activity.finish();
        SearchActivity again = launch(SearchActivity.class, null);
        ListView records = (ListView) again.findViewById(R.id.search_record_list);
        assertEquals("长安", texts(records).get(0));
        // Deleting history empties both the shown list and the stored table.
        click(again, R.id.delete_history);
        assertEquals(0, records.getAdapter().getCount());
        assertEquals(0, MainApplication.getInstance().getDaoSession().getSearchHistoryDao().loadAll().size());

        // A tap on lv_hotSearch starts the single-book-list screen.
        click(again, R.id.lv_hotSearch);
        assertEquals(CommonBookSingleListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
