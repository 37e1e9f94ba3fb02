/*
 * Checks the daily check-in screen against the server's record of the user's vouchers. The first
 * tap turns the button to its checked-in label, shows a dialog with the reward, and the reward
 * must match the difference in the server balance. The same tap raises the month's count to one
 * and puts a dot on today's calendar cell. A second tap on the same day is refused and credits
 * nothing. The requests finish off the main thread, so each test counts a request type before
 * acting and then waits for a request past that count. The second test recreates the screen while
 * the answer is on its way and requires that no dialog appears.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily check-in: today is signed once, the reward is shown and credited, the calendar marks it.
 */
public class DailyCheckinActivityTest extends PersonalTestCase {

    @Test
    public void checkInOnceShowsRewardAndMarksToday() throws InterruptedException {
        login();
        // The reward is measured on the server's record of user 10001, not on what the screen
        // shows.
        Store.User user = server.store.users.get("10001");
        DailyCheckinActivity activity = launchFor(DailyCheckinActivity.class, new Intent(), "member_checkin_record.php");
        assertEquals("每日签到", text(activity, R.id.navigation_title));
        assertEquals("签到", text(activity, R.id.bt_checkin));
        int before = user.vouchers;

        // The count is taken before the tap, so the wait below stops at the first request the tap
        // sends.
        int records = count("member_checkin_record.php");
        click(activity, R.id.bt_checkin);
        awaitRequest("member_checkin_record.php", records);
        assertEquals("已签到", text(activity, R.id.bt_checkin));
        // The reward is derived from the balance rather than fixed: 10 vouchers before and 15
        // after give a reward of 5, and the dialog must read 恭喜获得5书券.
        int reward = user.vouchers - before;
        assertTrue(reward > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜获得" + reward + "书券", ((TextView) dialog.findViewById(R.id.tv_checkVouchers)).getText().toString());
        assertTrue(text(activity, R.id.tv_checkinNum).startsWith("本月已签到1天"));
        assertNotNull("today is marked", todayCell(activity.findViewById(R.id.calendarView)));

        // Tapping the dialog's outer frame closes it.
        dialog.findViewById(R.id.fl_dialogCheckIn).performClick();
        assertFalse(dialog.isShowing());

        // a second check-in the same day is refused and credits nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(600);
        int checkins = count("member_checkin.php");
        activity.findViewById(R.id.bt_checkin).performClick();
        awaitRequest("member_checkin.php", checkins);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // The balance is still the one reached after the first check-in, so the refused check-in
        // paid nothing.
        assertEquals(before + reward, user.vouchers);
    }

    @Test
    public void rotatedWhileCheckingInShowsNoDialogForTheOldScreen() throws InterruptedException {
        // A new user has not checked in yet today, so the tap below really sends a check-in.
        login(server.store.newUser("rotator", "转屏者"));
        int records = count("member_checkin_record.php");
        ActivityController<DailyCheckinActivity> controller = Robolectric.buildActivity(DailyCheckinActivity.class).setup();
        awaitRequest("member_checkin_record.php", records);
        int checkins = count("member_checkin.php");
        controller.get().findViewById(R.id.bt_checkin).performClick();
        // Waits up to 8 seconds, until the check-in request is logged and no request is still in
        // flight. At that point the answer exists but has not yet been delivered to the screen on
        // the paused main looper.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && (count("member_checkin.php") == checkins || server.inFlight.get() > 0); ) {
            Thread.sleep(5); // answered, but not yet handed to the screen
        }
        // The answer now arrives for an activity that has been replaced.
        controller.recreate();
        awaitRequest("member_checkin.php", checkins + 1);
        // The new screen learns from its own record request that today is already checked in.
        assertEquals("已签到", text(controller.get(), R.id.bt_checkin));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog was ever made or it is not showing; the old screen must not pop one
        // over the new one.
        assertTrue(shown == null || !shown.isShowing());
    }

    /** The calendar's cell of today when it carries the check-in dot, else null. */
    private static TextView todayCell(View view) {
        // Day cells are matched by the simple class name DayView, which the calendar library does
        // not expose for an instanceof check.
        if (view instanceof TextView && view.getClass().getSimpleName().equals("DayView")) {
            CharSequence text = ((TextView) view).getText();
            // The day number comes from the device's default calendar, so it matches the
            // calendar's cell for today.
            String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            // Disabled cells with the same number are skipped. Only a cell carrying a DotSpan
            // counts as marked.
            if (text instanceof Spanned && day.equals(text.toString()) && view.isEnabled()
                    && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0) {
                return (TextView) view;
            }
        }
        // A depth-first search that returns the first matching cell, or null when no cell matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = todayCell(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
