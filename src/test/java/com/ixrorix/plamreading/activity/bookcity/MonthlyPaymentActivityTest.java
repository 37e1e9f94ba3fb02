/*
 * Checks the monthly zone for both login states. The header and the button label follow whether
 * anyone is logged in, the book lists follow Constants.sex at the moment of launch, and
 * subscribing sends an order but leaves the zone looking as if no subscription exists. The help,
 * privilege and library screens are then opened and their lists read. next() gives the class name
 * of the next started activity, or null. pause() spaces out taps, because the entries drop a
 * second tap that comes too soon.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.publics.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monthly zone: its lists, subscribing (never paid), and the help/privilege/library screens. */
public class MonthlyPaymentActivityTest extends AppTestCase {
    private static String next(android.app.Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so two calls in a row
        // return different intents, and null once the queue is empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void pause() {
        try {
            // This is a real sleep, not a looper idle, so real time actually passes between two
            // taps.
            Thread.sleep(600); // the entries ignore a second tap within half a second
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that the test runner can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void zoneListsBooksAndAsksALoggedOutUserToLogIn() {
        MainApplication.getInstance().setUserInfo(null);
        // The channel is switched only for the launch and then set back, so the change does not
        // leak into other tests. The lists fetched at launch keep the channel that was set at that
        // moment.
        Constants.sex = "2";
        MonthlyPaymentActivity activity = launch(MonthlyPaymentActivity.class, null);
        Constants.sex = "1";
        assertEquals("包月专区", text(activity, R.id.navigation_title));
        assertEquals("尚未登录", text(activity, R.id.tv_userName));
        assertEquals("去登录", text(activity, R.id.bt_charge));
        // the female channel's books only
        assertEquals(2, ((GridView) activity.findViewById(R.id.grid_monthlyPaymentNewBook)).getAdapter().getCount());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_bookList)).getAdapter().getCount());
        assertTrue(texts(activity.findViewById(R.id.ll_content)).contains("雪落长安"));
        // A title from the other channel must be missing, which shows the lists are filtered
        // rather than merged.
        assertFalse(texts(activity.findViewById(R.id.ll_content)).contains("星河渡口"));
        click(activity, R.id.bt_charge);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // When logged out, the button opens the login dialog and starts no activity.
        assertEquals(null, next(activity));
    }

    @Test
    public void qqLoginFromTheDialogFillsTheHeader() {
        MainApplication.getInstance().setUserInfo(null);
        MonthlyPaymentActivity activity = launch(MonthlyPaymentActivity.class, null);
        click(activity, R.id.bt_charge);
        // Logging in through the dialog updates the screen that is already open; no relaunch is
        // needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_login_qq).performClick();
        settle();
        assertTrue(MainApplication.getInstance().isLogin());
        assertEquals(MainApplication.getInstance().getUserInfo().getResult().getContact(), text(activity, R.id.tv_userName));
        assertEquals("开通包月", text(activity, R.id.bt_charge));
        // The QQ login request carries source "2".
        assertEquals("2", lastRequest("p/member_login_qq.php").param("source"));
    }

    @Test
    public void subscribingLeavesAnUnpaidOrder() {
        login();
        MonthlyPaymentActivity activity = launch(MonthlyPaymentActivity.class, null);
        assertEquals("开通包月", text(activity, R.id.bt_charge));
        click(activity, R.id.bt_charge);
        assertEquals(MonthPaymentOpenActivity.class.getName(), next(activity));

        // Robolectric does not start the next activity by itself, so the test launches the open
        // screen on its own.
        MonthPaymentOpenActivity open = launch(MonthPaymentOpenActivity.class, null);
        ListView plans = (ListView) open.findViewById(R.id.bookcity_list);
        assertEquals(2, plans.getAdapter().getCount());
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        settle();
        // Picking the first row sends plan "1", so plan numbers start at 1 and position 0 is plan
        // 1.
        assertEquals("1", lastRequest("monthly_open.php").param("plan"));
        assertEquals("订单已提交，请完成支付", ShadowToast.getTextOfLatestToast());

        MonthlyPaymentActivity again = launch(MonthlyPaymentActivity.class, null);
        assertEquals("开通包月", text(again, R.id.bt_charge));
        // After the order, a fresh launch still offers to open the subscription, so an unpaid
        // order grants nothing.
        assertEquals("开通包月，尊享特权", text(again, R.id.tv_monthPayment));
    }

    @Test
    public void helpPrivilegeAndLibraryScreens() {
        MonthlyPaymentActivity activity = launch(MonthlyPaymentActivity.class, null);
        // Each tap below is preceded by a pause, so that no tap lands inside the guard window of
        // the tap before it.
        pause();
        click(activity, R.id.navigation_help);
        assertEquals(MonthPaymentHelpActivity.class.getName(), next(activity));
        pause();
        click(activity, R.id.tv_monthlyPaymentFranchises);
        assertEquals(MonthPaymentPrivilegeActivity.class.getName(), next(activity));
        pause();
        click(activity, R.id.tv_monthlyPaymentLibrary);
        assertEquals(MonthPaymentLibraryActivity.class.getName(), next(activity));

        List<String> help = texts(launch(MonthPaymentHelpActivity.class, null).findViewById(R.id.bookcity_list));
        // The list of texts is used as the failure message, so a miss shows everything the screen
        // did contain.
        assertTrue(help.toString(), help.contains("什么是包月？"));
        List<String> privileges = texts(launch(MonthPaymentPrivilegeActivity.class, null).findViewById(R.id.bookcity_list));
        assertTrue(privileges.contains("包月书库免费读"));
        MonthPaymentLibraryActivity library = launch(MonthPaymentLibraryActivity.class, null);
        assertEquals(4, ((ListView) library.findViewById(R.id.bookcity_list)).getAdapter().getCount());
    }
}
