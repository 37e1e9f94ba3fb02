/*
 * Base class for Robolectric tests that drive app screens against an in-process StubServer. The
 * server starts once per JVM and is shared by every subclass. Each test class points the app at it
 * through the plamreading.server system property before any of its tests run. The screen helpers
 * launch activities, click views and read texts, and each ends in settle(). settle() pumps the
 * main looper until the app's OkHttp and Volley calls and the server have gone quiet, so
 * assertions see the finished screen. The login helpers either go through the app's account login
 * or seed the session directly.
 */
package com.ixrorix.plamreading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.plamreading.publics.PublicApiUtils;

import com.android.volley.RequestQueue;
import com.ixrorix.plamreading.network.RequestManager;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;

import stubserver.CoreApi;
import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the server stand-in in-process on a free port (the app reaches it through
 * the plamreading.server setting), and screen driving: launch, settle, click, read texts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static so that the one server, with its recorded requests and store, outlives each test
     * class; later classes reuse it.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets StubServer take a free port, and the null check keeps a single server for
        // all classes in the JVM.
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set before any test of the class runs, so the app's requests go to this server.
        System.setProperty("plamreading.server", server.baseUrl());
    }

    /** Starts an activity the way SkipActivityUtil does, with an optional map extra. */
    protected <T extends Activity> T launch(Class<T> type, Map<String, ?> map) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The map is copied into a HashMap so the extra is Serializable and later changes to the
        // caller's map do not reach the activity.
        if (map != null) {
            intent.putExtra("map", (Serializable) new HashMap<>(map));
        }
        // setup() drives create, start and resume; settle then lets the screen's first requests
        // answer before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper until the app's HTTP calls (OkHttp and Volley) have answered, the
     * stand-in is idle and the looper has nothing left to run now.
     */
    protected static void settle() {
        // Gives up after 8 seconds without failing; a test that needed the answers then fails on
        // its own assertions.
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        int seen = -1;
        // Returns once three passes in a row were quiet: nothing in flight, no new recorded
        // request since the last pass, and an idle looper. Example: with the last answer at time
        // t, passes run every 5 ms until t+200 ms, then three quiet 15 ms passes end the loop
        // about 45 ms later.
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.requests.size();
            // work the app does after an answer off the main thread (Glide decoding an image)
            // gets a moment before the answer counts as handled
            boolean busy = server.inFlight.get() > 0 || running() > 0
                    || System.currentTimeMillis() - server.lastAnswered.get() < 200;
            // Any busy pass resets the count, so a request started from a callback restarts the
            // wait.
            quiet = !busy && now == seen && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            seen = now;
            try {
                Thread.sleep(busy ? 5 : 15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One more idle runs what background threads posted to the main looper during the last
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's calls under way: OkHttp calls running, Volley requests not yet delivered. */
    private static int running() {
        int count = OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount();
        try {
            // The Volley queue is private to RequestManager, so its singleton and queue are read
            // by reflection; a null instance means Volley has not been used yet and adds nothing.
            java.lang.reflect.Field instance = RequestManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager != null) {
                java.lang.reflect.Field queue = RequestManager.class.getDeclaredField("mQueue");
                queue.setAccessible(true);
                java.lang.reflect.Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                Set<?> requests = (Set<?>) current.get(queue.get(manager));
                // Read under the set's own lock because Volley threads add and remove entries
                // concurrently.
                synchronized (requests) {
                    count += requests.size();
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test loudly instead of letting settle return early.
            throw new AssertionError(e);
        }
        return count;
    }

    /**
     * Fails with the id's resource name if the activity has no such view, then settles so the
     * click's requests finish.
     */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    /**
     * Throws when the id is missing or is not a TextView on this screen.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under a view, in tree order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Logs the seed user ("reader"/"123456") in through the app's own account login. */
    protected static void login() {
        // Uses the app's real login call; settle waits for its answer, so the session is stored
        // before the test goes on.
        PublicApiUtils.loginByAccounts(null, "reader", "123456");
        settle();
    }

    /** Signs the user in on the stand-in and stores it in the app as a login does. */
    protected static Store.User login(Store.User user) {
        // No HTTP request is made. The server is told directly, and the app's session is built
        // from the same JSON envelope the server would answer a login with, parsed by the app's
        // own deserializer.
        server.store.signIn(user);
        MainApplication.getInstance().setUserInfo(new JsonGenericsSerializable().transform(
                new com.google.gson.Gson().toJson(StubServer.ok(CoreApi.userJson(user))), UserInfoEntity.class));
        return user;
    }

    /** The last request whose path ends with the suffix, or null. */
    protected static StubServer.Request lastRequest(String pathSuffix) {
        // Holds the server's lock while scanning newest first, so the most recent match wins; an
        // empty log or no match gives null.
        synchronized (server) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).path.endsWith(pathSuffix)) {
                    return server.requests.get(i);
                }
            }
        }
        return null;
    }
}
