/*
 * Checks the daily share screen in both of its modes, chosen by the title extra; when no title is
 * given, the screen uses share mode. In share mode, a row opens a list dialog, and picking an
 * entry sends a share request whose voucher gain the gift dialog shows. In comment mode, a row
 * opens the book's detail screen.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.publics.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily share: the featured books, a share earning vouchers, and the comment mode.
 */
public class DailyShareActivityTest extends PersonalTestCase {

    @Test
    public void shareABookForVouchers() {
        Constants.sex = "1";
        login();
        Store.User user = server.store.users.get("10001");
        // Today's share markers are removed, so this user can still earn from a share.
        user.done.removeIf(s -> s.startsWith("share:"));
        int before = user.vouchers;
        DailyShareActivity activity = launchFor(DailyShareActivity.class, new Intent().putExtra("title", "分享书籍"),
                "channel/featured.php");
        assertEquals("分享精选书籍", text(activity, R.id.tv_share_hint));
        ListView list = (ListView) activity.findViewById(R.id.slv_recommend);
        // The featured list has two books for channel "1".
        assertEquals(2, rows(list).size());

        // getView builds a fresh row whose own click listener opens the share dialog.
        list.getAdapter().getView(0, null, list).performClick();
        settle();
        int shares = count("member_share_vouchers.php");
        // Picks the dialog's item at position 1, which must be sent as type "1".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        awaitRequest("member_share_vouchers.php", shares);
        Dialog gift = ShadowDialog.getLatestDialog();
        // The amount is taken from the server balance: a balance of 20 before and 30 after means
        // the gift dialog must show 10.
        int bam = user.vouchers - before;
        assertEquals(String.valueOf(bam), ((TextView) gift.findViewById(R.id.iv_dialog_receive_num)).getText().toString());
        assertEquals("1", lastRequest("member_share_vouchers.php").param("type"));
    }

    @Test
    public void commentModeOpensTheBookAndNoTitleMeansShare() {
        Constants.sex = "1";
        DailyShareActivity untitled = launchFor(DailyShareActivity.class, new Intent(), "channel/featured.php");
        // Without a title the screen falls back to share mode and its title.
        assertEquals("分享书籍", text(untitled, R.id.navigation_title));

        DailyShareActivity activity = launchFor(DailyShareActivity.class, new Intent().putExtra("title", "评论书籍"),
                "channel/featured.php");
        assertEquals("评论精选书籍", text(activity, R.id.tv_share_hint));
        ListView list = (ListView) activity.findViewById(R.id.slv_recommend);
        list.getAdapter().getView(1, null, list).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        // Row 1 opens the detail screen with book_id 1002.
        assertEquals("1002", book.getStringExtra("book_id"));
    }
}
