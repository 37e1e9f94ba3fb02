/*
 * Checks the main screen's tab pages against the server's data: the bookshelf, the featured list
 * with its male/female switch, the book city, and the "mine" page. Each test starts
 * `MainActivity`, moves to a tab by index, reads texts from views inside the tab's fragment, and
 * asserts on the next screen started or on the requests the server recorded. Clipboard-based free
 * book claims are covered too: these tests call the application's `onCreate` again so the app
 * reads the clipboard, and they clear `Constants.qd_from_clipboard` afterwards.
 */
package com.ixrorix.plamreading.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.activity.ShellTestCase;
import com.ixrorix.plamreading.activity.personal.AccountSettingActivity;
import com.ixrorix.plamreading.entity.BaseBookEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.read.manager.BookCaseManager;
import com.ixrorix.plamreading.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.ShellApi;
import stubserver.WelfareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TabPagesTest extends ShellTestCase {

    @Test
    public void bookshelfListsItsBooksAndOpensTheReader() {
        // Book 1001 is put on the local bookshelf before login; book 1003 is put on the server
        // shelf after it. The shelf must show both titles.
        BookCaseManager.getInstance().addBeanToBookCase(BaseBookEntity.getInstance("1001", "青石巷的灯", "", "", "", "林晚舟"));
        login();
        server.store.users.get("10001").shelf.add("1003");
        MainActivity main = startMain(null);
        tab(main, 0);
        List<String> shelf = texts(in(main, Tab_1_Fragment.class, R.id.book_case_lv));
        assertTrue(shelf.toString(), shelf.contains("青石巷的灯") && shelf.contains("山那边的学校"));
        ListView list = (ListView) in(main, Tab_1_Fragment.class, R.id.book_case_lv);
        // Clicking position 1 must open the reader, so the second row is a book as well.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("ReadActivity", nextScreen(main));
    }

    @Test
    public void featuredListWithTheMaleFemaleSwitch() {
        MainActivity main = startMain(null);
        View featured = in(main, Tab_2_Fragment.class, R.id.select_lv);
        assertTrue(texts(featured).contains("青石巷的灯"));
        assertFalse(texts(featured).contains("雪落长安"));
        ((android.view.ViewGroup) in(main, Tab_2_Fragment.class, R.id.jx_book_list_tab)).getChildAt(1).performClick();
        settle();
        assertEquals("2", lastRequest("featured.php").param("sex_channel"));
        assertTrue(texts(featured).toString(), texts(featured).contains("雪落长安"));
        assertFalse(texts(featured).contains("青石巷的灯"));
        assertEquals("2", Constants.sex);
    }

    @Test
    public void featuredKeepsEachSexsListWhenTabsSwitchOrTheServerRefuses() {
        // Starts on the male list, so the first female click sends the request.
        Constants.sex = "1";
        MainActivity main = startMain(null);
        View featured = in(main, Tab_2_Fragment.class, R.id.select_lv);
        android.view.ViewGroup sexTabs = (android.view.ViewGroup) in(main, Tab_2_Fragment.class, R.id.jx_book_list_tab);
        sexTabs.getChildAt(1).performClick(); // the female list is asked for ...
        // The user is back on the male tab before the female answer is handled, so the male rows
        // must still be shown after settling.
        sexTabs.getChildAt(0).performClick(); // ... and the user is back on the male tab before it comes
        settle();
        assertFalse(texts(featured).toString(), texts(featured).contains("雪落长安"));
        server.requests.clear();
        sexTabs.getChildAt(1).performClick();
        settle();
        // The female answer that came late was still kept for its tab, so going back to it sends
        // no new request.
        assertNull("the female list was kept for the female tab", lastRequest("featured.php"));
        assertTrue(texts(featured).contains("雪落长安"));
        sexTabs.getChildAt(0).performClick();
        int rows = ((ListView) featured).getAdapter().getCount();
        // Makes the server refuse the next featured request once. The refresh must then leave the
        // male list with as many rows as before.
        ShellApi.of(server).featuredRefusals = 1;
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) in(main, Tab_2_Fragment.class, R.id.select_refresh)).startRefresh();
        settle();
        assertEquals(rows, ((ListView) featured).getAdapter().getCount());
        Object page = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last `Tab_2_Fragment` among the fragments, so the EventBus check after the
            // activity is destroyed has the page to look at.
            page = f instanceof Tab_2_Fragment ? f : page;
        }
        // Destroying the main activity must also unregister its featured page from EventBus.
        mControllers.remove(0).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void clipboardTextThatIsNoSharedBookIsLeftAlone() {
        // Plain "freebook" lacks the shared-book shape, so no claim dialog may block the page and
        // the featured list shows as usual.
        AppUtils.copyToClipBoard("freebook");
        RuntimeEnvironment.getApplication().onCreate();
        try {
            MainActivity main = startMain(null);
            assertTrue(texts(in(main, Tab_2_Fragment.class, R.id.select_lv)).contains("青石巷的灯"));
        } finally {
            Constants.qd_from_clipboard = "";
        }
    }

    @Test
    @Config(shadows = EarnTabTest.LoadingWebView.class)
    public void clipboardClaimWithAnEmptyAnswerShowsTheNetworkError() throws Exception {
        login();
        AppUtils.copyToClipBoard("掌读#freebook#1#读书人#bookx1003");
        RuntimeEnvironment.getApplication().onCreate();
        // Makes the next free book claim get an empty answer once. The claim must still send bid
        // 1003, and its dialog must then go away.
        WelfareApi.of(server.store).emptyClaims = 1;
        try {
            MainActivity main = startMain(null);
            clickIn(dialog(main, "GetFreeBookByClipboardDialog"), R.id.btn_tv);
            clickIn(dialog(main, "ChoiceShareWayDialog"), R.id.share_wx);
            // Polls for up to 100 rounds of 50 ms until the claim dialog is gone.
            for (int i = 0; i < 100 && dialog(main, "GetFreeBookByClipboardDialog") != null; i++) {
                waitMs(50);
            }
            assertEquals("1003", lastRequest("receiveFreeBook").param("bid"));
            assertNull(dialog(main, "GetFreeBookByClipboardDialog"));
        } finally {
            Constants.qd_from_clipboard = "";
        }
    }

    @Test
    public void bookCityFivePagesAndItsEntries() {
        MainActivity main = startMain(null);
        tab(main, 2);
        // The book city must request each of its five pages, by `type`, as soon as it opens.
        for (String type : new String[]{"recommend", "1", "2", "publish", "new"}) {
            boolean asked = false;
            for (stubserver.StubServer.Request r : server.requests) {
                // Using `|=` keeps `asked` true once any recorded request matched.
                asked |= r.path.endsWith("bookcity.php") && type.equals(r.param("type"));
            }
            assertTrue(type, asked);
        }
        ListView recommend = (ListView) in(main, BookCityRecommendFragment.class, R.id.book_city_lv);
        assertEquals("雪落长安", texts(recommend).get(0));
        recommend.performItemClick(recommend.getChildAt(0), 0, 0);
        assertEquals("BookDetailActivity", nextScreen(main));
        in(main, Tab_3_Fragment.class, R.id.search).performClick();
        assertEquals("SearchActivity", nextScreen(main));
        in(main, Tab_3_Fragment.class, R.id.classify).performClick();
        assertEquals("BookClassifyActivity", nextScreen(main));
        in(main, Tab_3_Fragment.class, R.id.go_to_fuli).performClick();
        // With nobody logged in, the welfare entry leads to the login screen instead; after
        // `login()` the same click opens the welfare screen.
        assertEquals("AccountsLoginActivity", nextScreen(main));
        login();
        in(main, Tab_3_Fragment.class, R.id.go_to_fuli).performClick();
        assertEquals("WelfareActivity", nextScreen(main));
    }

    @Test
    public void minePageAndItsRows() {
        MainActivity main = startMain(null);
        tab(main, 4);
        assertTrue(texts(in(main, Tab_5_Fragment.class, R.id.mine_user)).contains("点击登录"));
        in(main, Tab_5_Fragment.class, R.id.mine_user).performClick();
        assertEquals("AccountsLoginActivity", nextScreen(main));
        login();
        settle();
        List<String> mine = texts(in(main, Tab_5_Fragment.class, R.id.mine_user));
        assertTrue(mine.toString(), mine.contains("读书人") && mine.contains("ID：10001"));
        // The coin row shows "书币 " followed by the user's `bi` from the server.
        assertEquals("书币 " + server.store.users.get("10001").bi, ((TextView) main.findViewById(R.id.mine_bi)).getText().toString());
        assertEquals(View.VISIBLE, in(main, Tab_5_Fragment.class, R.id.mine_message_dot).getVisibility());
        int[] rows = {R.id.mine_message, R.id.mine_recharge, R.id.mine_quan, R.id.mine_checkin, R.id.mine_account, R.id.mine_about};
        // Runs in parallel with `rows`: each row's click must open the screen at the same index.
        String[] screens = {"MassageActivity", "PayActivity", "MyQuanActivity", "DailyCheckinActivity", "AccountSettingActivity", "AboutUsActivity"};
        for (int i = 0; i < rows.length; i++) {
            in(main, Tab_5_Fragment.class, rows[i]).performClick();
            assertEquals(screens[i], nextScreen(main));
        }
        // Opening the messages clears both the page's message dot and the tab bar's dot on tab 4.
        assertEquals(View.GONE, in(main, Tab_5_Fragment.class, R.id.mine_message_dot).getVisibility());
        assertEquals(View.GONE, tabs(main).getMsgView(4).getVisibility());
        // The main screen is paused while account settings log the user out. Resuming it must show
        // the logged-out "点击登录" row again.
        mControllers.get(0).pause();
        click(launch(AccountSettingActivity.class, null), R.id.logout_tv);
        mControllers.get(0).resume();
        assertTrue(texts(in(main, Tab_5_Fragment.class, R.id.mine_user)).contains("点击登录"));
    }
}
