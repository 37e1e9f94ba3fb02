/*
 * Base class for MainActivity tests. Before each test it snapshots the shared seed user 10001 and
 * clears the app's session and cached notices. Tests launch through startMain, whose controllers
 * are kept so the @After method can destroy them before the seed user is restored in place on the
 * server. Its settle hides AppTestCase's and adds one 20 ms frame. The dialog, tab and page
 * helpers read state the way the user sees it.
 */
package com.ixrorix.plamreading.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.read.manager.BookCaseManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's tests: MainActivity started as the launcher starts it (optionally with a push map),
 * destroyed after each test; logged out and without cached notices at the start.
 */
public abstract class ShellTestCase extends AppTestCase {
    /**
     * Every launch made in a test, destroyed in start order by destroyShell.
     */
    protected final List<ActivityController<MainActivity>> mControllers = new ArrayList<>();
    /** The seed user as it was before the test (the stand-in is shared by every test class). */
    private Store.User mSeed;

    @Before
    public void resetShell() {
        // JUnit makes a new instance per test, so the snapshot is normally taken here; when a test
        // calls resetShell again, the null check keeps the first snapshot.
        if (mSeed == null) {
            mSeed = copy(server.store.users.get("10001"), new Store.User());
        }
        MainApplication.getInstance().setUserInfo(null);
        // Marks the version as already checked, so launches show no update dialog unless a test
        // clears it.
        Constants.isCheckVersioned = true;
        Constants.systemNotifyEntity = null;
        Constants.sShareDataEntityInvite = null;
        Constants.sShareDataEntityShow = null;
        // Drops the cached bookshelf so each test starts without a stored shelf.
        Constants.sLocalBookCaseACache.remove(BookCaseManager.BOOK_CASE);
    }

    @After
    public void destroyShell() {
        for (ActivityController<MainActivity> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        // Settles after destruction so requests sent on the way out finish before the seed user is
        // written back.
        AppTestCase.settle();
        copy(mSeed, server.store.users.get("10001"));
    }

    /**
     * Copies in place: collections are cleared and refilled, not replaced, so the store's User
     * object keeps its own lists. The target is either the server's user when restoring or a fresh
     * User when snapshotting.
     */
    private static Store.User copy(Store.User from, Store.User to) {
        to.bi = from.bi;
        to.vouchers = from.vouchers;
        to.ingots = from.ingots;
        to.cash = from.cash;
        to.readMinutes = from.readMinutes;
        to.pic = from.pic;
        to.done.clear();
        to.done.addAll(from.done);
        to.shelf.clear();
        to.shelf.addAll(from.shelf);
        to.boughtBooks.clear();
        to.boughtBooks.addAll(from.boughtBooks);
        return to;
    }

    protected MainActivity startMain(Map<String, String> push) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (push != null) {
            // Push data goes under the intent key, unlike the map key that launch uses.
            intent.putExtra("intent", (Serializable) new HashMap<>(push));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Kept for destroyShell and for tests that drive the lifecycle themselves.
        mControllers.add(controller);
        settle();
        return controller.get();
    }

    /** Taps a bottom tab as the user does. */
    protected static void tab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(position).performClick();
        // The child index in the tab strip is the tab position; settling lets the tab's requests
        // and dialogs finish.
        settle();
    }

    protected static CommonTabLayout tabs(MainActivity main) {
        return (CommonTabLayout) main.findViewById(R.id.home_tab_layout);
    }

    /** As AppTestCase.settle, then one frame on, so changed views are laid out again. */
    protected static void settle() {
        AppTestCase.settle();
        // Moves the looper clock 20 ms so that posts due within one frame, such as relayout, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the main looper's clock run on (delayed posts), then settles. */
    protected static void waitMs(long ms) {
        // The clock jumps by ms with no real sleep, so 2000 runs a 2 s postDelayed at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The shown dialog fragment with the tag, or null. */
    protected static DialogFragment dialog(MainActivity main, String tag) {
        DialogFragment f = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        // A fragment still in the manager whose dialog is gone or hidden counts as absent.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    protected static List<String> dialogTexts(DialogFragment f) {
        // Reads the dialog window's own decor, because dialog texts are not under the activity's
        // view tree.
        return texts(f.getDialog().getWindow().getDecorView());
    }

    protected static void clickIn(DialogFragment f, int id) {
        // Throws NullPointerException when the dialog has no view with that id.
        f.getDialog().findViewById(id).performClick();
        settle();
    }

    /** The class name of the next screen the activity started, or null. */
    protected static String nextScreen(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Keeps only the simple name; for example, a.b.BookDetailActivity gives
        // BookDetailActivity.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** A view of one page (fragment) of the activity. */
    protected static View in(MainActivity main, Class<?> page, int id) {
        // Pages live in the support fragment manager, unlike dialogs; the first instance of the
        // class that has a view is used.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }
}
