/*
 * Drives the message screen against the test server. After login it opens with ten messages from
 * system_message.php, and tapping three rows shows which screen each row starts and what map extra
 * it passes. The refresh layout is then exercised three ways: a load more that cannot reach the
 * server, a working load more that asks for page 2 and appends rows, and a refresh that asks for
 * page 1 and replaces the list.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.widget.ListView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.activity.book.TopicDetailActivity;
import com.ixrorix.plamreading.activity.system.PayActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My messages: the list, refresh and load more, and a tap opening pay, a book or a topic.
 */
public class MassageActivityTest extends PersonalTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void messagesListRefreshAndOpenTheirTargets() {
        login();
        // launchFor returns only after the screen's first system_message.php request has arrived,
        // so the list is filled before the row counts below.
        MassageActivity activity = launchFor(MassageActivity.class, new Intent(), "system_message.php");
        assertEquals("我的消息", text(activity, R.id.base_title_tv));
        ListView list = (ListView) activity.findViewById(R.id.system_massage_lv);
        assertEquals(10, rows(list).size());
        assertEquals("充值优惠：首充送书券", texts(list.getAdapter().getView(0, null, list)).get(0));

        // Row 0 opens pay, row 1 opens a book detail with book_id 1001 in its map, and row 3 opens
        // a topic whose map has type zt.
        list.performItemClick(null, 0, 0);
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1001", ((Map<String, Object>) book.getSerializableExtra("map")).get("book_id"));
        list.performItemClick(null, 3, 3);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("zt", ((Map<String, Object>) topic.getSerializableExtra("map")).get("type"));

        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) activity.findViewById(R.id.twinklingRefreshLayout);
        // a load more that fails leaves the page as it was and may be asked again
        String serverUrl = System.getProperty("plamreading.server");
        // The server property points elsewhere only for the failing attempt and is restored right
        // after it. The next load more must then ask for page 2, not page 3, which proves the
        // failure did not advance the page.
        System.setProperty("plamreading.server", "http://127.0.0.1:1");
        refresh.startLoadMore();
        settle();
        System.setProperty("plamreading.server", serverUrl);
        // Taking the count first lets awaitRequest wait for this new request rather than one
        // already recorded.
        int before = count("system_message.php");
        refresh.startLoadMore();
        awaitRequest("system_message.php", before);
        assertEquals("2", lastRequest("system_message.php").param("p"));
        // The ten first-page rows plus two from page 2 give 12.
        assertEquals(12, rows(list).size());

        before = count("system_message.php");
        refresh.startRefresh();
        awaitRequest("system_message.php", before);
        assertEquals("1", lastRequest("system_message.php").param("p"));
        // The refresh drops the appended rows, so the count falls back to the first page's 10.
        assertEquals(10, rows(list).size());
    }
}
