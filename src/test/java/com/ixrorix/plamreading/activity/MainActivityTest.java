/*
 * Tests of MainActivity, the app shell: its startup work (session refresh, push routing, newcomer
 * packet, version check, notices), its bottom tabs and dialogs, and the back key. Each test starts
 * from ShellTestCase's reset, logged out and with the seed user restored. Where a case needs it, a
 * test changes the server's store or the ShellApi/CoreApi switches, then launches through
 * startMain. Delayed startup work is reached with waitMs, which moves the looper clock instead of
 * sleeping. Switches on shared server objects are set back in finally blocks because the server
 * outlives the test class.
 */
package com.ixrorix.plamreading.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.LoadMoreFootView;
import com.ixrorix.plamreading.custom_views.dialog.LoginInDialog;
import com.ixrorix.plamreading.fragment.Tab_5_Fragment;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubserver.CoreApi;
import stubserver.ShellApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShellTestCase {

    @Test
    public void autoLoginAtLaunchRefreshesTheStoredSession() {
        login();
        Store.User user = server.store.users.get("10001");
        // Changing bi on the server after login shows that the launch fetches member_info instead
        // of reusing the stored session.
        user.bi = 777;
        MainActivity main = startMain(null);
        assertNotNull(lastRequest("member_info.php"));
        assertEquals(777, Constants.UserInfo.getResult().getBi());
        assertEquals("书币 777", ((TextView) in(main, Tab_5_Fragment.class, R.id.mine_bi)).getText().toString());
    }

    @Test
    public void pushMapOpensItsScreen() {
        // Each pair is a push type and the simple name of the screen it must open; an empty type
        // opens the book detail.
        String[][] cases = {{"", "BookDetailActivity"}, {"bl", "BookListDetailActivity"}, {"zt", "TopicDetailActivity"},
                {"read", "ReadActivity"}, {"pay", "PayActivity"}, {"hd", "ShareGetBookActivity"}, {"mission", "H5Activity"}};
        for (String[] c : cases) {
            Map<String, String> push = new HashMap<>();
            push.put("book_id", "1001");
            // Every case sends the same book_id, id and url, so only type picks the screen.
            push.put("type", c[0]);
            push.put("id", "1001");
            push.put("url", "https://h5.reader.example/mission.html");
            assertEquals(c[1], nextScreen(startMain(push)));
        }
    }

    @Test
    public void newcomerCashPacketOnTheFirstLaunches() {
        // Removing newcomer from done makes the server treat the user as never having opened the
        // packet.
        server.store.users.get("10001").done.remove("newcomer");
        login();
        MainActivity main = startMain(null);
        // The packet dialog is posted with a delay, so the looper clock is moved 2 s on.
        waitMs(2000);
        DialogFragment packet = dialog(main, "newcomer_packet");
        assertNotNull(packet);
        // getInt's fallback is 1, so reading 2 shows that the launch wrote the preference.
        assertEquals(2, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Newcomer_Red_Packet, 1));
        clickIn(packet, R.id.open);
        // The success dialog is found under the empty tag.
        DialogFragment success = dialog(main, "");
        assertTrue(dialogTexts(success).toString(), dialogTexts(success).contains("2.0元"));
        assertTrue(server.store.users.get("10001").done.contains("newcomer"));

        // With this preference at 4, a later launch shows no packet even after the same delay.
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.Newcomer_Red_Packet, 4);
        MainActivity later = startMain(null);
        waitMs(2000);
        assertNull(dialog(later, "newcomer_packet"));
    }

    @Test
    public void newcomerPacketLeftInTheDelayShowsOnReturn() {
        MainActivity main = startMain(null);
        ActivityController<MainActivity> controller = mControllers.get(0);
        // Stopping and saving state before the 2 s delay ends leaves the packet pending while the
        // activity is in the background.
        controller.pause().stop().saveInstanceState(new Bundle());
        waitMs(2000);
        assertNull(dialog(main, "newcomer_packet"));
        // Restart and resume show the postponed packet after only a settle.
        controller.restart().resume();
        settle();
        assertNotNull(dialog(main, "newcomer_packet"));
    }

    @Test
    public void noticeWithoutShelfEntryOrSystemMessage() {
        ShellApi shell = ShellApi.of(server);
        // With no shelf notice and no system message in the notify answer, neither badge nor shelf
        // dialog may appear.
        shell.shelfNoticeRid = null;
        shell.systemMessageId = null;
        try {
            login();
            MainActivity main = startMain(null);
            assertNotNull(lastRequest("member_notify.php"));
            assertEquals(View.GONE, tabs(main).getMsgView(0).getVisibility());
            assertEquals(View.GONE, tabs(main).getMsgView(4).getVisibility());
            tab(main, 0);
            assertNull(dialog(main, "book_case_massage"));
        } finally {
            // Restored in finally because ShellApi belongs to the shared server.
            shell.shelfNoticeRid = "1";
            shell.systemMessageId = "1";
        }
    }

    @Test
    public void loadMoreFooterFollowsThePull() {
        // Only the activity's context is used; the footer is driven directly inside its own
        // refresh layout.
        LoadMoreFootView foot = new LoadMoreFootView(startMain(null));
        TwinklingRefreshLayout layout = new TwinklingRefreshLayout(foot.getContext());
        layout.addView(new View(foot.getContext()));
        layout.setBottomView(foot);
        layout.setOnRefreshListener(new RefreshListenerAdapter() {
        });
        foot.onPullingUp(0.5f, 100, 50);
        assertEquals("上拉加载", ((TextView) foot.findViewById(R.id.foot_text)).getText().toString());
        layout.startLoadMore();
        assertEquals("正在加载", ((TextView) foot.findViewById(R.id.foot_text)).getText().toString());
        layout.finishLoadmore();
        assertEquals(View.GONE, foot.findViewById(R.id.foot_image).getVisibility());
    }

    @Test
    public void weChatAndQqLoginFromLoginInDialog() {
        for (int id : new int[]{R.id.login_wx, R.id.login_qq}) {
            // The second pass must start logged out again; resetShell's null check keeps the seed
            // snapshot taken at the test's start.
            resetShell();
            MainActivity main = startMain(null);
            waitMs(2000);
            // While logged out, opening the newcomer packet leads to the login dialog.
            clickIn(dialog(main, "newcomer_packet"), R.id.open);
            LoginInDialog login = (LoginInDialog) dialog(main, "login_in_dialog");
            clickIn(login, id);
            assertTrue(Constants.isLogin());
            // The recorded request path tells which login button ran.
            assertNotNull(lastRequest(id == R.id.login_wx ? "member_login_wx.php" : "member_login_qq.php"));
        }
    }

    @Test
    public void versionCheckOffersAnUpdate() {
        // Clearing isCheckVersioned lets this launch check the version, which resetShell otherwise
        // suppresses.
        Constants.isCheckVersioned = false;
        CoreApi.of(server).latestVersionCode = 99;
        try {
            MainActivity main = startMain(null);
            waitMs(3000);
            DialogFragment update = dialog(main, "version dialog");
            assertTrue(dialogTexts(update).contains("发现新版本"));
            // Granting package installs lets the ok click reach the install intent.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            Constants.BASE_PATH = FileUtils.getDiskCacheDir(main); // this test's app directory, as at a fresh start
            clickIn(update, R.id.ok);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertTrue(install.getData().toString(), install.getData().getPath().endsWith("/plamreading.apk"));
            assertTrue(new File(Constants.BASE_PATH, Constants.UpdateApkName).length() > 0);
        } finally {
            // Reset to 0 so later tests sharing the server see no update.
            CoreApi.of(server).latestVersionCode = 0;
        }
    }

    @Test
    public void bookshelfMessageDialogOnTheShelfTab() {
        // Removing notify:2:1 from done makes the server report the shelf notice as unread again.
        server.store.users.get("10001").done.remove("notify:2:1");
        login();
        MainActivity main = startMain(null);
        assertNotNull(lastRequest("member_notify.php"));
        assertEquals(View.VISIBLE, tabs(main).getMsgView(0).getVisibility());
        tab(main, 0);
        // Tapping the shelf tab shows the notice and marks it read on the server.
        assertNotNull(dialog(main, "book_case_massage"));
        assertNotNull(lastRequest("member_notify_read.php"));
        assertTrue(server.store.users.get("10001").done.contains("notify:2:1"));

        // reaching the earn page (event 36) clears its own NEW badge, not the messages' dot on 我的
        assertEquals(View.VISIBLE, tabs(main).getMsgView(3).getVisibility());
        assertEquals(View.VISIBLE, tabs(main).getMsgView(4).getVisibility());
        EventBus.getDefault().post(new MessageEvent(36));
        settle();
        assertEquals(View.GONE, tabs(main).getMsgView(3).getVisibility());
        assertEquals(View.VISIBLE, tabs(main).getMsgView(4).getVisibility());
    }

    @Test
    public void doubleBackExits() {
        MainActivity main = startMain(null);
        // The first back only shows a toast; a second back finishes the activity.
        main.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
