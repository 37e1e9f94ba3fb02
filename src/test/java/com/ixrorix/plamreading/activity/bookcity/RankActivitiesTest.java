/*
 * Checks the rank screens. The index lists seven boards and starts each with its own extras. One
 * board shows week, month and year tabs for two rank_class_type values. The lf board shows a
 * single list. RankV2 has channel tabs and a period selector that reloads its pages. start()
 * builds an activity from an intent that already names its class, settles, and runs one frame for
 * delayed posts. page() reads a pager page's texts by fragment index, which relies on the
 * fragments being added in page order.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.view.SelectionLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rank index, one board by week/month/year, the 龙凤 board and RankV2's tabs. */
public class RankActivitiesTest extends AppTestCase {
    /**
     * Moves the main looper on by 100 ms so delayed posts run, then settles what they start.
     */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // Unlike the other start helpers, this one does not set the class, so callers must call
        // setClass before passing the intent in.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        frame();
        return activity;
    }

    /** The texts of page i (the pages are added in order). */
    private static List<String> page(android.support.v4.app.FragmentActivity activity, int i) {
        return texts(activity.getSupportFragmentManager().getFragments().get(i).getView());
    }

    @Test
    public void indexListsSevenBoardsAndOpensOne() {
        RankListActivity activity = launch(RankListActivity.class, null);
        ListView boards = (ListView) activity.findViewById(R.id.lv_ranklist);
        assertEquals(7, boards.getAdapter().getCount());
        assertEquals("排行", text(activity, R.id.navigation_title));
        // getView builds a fresh row, and clicking it works only because the adapter puts the
        // click listener on the row itself rather than relying on the list's item clicks.
        boards.getAdapter().getView(2, null, boards).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankLfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lf", next.getStringExtra("rank_type"));
        boards.getAdapter().getView(0, null, boards).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 opens the lf board with rank_type, while row 0 opens the general board with type.
        // Each screen reads a different extra.
        assertEquals("rx", next.getStringExtra("type"));
    }

    @Test
    public void boardShowsWeekMonthAndYearTabs() {
        // Both rank_class_type values must give the same tabs and the same first rows.
        for (String rankClass : new String[]{"1", "2"}) {
            Intent intent = new Intent().putExtra("title", "最强热销榜").putExtra("type", "rx").putExtra("rank_class_type", rankClass);
            RankActivity activity = start(RankActivity.class, intent.setClass(androidx(), RankActivity.class));
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
            assertEquals("one page per title", 3, pager.getAdapter().getCount());
            assertEquals(3, tabs.getTabCount());
            assertEquals("年榜", tabs.getTabAt(2).getText().toString());
            assertEquals("rx", lastRequest("/leaderboard.php").param("type"));
            assertEquals("1. 雪落长安", page(activity, 0).get(0));
            assertEquals("1. 青石巷的灯", page(activity, 1).get(0));
            // Pages 0 and 2 lead with the same book and page 1 with a different one. The first
            // row's text is the rank number, a dot and a space, then the title.
            assertEquals("1. 雪落长安", page(activity, 2).get(0));
        }
    }

    @Test
    public void longFengBoardListsNewestBooks() {
        Intent intent = new Intent().putExtra("title", "新书龙凤榜").putExtra("rank_type", "lf");
        RankLfActivity activity = start(RankLfActivity.class, intent.setClass(androidx(), RankLfActivity.class));
        assertEquals("新书龙凤榜", text(activity, R.id.navigation_title));
        assertEquals("lf", lastRequest("api/app/leaderboard.php").param("type"));
        List<String> rows = texts(activity.findViewById(R.id.content_lv));
        assertEquals("1. 雪落长安", rows.get(0));
        assertEquals(4, ((ListView) activity.findViewById(R.id.content_lv)).getAdapter().getCount());
        // The empty view is gone because the list has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void rankV2SwitchesChannelAndPeriod() {
        RankV2Activity activity = launch(RankV2Activity.class, null);
        // The tabs and pages need one more frame after launch.
        frame();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        assertEquals("男频", tabs.getTabAt(0).getText().toString());
        assertEquals("出版", tabs.getTabAt(2).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1. 星河渡口", page(activity, 0).get(0));
        assertEquals("1. 雪落长安", page(activity, 1).get(0));
        SelectionLayout selection = (SelectionLayout) activity.findViewById(R.id.mselectionlayout);
        ((ViewGroup) selection.getChildAt(0)).getChildAt(1).performClick();
        frame();
        assertEquals("1. 青石巷的灯", page(activity, 0).get(0));
        assertEquals("1. 雪落长安", page(activity, 1).get(0));
        assertEquals("1. 山那边的学校", page(activity, 2).get(0));
    }

    private static android.content.Context androidx() {
        // Returns the application context that the intents are aimed from.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
