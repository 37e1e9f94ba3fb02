/*
 * Gives the welfare screen tests a signed-in reader and that reader's wallet before each test,
 * plus helpers for moving between screens and reading what they show. The `@Before` method logs in
 * first, then looks up the "reader" user and asks `WelfareApi.fresh` for its wallet, so every test
 * starts from the same account state. `started` and `follow` walk the screens an activity
 * launched. `dialog`, `tap`, `rows` and `toast` read or drive what is on screen, and `tap` settles
 * after each click.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrorix.plamreading.AppTestCase;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.WelfareApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * The welfare screens' tests: a signed-in reader with a fresh wallet, and following the screens
 * the app starts.
 */
public abstract class WelfareTestCase extends AppTestCase {
    /**
     * Set by `signIn` before every test; the store entry for the user named "reader".
     */
    protected Store.User reader;
    /**
     * The wallet `fresh` returned for the reader at the start of the test.
     */
    protected WelfareApi.Wallet wallet;

    protected static WelfareApi welfare() {
        return WelfareApi.of(server.store);
    }

    @Before
    public void signIn() {
        login();
        reader = server.store.userByName("reader");
        // Uses `reader.id`, so it must run after the user lookup, which in turn must follow
        // `login()`.
        wallet = welfare().fresh(reader.id);
    }

    /** The intent of the screen of that type the activity started (passing over others). */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        // Each `getNextStartedActivity` call takes one intent off the activity's queue. Screens of
        // other types started earlier are consumed and lost, and so is the one returned, so a
        // second call for the same type needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        // The queue ran empty without a match, so the test fails here rather than returning null.
        if (intent == null) {
            throw new AssertionError("did not start " + type.getSimpleName());
        }
        return intent;
    }

    /** Launches the screen of that type the activity started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // The started screen's parameters travel as one serializable extra named "map". The
        // unchecked cast rebuilds them as a `Map` for `launch`; the extra may be missing, in which
        // case `launch` gets null.
        return launch(type, (Map<String, ?>) started(from, type).getSerializableExtra("map"));
    }

    /** The shown dialog fragment's view (framework fragment manager). */
    protected static View dialog(Activity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but whose dialog was never created or has been dismissed counts
        // as "no dialog" too.
        if (f == null || f.getDialog() == null || !f.getDialog().isShowing()) {
            throw new AssertionError("no dialog " + tag);
        }
        // Returning the window's decor view lets `findViewById` and text reads cover the whole
        // dialog, not only its content layout.
        return f.getDialog().getWindow().getDecorView();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Settles after every click so any requests and screen updates the click triggers have
        // finished before the caller asserts.
        settle();
    }

    /** The texts of a list's rows, laid out on a tall screen. */
    protected static List<String> rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Measures and lays the list out at exactly 1080 by 5000 px. The `RecyclerView` only has
        // children for rows it has placed, so rows below 5000 px would not be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes one string, its texts joined with single spaces.
            out.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return out;
    }

    protected static String toast() {
        // A toast built from a custom view has no text of its own, so its view's texts are joined
        // instead. Otherwise the latest toast's text is returned, which is null when no toast was
        // shown.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && ShadowToast.getTextOfLatestToast() == null) {
            return String.join(" ", texts(ShadowToast.getLatestToast().getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
