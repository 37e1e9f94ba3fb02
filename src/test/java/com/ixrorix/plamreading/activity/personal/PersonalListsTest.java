/*
 * Runs the personal list screens against the server's Store: auto-purchase subscriptions with
 * unsubscribe and retry, the events list, invited friends with paging and pull-to-refresh, the
 * invite revenue tabs, and a book's bought chapters. Most tests log in, write the data they need
 * straight into the Store, then launch with launchFor. That way each screen's first request has
 * landed before rows reads its list.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Store;
import stubserver.WelfareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The list screens: auto-purchase subscriptions, events, invited friends and their revenue, and
 * the bought chapters of a book.
 */
public class PersonalListsTest extends PersonalTestCase {

    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener set on the layout is read from its private mListener field and called
        // directly. This runs onRefresh as a pull would, without simulating touch, and settle then
        // runs the work it posts.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        settle();
    }

    /** Twenty new accounts bind the reader's invite code, 书友20 last. */
    private static void inviteFriends() {
        WelfareApi welfare = WelfareApi.of(server.store);
        welfare.fresh("10001");
        // Binding the friends in order 1 to 20 makes 书友20 the latest invite. The invited list is
        // then expected to show that friend at adapter position 1.
        for (int i = 1; i <= 20; i++) {
            welfare.invited("10001", server.store.newUser("friend" + i, "书友" + i).id);
        }
    }

    @Test
    public void subscriptionsListAndUnsubscribe() {
        // With no user set, no request is awaited. The test only checks that the refresh spinner
        // is not left running on the logged-out path.
        MainApplication.getInstance().setUserInfo(null);
        AutoPaySettingActivity loggedOut = launch(AutoPaySettingActivity.class, null);
        assertFalse("the spinner stops when logged out",
                ((SwipeRefreshLayout) loggedOut.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        login();
        AutoPaySettingActivity activity = launchFor(AutoPaySettingActivity.class, new Intent(), "member_subscribe_list.php");
        assertEquals("自动购买设置", text(activity, R.id.navigation_title));
        ListView list = (ListView) activity.findViewById(R.id.lv_book);
        List<String> books = rows(list);
        assertEquals(2, books.size());
        assertEquals("青石巷的灯 林晚舟 取消订阅", books.get(0));

        int before = count("member_subscribe_list.php");
        // Clicks the action view inside a freshly built row. The unsubscribe is followed by a new
        // member_subscribe_list.php request, and that request is what is awaited.
        list.getAdapter().getView(0, null, list).findViewById(R.id.personal_item_action).performClick();
        awaitRequest("member_subscribe_list.php", before);
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list).size());

        before = count("member_subscribe_list.php");
        // Retry must send exactly one more list request, and the list stays at the one remaining
        // book.
        click(activity, R.id.retry);
        awaitRequest("member_subscribe_list.php", before);
        assertEquals(before + 1, count("member_subscribe_list.php"));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void eventsList() {
        // No login is done here, so the events list is fetched without a user.
        FunctionActivity activity = launchFor(FunctionActivity.class, new Intent(), "activity.php");
        assertEquals("活动", text(activity, R.id.navigation_title));

        List<String> events = rows((ListView) activity.findViewById(R.id.lv_book));
        assertEquals(2, events.size());
        assertEquals("每日签到送书券 连续签到，奖励翻倍  长期有效", events.get(0));
    }

    @Test
    public void invitedFriendsPageByPageAndRefreshAfterTheEnd() throws Exception {
        login();
        inviteFriends();
        MyInviteActivity activity = launchFor(MyInviteActivity.class, new Intent().putExtra("my_invite_friend_num", "20"), "invite_friends.php");
        assertEquals("20", text(activity, R.id.tv_my_invite_num));
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.mLoadMoreListView);
        assertEquals(15, rows(list).size());
        assertEquals("书友20", texts(list.getAdapter().getView(1, null, list)).get(0));

        // total is the adapter's full count, so onScroll is told that positions 12 through the
        // last are visible, which is the list scrolled to its end.
        int total = list.getAdapter().getCount();
        int before = count("invite_friends.php");
        list.setSelection(12);
        list.onScroll(list, 12, total - 12, total);
        awaitRequest("invite_friends.php", before);
        // Page 1's 15 friends plus the remaining 5 make 20. The footer then reports that
        // everything is loaded, and the scroll position stays at 12.
        assertEquals(20, rows(list).size());
        assertEquals("the next page keeps the scroll place", 12, list.getFirstVisiblePosition());
        assertEquals("2", lastRequest("invite_friends.php").param("p"));
        assertEquals("^_^,已经加载完了~", text(activity, R.id.footer_notice));

        // once the end is reached, a pull still loads the first page again
        before = count("invite_friends.php");
        // Reaching the end must not block refreshing: the pull still sends a request, and that
        // request asks for page 1.
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.mSwipeRefreshLayout));
        awaitRequest("invite_friends.php", before);
        assertEquals(before + 1, count("invite_friends.php"));
        assertEquals("1", lastRequest("invite_friends.php").param("p"));
    }

    @Test
    public void inviteRevenueTabs() {
        login();
        inviteFriends();
        // The total shown comes from the my_revenve_num extra, as the matching 2042 below shows.
        MyInviteTotalRevenueActivity activity = launchFor(MyInviteTotalRevenueActivity.class,
                new Intent().putExtra("my_revenve_num", "2042"), "member_invite_revenue.php");
        assertEquals("我的收益", text(activity, R.id.navigation_title));
        assertEquals("2042", text(activity, R.id.tv_my_invite_num));
        assertEquals("总收益", text(activity, R.id.tv_my_invite_label));
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals("邀请收益", tabs.getTabAt(0).getText().toString());
        assertEquals("充值收益", tabs.getTabAt(1).getText().toString());
        List<String> revenue = rows((ListView) activity.findViewById(R.id.personal_list));
        assertEquals(20, revenue.size());
        // Splitting at " 20" keeps only the name-and-amount part of the first row, which belongs
        // to the newest friend.
        assertEquals("书友20  +100书券", revenue.get(0).split(" 20")[0]);
    }

    @Test
    public void boughtChaptersOfABook() {
        login();
        Store.User user = server.store.users.get("10001");
        // Adds one bought chapter in "book:chapter" form for book 1002, the bid the screen is
        // opened with, before the screen asks for it.
        user.boughtChapters.add("1002:100203");
        PersonalBuyBookDetailActivity activity = launchFor(PersonalBuyBookDetailActivity.class,
                new Intent().putExtra("bid", "1002"), "member_buy_bookinfo.php");
        assertEquals("购买详情", text(activity, R.id.navigation_title));
        List<String> chapters = rows((ListView) activity.findViewById(R.id.ll_payChapterDetail));
        assertEquals(1, chapters.size());
        assertEquals("第三章 30书币", chapters.get(0).split("  ")[0]);
        // No toast means loading the chapters raised no error message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
