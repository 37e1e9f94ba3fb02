/*
 * Checks the earn tab (tab index 3 of the main screen) and the share flows around it against the
 * server's welfare data. Tests log in, reset the user's done tasks and wallet, start the main
 * screen, then click views inside `New_Tab_4_Fragment` and assert on texts, dialogs, the next
 * screen and the requests the server recorded. Timed work such as the hourly clock and the share
 * pictures is awaited by polling with `until`. The `LoadingWebView` shadow makes web pages report
 * a finished load at once, so the share flows that draw their pictures from a page can complete.
 */
package com.ixrorix.plamreading.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.activity.ShellTestCase;
import com.ixrorix.plamreading.activity.personal.WelfareActivity;
import com.ixrorix.plamreading.custom_views.dialog.GetFreeBookByClipboardDialog;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.AppUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.io.Serializable;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.WelfareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The earn tab (赚钱) and the share flows that end in a reward or a free book.
 */
@Config(shadows = EarnTabTest.LoadingWebView.class)
public class EarnTabTest extends ShellTestCase {

    /** A web page (the share pictures are drawn from one) finishes loading at once. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Overrides Robolectric's `WebView.loadUrl` so that no real page is fetched.
         */
        @Implementation
        protected void loadUrl(String url) {
            // Fires the success callbacks before the shadow records the URL, so page-finished
            // listeners have already run by the time `loadUrl` returns.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // Polls at most 160 times, settling and sleeping 50 ms each round, so about 8 s in all.
        // The loop stops as soon as the condition holds.
        for (int i = 0; i < 160 && !done.call(); i++) {
            settle();
            Thread.sleep(50);
        }
        // The condition is evaluated once more, so a test fails here when the time ran out.
        assertTrue(done.call());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) in(main, New_Tab_4_Fragment.class, id)).getText().toString();
    }

    private WelfareApi.Wallet loginWithWallet() {
        login();
        // Clears user 10001's done set, so tasks and claims from an earlier test do not show as
        // finished.
        server.store.users.get("10001").done.clear(); // no task or claim done yet
        // Returns the wallet `fresh` gives user 10001; most tests only need the side effects.
        return WelfareApi.of(server.store).fresh("10001");
    }

    @Test
    public void ingotsAndCash() {
        loginWithWallet();
        Store.User user = server.store.users.get("10001");
        // With ingots 120 and cash 12.5 the tab shows "120元宝" and "12.50元", so cash is always
        // written with two decimals.
        user.ingots = 120;
        user.cash = 12.5;
        MainActivity main = startMain(null);
        tab(main, 3);
        assertEquals("120元宝\n点击兑换", text(main, R.id.gold_ingot));
        assertEquals("12.50元\n点击提现", text(main, R.id.rmb));
        in(main, New_Tab_4_Fragment.class, R.id.gold_ingot).performClick();
        assertEquals("GoldIngotDetailActivity", nextScreen(main));
    }

    @Test
    public void welfareScreenShowsTheEarnPageAtTheReadingRewards() {
        loginWithWallet();
        server.store.users.get("10001").ingots = 30;
        HashMap<String, Object> map = new HashMap<>();
        // `is_move` set to true asks the welfare screen to scroll to the reading rewards; the
        // check below is that `time_view` is on screen.
        map.put("is_move", true);
        ActivityController<WelfareActivity> controller = Robolectric.buildActivity(WelfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class).putExtra("map", (Serializable) map)).setup();
        settle();
        WelfareActivity welfare = controller.get();
        assertEquals("30元宝\n点击兑换", ((TextView) welfare.findViewById(R.id.gold_ingot)).getText().toString());
        // `getGlobalVisibleRect` returns true only when some part of the view is visible within
        // its window.
        assertTrue(welfare.findViewById(R.id.time_view).getGlobalVisibleRect(new android.graphics.Rect()));
        // Tears the activity down through its lifecycle, so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void hourlyIngotClock() throws Exception {
        loginWithWallet();
        final MainActivity main = startMain(null);
        tab(main, 3);
        // Waits until the hourly clock shows "领取" (claim). A click before that would not open the
        // claim dialog.
        until(() -> "领取".equals(text(main, R.id.time_tv)));
        in(main, New_Tab_4_Fragment.class, R.id.time_layout).performClick();
        until(() -> dialog(main, "clock_gold") != null);
        assertTrue(dialogTexts(dialog(main, "clock_gold")).toString().contains("+10元宝"));
    }

    @Test
    public void readingTimeVouchers() {
        loginWithWallet();
        Store.User user = server.store.users.get("10001");
        // Five read minutes are enough to unlock reading stage 1, whose "can get" badge must then
        // be visible.
        user.readMinutes = 5;
        int vouchers = user.vouchers;
        MainActivity main = startMain(null);
        tab(main, 3);
        View stage1 = in(main, New_Tab_4_Fragment.class, R.id.read_time_item_1);
        assertEquals(View.VISIBLE, stage1.findViewById(R.id.can_get_q).getVisibility());
        stage1.performClick();
        settle();
        assertTrue(dialogTexts(dialog(main, "")).toString().contains("+5书券"));
        // Claiming stage 1 adds exactly 5 vouchers to the user on the server.
        assertEquals(vouchers + 5, user.vouchers);
    }

    @Test
    public void dailyRedPacket() {
        loginWithWallet();
        MainActivity main = startMain(null);
        tab(main, 3);
        // The daily red packet dialog shows by itself when the tab opens. Confirming it opens the
        // red packet detail and records one cash ledger entry.
        clickIn(dialog(main, "DailyRedPacketDialog"), R.id.ok);
        assertEquals("RedPacketDetailActivity", nextScreen(main));
        assertEquals(1, WelfareApi.of(server.store).wallet("10001").cashLedger.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void taskShortcuts() {
        loginWithWallet();
        MainActivity main = startMain(null);
        tab(main, 3);
        taskButton(main, R.id.welfare_daily_rv, "每日签到").performClick();
        assertEquals("DailyCheckinActivity", nextScreen(main));
        taskButton(main, R.id.welfare_newcomer_rv, "填写邀请码").performClick();
        assertEquals("BindingInviteCodeActivity", nextScreen(main));
        taskButton(main, R.id.welfare_newcomer_rv, "首次阅读").performClick();
        settle();
        // The "首次阅读" (first reading) task opens no screen and switches the main pager back to page
        // 0.
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void hourlyClockRunsAgainWhenThePageIsRebuilt() throws Exception {
        loginWithWallet();
        final MainActivity main = startMain(null);
        tab(main, 3);
        until(() -> "领取".equals(text(main, R.id.time_tv)));
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof New_Tab_4_Fragment) {
                // Detaching and attaching in two committed transactions destroys the fragment's
                // views and builds them again. The clock must then reach "领取" once more, from the
                // rebuilt page.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        settle();
        until(() -> "领取".equals(text(main, R.id.time_tv)));
    }

    @Test
    public void taskRewardsShowAfterARefresh() {
        loginWithWallet();
        MainActivity main = startMain(null);
        tab(main, 3);
        ((TwinklingRefreshLayout) in(main, New_Tab_4_Fragment.class, R.id.twinklingRefreshLayout)).startRefresh();
        settle();
        RecyclerView rv = (RecyclerView) in(main, New_Tab_4_Fragment.class, R.id.welfare_daily_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> row = texts(rv.getChildAt(i));
            // Every daily row except the "充值" (recharge) and "分享赠送书籍" (share a book) tasks must
            // show a reward text that starts with "+".
            boolean rewarded = !row.contains("充值") && !row.contains("分享赠送书籍");
            assertEquals(row.toString(), rewarded, row.stream().anyMatch(t -> t.startsWith("+")));
        }
    }

    @Test
    public void showOffWithoutItsShareDataDoesNothing() {
        loginWithWallet();
        MainActivity main = startMain(null);
        tab(main, 3);
        // Setting the share data to null makes the QQ share find nothing to share; the progress
        // dialog must not be left showing.
        Constants.sShareDataEntityShow = null; // its fetch failed
        taskButton(main, R.id.welfare_daily_rv, "分享得红包").performClick();
        settle();
        clickIn(dialog(main, "ChoiceShareWayDialog"), R.id.share_qq);
        assertFalse(main.progressDialog.isShowing());
    }

    private static View taskButton(MainActivity main, int list, String name) {
        RecyclerView rv = (RecyclerView) in(main, New_Tab_4_Fragment.class, list);
        // Only rows the list has laid out are searched. An unknown or off-screen task name fails
        // the test with that name.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(name)) {
                return rv.getChildAt(i).findViewById(R.id.to_do);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void inviteAndShowOffShares() throws Exception {
        loginWithWallet();
        MainActivity main = startMain(null);
        // Triggers the invite share from the header of the second tab (`Tab_2_Fragment`).
        in(main, Tab_2_Fragment.class, R.id.select_head_tv_2).performClick();
        settle();
        clickIn(dialog(main, "ChoiceShareWayDialog"), R.id.share_wx);
        until(() -> lastRequest("member_share_vouchers.php") != null);
        // Share type "t" is "0" for the invite share and "1" for the show-off share below.
        assertEquals("0", lastRequest("member_share_vouchers.php").param("t"));
        server.requests.clear();
        // a second invite share is shared once, from fresh pictures
        in(main, Tab_2_Fragment.class, R.id.select_head_tv_2).performClick();
        settle();
        clickIn(dialog(main, "ChoiceShareWayDialog"), R.id.share_wx);
        until(() -> lastRequest("member_share_vouchers.php") != null);
        settle();
        // Counting every matching request, not only the last, checks that the second invite share
        // reports exactly once.
        assertEquals(1, server.requests.stream().filter(r -> r.path.endsWith("member_share_vouchers.php")).count());
        server.requests.clear();
        tab(main, 3);
        taskButton(main, R.id.welfare_daily_rv, "分享得红包").performClick();
        settle();
        clickIn(dialog(main, "ChoiceShareWayDialog"), R.id.share_qq);
        until(() -> lastRequest("member_share_vouchers.php") != null);
        assertEquals("1", lastRequest("member_share_vouchers.php").param("t"));
        // After the show-off share is reported, its task button turns to "可领取" (claimable).
        until(() -> "可领取".equals(((TextView) taskButton(main, R.id.welfare_daily_rv, "分享得红包")).getText().toString()));
    }

    @Test
    public void clipboardFreeBookClaim() throws Exception {
        loginWithWallet();
        // a free book shared to the clipboard, read at the start
        AppUtils.copyToClipBoard("掌读#freebook#1#读书人#bookx1003");
        RuntimeEnvironment.getApplication().onCreate();
        try {
            MainActivity main = startMain(null);
            GetFreeBookByClipboardDialog claim = (GetFreeBookByClipboardDialog) dialog(main, "GetFreeBookByClipboardDialog");
            assertTrue(dialogTexts(claim).contains("读书人送你一本书"));
            clickIn(claim, R.id.btn_tv);
            clickIn(dialog(main, "ChoiceShareWayDialog"), R.id.share_wx);
            until(() -> dialogTexts(claim).contains("恭喜领取成功"));
            // The claim request carries the book id 1003, the server puts it on the user's shelf,
            // and the bookshelf tab lists its title.
            assertEquals("1003", lastRequest("receiveFreeBook").param("bid"));
            assertTrue(server.store.users.get("10001").shelf.contains("1003"));
            assertTrue(texts(in(main, Tab_1_Fragment.class, R.id.book_case_lv)).contains("山那边的学校"));
        } finally {
            // Clears the clipboard value the app kept, so later tests do not see a pending free
            // book.
            Constants.qd_from_clipboard = "";
        }
    }
}
