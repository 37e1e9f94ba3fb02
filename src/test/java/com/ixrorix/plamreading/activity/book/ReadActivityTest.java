/*
 * Robolectric tests that drive ReadActivity on a 360x480dp screen by touches, clicks and dialogs,
 * against the test server's store. Before each test, user 10001's balances and purchases are
 * reset. start() builds every screen through an ActivityController and records it in `started`, so
 * close() can take them all down. Every action helper then runs the main looper for a while, so
 * the reader's posted and delayed work has finished before anything is asserted. The reading
 * position comes from getReadPos on the page view: [0] is the chapter index and [1] the position
 * within that chapter. Purchase tests check the store's counters, the store's bought sets and the
 * length of the chapter files on disk.
 */
package com.ixrorix.plamreading.activity.book;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.system.WebPayActivity;
import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.entity.PayInfoEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.manager.BookCaseManager;
import com.ixrorix.plamreading.read.manager.SettingManager;
import com.ixrorix.plamreading.read.manager.ThemeManager;
import com.ixrorix.plamreading.read.readview.BaseReadView;
import com.ixrorix.plamreading.read.readview.BookStatus;
import com.ixrorix.plamreading.read.readview.PageWidget;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader, driven as a user does: open, tap pages, the menus, buying.
 */
@Config(qualifiers = "w360dp-h480dp")
public class ReadActivityTest extends AppTestCase {
    /**
     * Static because the static start() helper fills it; close() empties it after each test so no
     * controller outlives its test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private Store.User user;

    @Before
    public void clean() throws Exception {
        // Removes downloaded chapter text, so the file-length checks see only what this test
        // fetched or bought.
        FileUtils.deleteFileOrDirectory(new File(Constants.PATH_TXT));
        user = server.store.users.get("10001");
        // Known starting balances, so the costs can be read from the counters: 100 vouchers
        // becoming 70 means a chapter cost 30.
        user.bi = 500;
        user.vouchers = 100;
        user.boughtChapters.clear();
        user.boughtBooks.clear();
        // Clears the cached user info and the stored shelf, so shelf checks start from an empty
        // shelf.
        Constants.UserInfo.setResult(null);
        Constants.sLocalBookCaseACache.remove(BookCaseManager.BOOK_CASE);
        // a larger type, so a chapter takes several pages
        SettingManager.getInstance().saveFontSize(30);
    }

    /** Closes the screens (the reader leaves the event bus), lets their last calls end, logs out. */
    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        // Lets requests still running from the destroyed screens finish before the next test
        // resets the store.
        idle(1000);
        MainApplication.getInstance().setUserInfo(null);
    }

    /** Lets the delayed work of the screen (prefetches, page snapshots, turn animations) run. */
    static void idle(long ms) {
        // Runs in two halves with a settle after each, so work posted by callbacks in the first
        // half also runs; idle(600) advances 301 ms twice.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 2 + 1));
            settle();
        }
    }

    /**
     * The tests pass -1 where they expect the saved progress or the start of the book, and an
     * index otherwise.
     */
    static ReadActivity open(String bookId, int chapter) {
        return start(new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra(ReadActivity.INTENT_BOOK_ID, bookId).putExtra(ReadActivity.INTENT_CURRY, chapter));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so any intent captured with next() can
            // be started as the screen it names.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and becoming visible before
            // it is returned.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            T activity = controller.get();
            settle();
            idle(600);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    static BaseReadView page(ReadActivity activity) {
        // The reader puts its page view as the first child of flReadWidget.
        return (BaseReadView) ((FrameLayout) activity.findViewById(R.id.flReadWidget)).getChildAt(0);
    }

    /** A tap at a part of the page's width: 0.9 turns forward, 0.1 back, 0.5 the menus. */
    static void tap(ReadActivity activity, float xPart) {
        BaseReadView view = page(activity);
        long t = SystemClock.uptimeMillis();
        // x is a fraction of the page width, and y is fixed at 200 px, which lies inside the page.
        float x = view.getWidth() * xPart;
        // Down and up come 10 ms apart at the same point, so the page sees a tap and not a swipe;
        // the events go straight to the page view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 200, 0));
        // 700 ms covers the page-turn animation and any chapter load that the turn starts.
        idle(700);
    }

    static int[] pos(ReadActivity activity) {
        return page(activity).getReadPos();
    }

    static void clickIn(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle(300);
    }

    static DialogFragment dialog(Activity activity, String tag) {
        // The idle comes before the lookup because showing a dialog commits its fragment later, on
        // the looper.
        idle(100);
        // Uses the platform fragment manager, matching the android.app.DialogFragment type.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    @Test
    public void opensFromDetailAndReadsTheFirstChapterInPages() {
        BookDetailActivity detail = launch(BookDetailActivity.class, java.util.Collections.singletonMap("book_id", "1001"));
        assertTrue(texts(detail.rootView).contains("青石巷的灯"));
        assertTrue(texts(detail.rootView).contains("共6章"));
        click(detail, R.id.book_detail_add);
        assertTrue(BookCaseManager.getInstance().isExistById("1001"));
        assertEquals("已在书架", text(detail, R.id.book_detail_add));
        click(detail, R.id.book_detail_read);
        ReadActivity reader = start(next(detail));
        assertEquals(0, pos(reader)[0]);
        assertTrue(page(reader).getHeadLine().contains("傍晚时分，青石巷里的灯"));
        tap(reader, 0.9f);
        assertEquals(0, pos(reader)[0]);
        assertTrue(pos(reader)[1] > 0);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.pay_layout).getVisibility());
    }

    @Test
    public void turnsPagesAndChaptersToTheEndOfTheBook() {
        ReadActivity reader = open("1001", -1);
        int taps = 0;
        // Taps forward until the chapter changes, at most 10 taps; the short-circuit stops
        // counting once the chapter has changed. If the chapter changes on the 3rd tap, taps ends
        // at 3. If it never changes, taps ends at 11.
        while (pos(reader)[0] == 0 && taps++ < 10) {
            tap(reader, 0.9f);
        }
        assertEquals(1, pos(reader)[0]);
        // More than one tap proves that the large font size set in clean() split chapter 0 into
        // several pages.
        assertTrue(taps > 1);
        tap(reader, 0.1f);
        assertEquals(0, pos(reader)[0]);
        click(reader, R.id.next_chapter);
        idle(600);
        assertEquals(1, pos(reader)[0]);
        Intent end = null;
        // Keeps tapping, up to 30 times, until a screen is started; turning past the last page of
        // the book starts MoreBooksActivity.
        for (int i = 0; i < 30 && end == null; i++) {
            tap(reader, 0.9f);
            end = shadowOf(reader).getNextStartedActivity();
        }
        assertNotNull(end);
        assertEquals(MoreBooksActivity.class.getName(), end.getComponent().getClassName());
        MoreBooksActivity more = start(end);
        assertTrue(texts(more.rootView).contains("《青石巷的灯》已经读完了"));
    }

    @Test
    public void vipChapterPreviewBuyAndTooLittleBalance() {
        login();
        ReadActivity reader = open("1002", 2);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pay_layout).getVisibility());
        assertEquals("解锁本章", text(reader, R.id.buy));
        assertTrue(FileUtils.getFileStringLength(FileUtils.getChapterFile("1002", 100203)) <= 50);
        click(reader, R.id.buy);
        assertEquals("立即解锁", text(reader, R.id.pay_detail_buy));
        click(reader, R.id.pay_detail_buy);
        idle(600);
        assertTrue(user.boughtChapters.contains("1002:100203"));
        assertEquals(70, user.vouchers);
        assertTrue(FileUtils.getFileStringLength(FileUtils.getChapterFile("1002", 100203)) > 400);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.pay_layout).getVisibility());

        // Emptying the store between requests makes the next purchase find no balance, so the
        // dialog offers a recharge and opens the pay screen instead.
        user.bi = 0;
        user.vouchers = 0;
        click(reader, R.id.next_chapter);
        idle(600);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pay_layout).getVisibility());
        click(reader, R.id.buy);
        assertEquals("充值并解锁", text(reader, R.id.pay_detail_buy));
        click(reader, R.id.pay_detail_buy);
        // The pay screen is matched by the end of its class name, so no import of its class is
        // needed here.
        assertTrue(next(reader).getComponent().getClassName().endsWith(".PayActivity"));
        assertFalse(user.boughtChapters.contains("1002:100204"));
    }

    @Test
    public void buysAllUnboughtChapters() {
        login();
        // Buying all unbought chapters covers three chapters, 100303 to 100305, and also puts the
        // book on the shelf.
        ReadActivity reader = open("1003", 2);
        assertEquals("解锁全部章节8折", text(reader, R.id.back));
        click(reader, R.id.back);
        assertEquals("解锁全部未购章节", text(reader, R.id.pay_detail_title));
        assertEquals("共3章", text(reader, R.id.pay_detail_chapters));
        click(reader, R.id.pay_detail_buy);
        idle(600);
        assertTrue(user.boughtChapters.contains("1003:100303") && user.boughtChapters.contains("1003:100305"));
        // 72 vouchers are spent in all, leaving 28 of the 100.
        assertEquals(100 - 72, user.vouchers);
        assertTrue(FileUtils.getFileStringLength(FileUtils.getChapterFile("1003", 100303)) > 300);
        assertTrue(BookCaseManager.getInstance().isExistById("1003"));
    }

    @Test
    public void buysTheWholeBook() {
        // 1000 bi minus the whole-book price leaves the 10 bi checked below, so the purchase takes
        // 990.
        user.bi = 1000;
        login();
        ReadActivity reader = open("1004", 2);
        assertEquals("解锁全本（ 9.90元 ）", text(reader, R.id.buy));
        click(reader, R.id.buy);
        idle(600);
        assertTrue(user.boughtBooks.contains("1004"));
        assertEquals(10, user.bi);
        assertTrue(FileUtils.getFileStringLength(FileUtils.getChapterFile("1004", 100403)) > 300);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.pay_layout).getVisibility());
    }

    /**
     * The auto-buy flag is stored per book under AUTO_BUY plus the book id; reopening at a paid
     * chapter then buys it with no pay layout shown.
     */
    @Test
    public void autoBuyFromTheMoreSettingsScreen() {
        login();
        ReadActivity reader = open("1001", 0);
        tap(reader, 0.5f);
        click(reader, R.id.bottom_more);
        ReadSetingMoreActivity settings = start(next(reader));
        android.widget.Switch autoBuy = settings.findViewById(R.id.is_auto_buy);
        assertFalse(autoBuy.isChecked());
        autoBuy.performClick();
        assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + "1001", false));
        // The first reader stays in started, so close() still destroys it after the second one is
        // opened.
        settings.finish();
        ReadActivity again = open("1001", 2);
        assertTrue(user.boughtChapters.contains("1001:100103"));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.pay_layout).getVisibility());
        assertTrue(FileUtils.getFileStringLength(FileUtils.getChapterFile("1001", 100103)) > 300);
    }

    @Test
    public void bookmarksAddJumpAndRemove() {
        ReadActivity reader = open("1001", 0);
        tap(reader, 0.9f);
        // The position within chapter 0 after one page turn; the bookmark jump must restore
        // exactly this value.
        int mark = pos(reader)[1];
        tap(reader, 0.5f);
        click(reader, R.id.top_book_mark);
        assertEquals(1, SettingManager.getInstance().getBookMarks("1001").size());
        // The mark button's tag becomes 1 while the current page is marked.
        assertEquals(1, ((View) reader.findViewById(R.id.top_book_mark)).getTag());
        click(reader, R.id.next_chapter);
        idle(600);
        assertEquals(1, pos(reader)[0]);
        click(reader, R.id.bottom_menu);
        BookChaptersActivity toc = start(next(reader));
        click(toc, R.id.book_marks_tab);
        ListView list = toc.findViewById(R.id.book_chapters_lv);
        // The row is clicked in the contents screen, and the reader opened earlier is then
        // checked, so the jump must reach the reader that is already open.
        shadowOf(list).performItemClick(0);
        idle(600);
        assertEquals(0, pos(reader)[0]);
        assertEquals(mark, pos(reader)[1]);
        click(reader, R.id.top_book_mark);
        assertTrue(SettingManager.getInstance().getBookMarks("1001").isEmpty());
    }

    @Test
    public void themeNightFontLineSpacingBrightness() {
        ReadActivity reader = open("1001", 0);
        tap(reader, 0.5f);
        click(reader, R.id.bottom_set);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlReadAaSet).getVisibility());
        // Theme changes are checked through both the stored theme index and the root background
        // colour.
        click(reader, R.id.theme_green);
        assertEquals(2, SettingManager.getInstance().getReadTheme());
        assertEquals(ThemeManager.getThemeBgColor(2), ((ColorDrawable) reader.findViewById(R.id.rlBookReadRoot).getBackground()).getColor());
        click(reader, R.id.more_theme);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.theme_gv).getVisibility());
        shadowOf((android.widget.GridView) reader.findViewById(R.id.theme_gv)).performItemClick(0);
        assertEquals(4, SettingManager.getInstance().getReadTheme());
        // Night mode is stored as isNight; switching it off brings back the colour of the theme
        // chosen before, 4.
        click(reader, R.id.day_night_change_iv);
        assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean("isNight", false));
        assertEquals(ThemeManager.getThemeBgColor(ThemeManager.NIGHT), ((ColorDrawable) reader.findViewById(R.id.rlBookReadRoot).getBackground()).getColor());
        click(reader, R.id.day_night_change_iv);
        assertEquals(ThemeManager.getThemeBgColor(4), ((ColorDrawable) reader.findViewById(R.id.rlBookReadRoot).getBackground()).getColor());
        // clean() set the size to 30, so one step down gives 29.
        click(reader, R.id.size_minus);
        assertEquals("29", text(reader, R.id.size_num));
        assertEquals(29, SettingManager.getInstance().getReadFontSize());
        click(reader, R.id.line_space_3);
        assertEquals(3, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Line_Space, 1));
        ((SeekBar) reader.findViewById(R.id.seek_bar_lightness)).setProgress(100);
        // Brightness 100 out of 255 gives the overlay an alpha of (255 - 100) / 255, about 0.61.
        assertEquals(155 / 255f, reader.findViewById(R.id.read_light).getAlpha(), 0.01f);
        assertEquals(100, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LIGHT, 255));
    }

    @Test
    public void tableOfContentsAndDownload() {
        login();
        ReadActivity reader = open("1001", 0);
        tap(reader, 0.5f);
        click(reader, R.id.bottom_menu);
        BookChaptersActivity toc = start(next(reader));
        assertTrue(texts(toc.rootView).contains("第六章 VIP"));
        // Row 1 is chapter 1; the headline check proves its text was loaded, not only that the
        // index changed.
        shadowOf((ListView) toc.findViewById(R.id.book_chapters_lv)).performItemClick(1);
        idle(600);
        assertEquals(1, pos(reader)[0]);
        assertTrue(page(reader).getHeadLine().contains("她在这条巷子里住了三年"));
        tap(reader, 0.5f);
        click(reader, R.id.top_download);
        DownloadChaptersActivity download = start(next(reader));
        click(download, R.id.download_all);
        idle(300);
        assertEquals("已下载 2/6 章", text(download, R.id.download_state));
        assertTrue(FileUtils.getFileStringLength(FileUtils.getChapterFile("1001", 100102)) > 300);
    }

    @Test
    public void joinShelfOnLeavingAndResumeProgress() {
        ReadActivity reader = open("1001", -1);
        tap(reader, 0.9f);
        int[] at = pos(reader);
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key asks through a dialog with an empty tag whether to join the shelf;
        // answering yes finishes the reader and saves its progress.
        clickIn(dialog(reader, ""), R.id.join_book_case_yes);
        assertTrue(reader.isFinishing());
        assertTrue(BookCaseManager.getInstance().isExistById("1001"));
        assertEquals(at[1], SettingManager.getInstance().getReadProgress("1001")[1]);
        // Opening with -1 restores both the chapter and the position saved on leaving.
        ReadActivity again = open("1001", -1);
        assertEquals(at[0], pos(again)[0]);
        assertEquals(at[1], pos(again)[1]);
    }

    @Test
    public void moreMenuSharesOpensDetailAndReward() {
        // The share link is set before the reader opens, so the share entry has a link to use.
        Constants.sShareLinkEntity = new Gson().fromJson("{\"status\":\"200\",\"result\":{\"share_link\":\"http://s/\"}}",
                com.ixrorix.plamreading.entity.ShareLinkEntity.class);
        ReadActivity reader = open("1001", 0);
        tap(reader, 0.5f);
        click(reader, R.id.top_more);
        clickIn(dialog(reader, "more function"), R.id.share_wx);
        assertNotNull(reader.getFragmentManager().findFragmentByTag(""));
        click(reader, R.id.top_more);
        clickIn(dialog(reader, "more function"), R.id.book_detail);
        Intent detail = next(reader);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        click(reader, R.id.top_more);
        clickIn(dialog(reader, "more function"), R.id.book_award);
        assertEquals(AwardActivity.class.getName(), next(reader).getComponent().getClassName());
    }

    @Test
    public void newUserCouponLeadsToThePayPageNeverPaid() {
        user.bi = 0;
        user.vouchers = 0;
        login();
        Constants.sPayInfoEntity = new Gson().fromJson("{\"status\":\"200\",\"result\":{\"wxpay_url\":\"http://pay/wx\",\"alipay_url\":\"http://pay/ali\"}}",
                PayInfoEntity.class);
        ReadActivity reader = open("1002", 2);
        // Each visit cancels the pay screen; receiveResult hands the cancel back to the reader as
        // an activity result.
        for (int visit = 0; visit < 2; visit++) {
            click(reader, R.id.buy);
            click(reader, R.id.pay_detail_buy);
            Intent pay = next(reader);
            assertTrue(pay.getComponent().getClassName().endsWith(".PayActivity"));
            shadowOf(reader).receiveResult(pay, Activity.RESULT_CANCELED, null);
            idle(600);
        }
        // After the two cancelled pay visits the new-user dialog appears, and it leads on to the
        // pay-way choice.
        DialogFragment hb = dialog(reader, "new_user_hb");
        clickIn(hb, R.id.new_user_hb_btn);
        clickIn(hb, R.id.new_user_hb_btn);
        clickIn(dialog(reader, "choice_pay_way"), R.id.pay_way_wx);
        Intent webPay = next(reader);
        assertEquals(WebPayActivity.class.getName(), webPay.getComponent().getClassName());
        // The web pay request carries money=5 in its map; cancelling it must leave the balance at
        // 0 and the chapter still locked.
        assertTrue(String.valueOf(webPay.getExtras().get("map")).contains("money=5"));
        shadowOf(reader).receiveResult(webPay, Activity.RESULT_CANCELED, null);
        idle(600);
        assertEquals(0, user.bi);
        assertFalse(user.boughtChapters.contains("1002:100203"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pay_layout).getVisibility());
    }

    @Test
    public void aFailedBookRequestEndsTheLoadingWithAMessage() {
        // nothing answers on port 1: the book's details cannot be had
        System.setProperty("plamreading.server", "http://127.0.0.1:1");
        ReadActivity reader;
        try {
            reader = open("1001", 0);
        } finally {
            // The server address is restored in finally, so later tests reach the test server even
            // if open throws.
            System.setProperty("plamreading.server", server.baseUrl());
        }
        assertEquals(View.GONE, reader.findViewById(R.id.read_activity_loading_view).getVisibility());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(reader.getString(R.string.network_error)));
    }

    @Test
    public void jumpsToAShareOfTheChapter() {
        ReadActivity reader = open("1001", 0);
        String last = null;
        // last ends as the headline of the final page of chapter 0, recorded before the tap that
        // moved into chapter 1.
        for (int taps = 0; pos(reader)[0] == 0 && taps < 10; taps++) {
            last = page(reader).getHeadLine();
            tap(reader, 0.9f);
        }
        ReadActivity again = open("1001", 0);
        // On a fresh reader, 99 percent of chapter 0 must land on that same final page.
        page(again).pagefactory.setPercent(99);
        assertEquals(last, page(again).getHeadLine());
    }

    @Test
    public void aSmallerTypeOnTheLastPageOfTheBookKeepsThePage() {
        // Chapter index 5 is the last chapter; reflowing it with a smaller font must not count as
        // reading past the end.
        ReadActivity reader = open("1001", 5);
        tap(reader, 0.5f);
        click(reader, R.id.bottom_set);
        click(reader, R.id.size_minus);
        idle(1200);
        // Even after 1200 ms no screen has started; only the next forward tap opens
        // MoreBooksActivity.
        assertNull(shadowOf(reader).getNextStartedActivity());
        tap(reader, 0.9f);
        assertEquals(MoreBooksActivity.class.getName(), next(reader).getComponent().getClassName());
    }

    /**
     * Native graphics mode makes text measurement real, so the page factory can split the text
     * into pages.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesALocalBookFileAndFailsOnAMissingOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // one long paragraph of two-byte characters, ending with a line break
        StringBuilder text = new StringBuilder("\n");
        for (int i = 0; i < 300; i++) {
            // 300 repetitions of 5 characters give 1500 characters, each taking two bytes in
            // UTF-8.
            text.append("àéîõü");
        }
        File file = new File(activity.getCacheDir(), "book.txt");
        java.nio.file.Files.write(file.toPath(), text.append('\n').toString().getBytes("UTF-8"));
        List<BookChaptersEntity.BookChapterBean> toc = java.util.Collections.singletonList(new Gson().fromJson(
                "{\"id\":\"1\",\"title\":\"一\",\"end_point_local\":" + text.length() + "}", BookChaptersEntity.BookChapterBean.class));
        PageWidget missing = new PageWidget(activity, "9", "书", toc, null);
        missing.pagefactory.setLocalPath(file.getPath() + ".gone");
        // A missing local file makes openBook return 0; an existing one returns 1 and then yields
        // a first page.
        assertEquals(0, missing.pagefactory.openBook(0, new int[]{0, 0}));
        PageWidget widget = new PageWidget(activity, "9", "书", toc, null);
        widget.pagefactory.setLocalPath(file.getPath());
        assertEquals(1, widget.pagefactory.openBook(0, new int[]{0, 0}));
        assertEquals(BookStatus.LOAD_SUCCESS, widget.pagefactory.nextPage());
    }
}
