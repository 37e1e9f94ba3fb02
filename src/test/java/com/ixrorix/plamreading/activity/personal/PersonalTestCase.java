/*
 * Counts the test server's recorded requests by path suffix and builds the waits and list readers
 * the personal tests share. launchFor takes the count, builds the activity, then waits for one
 * more matching request. awaitRequest settles until that request appears. rows joins each data
 * row's texts into one string.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrorix.plamreading.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the personal screens' tests. Volley sends its first request late (its queue starts
 * threads and a disk cache), so screens are awaited by the request they make.
 */
public abstract class PersonalTestCase extends AppTestCase {

    protected static int count(String pathSuffix) {
        int n = 0;
        // The server's lock is held while walking the list, so requests recorded meanwhile do not
        // disturb the loop.
        synchronized (server) {
            for (int i = 0; i < server.requests.size(); i++) {
                n += server.requests.get(i).path.endsWith(pathSuffix) ? 1 : 0;
            }
        }
        return n;
    }

    /** Settles once a request to the path has come in beyond the count given. */
    protected static void awaitRequest(String pathSuffix, int countBefore) {
        // Gives up after 8 seconds instead of hanging. A request that never arrives then shows up
        // as a failing assertion afterwards, not here.
        long end = System.currentTimeMillis() + 8000;
        while (count(pathSuffix) <= countBefore && System.currentTimeMillis() < end) {
            settle();
        }
        // One last settle runs the response handling queued after the request was seen.
        settle();
    }

    /** Starts the screen with the intent's extras and waits for its request to the path. */
    protected static <T extends Activity> T launchFor(Class<T> type, Intent intent, String pathSuffix) {
        // The count is taken before building the activity, so a request left over from an earlier
        // screen cannot satisfy the wait.
        int before = count(pathSuffix);
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        awaitRequest(pathSuffix, before);
        return activity;
    }

    /** The texts of each row the list's adapter gives (headers and footers left out). */
    protected static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Starts after the header views and stops before the footer views. For example, with one
        // header, one footer and a count of 12, positions 1 to 10 are read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(String.join(" ", texts(adapter.getView(i, null, list))));
        }
        return out;
    }
}
