/*
 * Checks the services the app starts at launch and the chapter list download service. `started`
 * drains the application's queue of started services, so each call sees only the starts since the
 * one before. Tests call `onHandleIntent` directly on services built by Robolectric. They then
 * read the server's recorded requests, or the broadcasts sent with action
 * `com.ixrorix.downloadChapterComplete`, whose `download_result` extra is "", "error" or
 * "loading". Server clock offsets and the server address property are restored in `finally`
 * blocks.
 */
package com.ixrorix.plamreading.service;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.read.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.CoreApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services started at launch (server time, statistics) and the chapter list download. */
public class ServicesTest extends AppTestCase {

    /** The services started since the last call, by class name. */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // Each `getNextStartedService` call removes one intent; the loop ends when the queue
        // returns null.
        for (Intent i; (i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void serverTimeSetsTheOffsetThatSignedRequestsCarryAndTheShareLink() {
        assertTrue(started().contains(".service.GetServerTimeService"));
        CoreApi.of(server).clockOffsetSeconds = 3600;
        try {
            Robolectric.buildService(GetServerTimeService.class).create().get().onHandleIntent(new Intent());
            settle();
            // A 3600 s server offset must give a `Constants.Time` of 3600, allowing one second
            // either way for the clock moving.
            assertTrue(Constants.Time >= 3599 && Constants.Time <= 3601);
            // the share link, as the reader's share reads it
            assertEquals(CoreApi.SHARE_LINK, Constants.sShareLinkEntity.getResult().getShare_link());
            PublicApiUtils.STATISTICS(1, 2);
            settle();
            StubServer.Request sent = lastRequest("statistics.php");
            // The signed `verify` time must be within 2 s of the server's shifted clock, and `key`
            // must equal `getKey` of that same `verify` value.
            long verify = Long.parseLong(sent.param("verify"));
            assertTrue(Math.abs(verify - CoreApi.of(server).nowSeconds()) <= 2);
            assertEquals(NetParams.getKey(sent.param("verify")), sent.param("key"));
            } finally {
            CoreApi.of(server).clockOffsetSeconds = 0;
            // Also resets the app's own offset, which signed requests in later tests would
            // otherwise carry.
            Constants.Time = 0;
        }
    }

    @Test
    public void installStatisticsOnceAndDailyStatisticsOnceADay() {
        login();
        // After login, both statistics services must be among those started at launch.
        List<String> atLaunch = started();
        assertTrue(atLaunch.contains(".service.SendStatisticsService"));
        assertTrue(atLaunch.contains(".service.SendDailyLifeStaticsService"));
        Robolectric.buildService(SendStatisticsService.class).create().get().onHandleIntent(new Intent());
        Robolectric.buildService(SendDailyLifeStaticsService.class).create().get().onHandleIntent(new Intent());
        settle();

        StubServer.Request install = lastRequest("android_channel.php");
        assertTrue(install.signed());
        assertEquals("Android", install.param("os"));
        assertTrue(install.params.containsKey("idfv"));
        StubServer.Request daily = lastRequest("android_daily.php");
        assertTrue(daily.signed());
        assertEquals("Android", daily.param("os"));
        // The daily report sends the same value as `build` and `bvc`.
        assertEquals(daily.param("build"), daily.param("bvc"));
        assertEquals("10001", daily.param("uid"));

        // A second launch starts only the server time service, so the install and daily statistics
        // are not sent again the same day.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("[.service.GetServerTimeService]", started().toString());
    }

    @Test
    public void chapterListDownloadsWithProgressAndError() {
        ServiceController<DownloadBookService> controller = Robolectric.buildService(DownloadBookService.class).create();
        Intent intent = new Intent().putExtra("bookName", "青石巷的灯");
        // three downloads on one service; the progress read last is the third's
        for (String bid : new String[]{"1001", "9999", "1002"}) {
            // The same intent is reused. Each loop overwrites `bookId` and the URL, while the book
            // name stays.
            intent.putExtra("bookId", bid).putExtra("downloadLinkUrl", "https://az.books.example/download_list.php?bid=" + bid);
            controller.get().onHandleIntent(intent);
            // Idles the main looper so that work each download posted there has run before the
            // next one starts.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        controller.destroy();

        List<String> results = new ArrayList<>();
        int total = -1, loaded = -1;
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ixrorix.downloadChapterComplete".equals(i.getAction())) {
                results.add(i.getStringExtra("download_result"));
                if ("loading".equals(i.getStringExtra("download_result"))) {
                    // Overwritten on each "loading" broadcast, so the values left are those of the
                    // last one. Equal totals mean that download reached its full length.
                    total = i.getIntExtra("filelength", -1);
                    loaded = i.getIntExtra("downloadLength", -1);
                }
            }
        }
        assertTrue(results.toString(), results.contains("") && results.contains("error") && results.contains("loading"));
        assertTrue(total > 0);
        assertEquals(total, loaded);
        // The downloaded list must put chapter title "第一章" in the local cache under key
        // `1001_100101`.
        assertEquals("第一章", Constants.sLocalACache.getAsObject("1001_100101"));
    }

    @Test
    public void aDownloadThatCannotBeSavedOrFetchedReportsAnError() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "BookDownload");
        // Removes any earlier download folder, then creates a plain file with the same name, so
        // saving the list fails.
        FileUtils.deleteFileOrDirectory(folder);
        // a file where the download folder should be: the list cannot be saved
        assertTrue(folder.createNewFile());
        DownloadBookService service = Robolectric.buildService(DownloadBookService.class).create().get();
        Intent intent = new Intent().putExtra("bookId", "1001")
                .putExtra("downloadLinkUrl", "https://az.books.example/download_list.php?bid=1001");
        service.onHandleIntent(intent);
        // Removing the file leaves the second attempt to fail on the request alone.
        assertTrue(folder.delete());
        // nothing answers on port 1: the request fails
        System.setProperty("plamreading.server", "http://127.0.0.1:1");
        try {
            service.onHandleIntent(intent);
        } finally {
            System.setProperty("plamreading.server", server.baseUrl());
        }
        List<String> results = new ArrayList<>();
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.ixrorix.downloadChapterComplete".equals(i.getAction())) {
                results.add(i.getStringExtra("download_result"));
            }
        }
        // Both attempts report exactly one "error" each, and no progress or success broadcast.
        assertEquals("[error, error]", results.toString());
    }
}
