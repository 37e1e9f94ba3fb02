/*
 * Opens the voucher screen while logged in and reads the QuanListFragment pages hosted by its
 * pager, one per voucher state. It checks the vouchers each tab lists, then opens the help dialog
 * from the title's right text and dismisses it. page collects the list fragments in
 * fragment-manager order and reads one page's rows through rows.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.fragment.QuanListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My vouchers: three tabs by state, and the usage help.
 */
public class MyQuanActivityTest extends PersonalTestCase {

    private static List<String> page(MyQuanActivity activity, int index) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only QuanListFragment instances are kept, so other fragments in the manager do not
            // shift the index.
            if (f instanceof QuanListFragment) {
                pages.add(f);
            }
        }
        // This needs the indexed page to exist and have a view, so the third tab is selected and
        // its request awaited before it is read.
        return rows((ListView) pages.get(index).getView().findViewById(R.id.personal_list));
    }

    @Test
    public void voucherTabsAndUsageHelp() {
        login();
        MyQuanActivity activity = launchFor(MyQuanActivity.class, new Intent(), "member_vouchers_list.php");
        settle();
        assertEquals("我的书券", text(activity, R.id.base_title_tv));
        // The expected expiry is computed as today plus 30 days, so the check holds whatever day
        // the test runs.
        assertTrue(page(activity, 0).contains("100书券  新手礼包 有效期至 " + java.time.LocalDate.now().plusDays(30)));
        // Splitting at " 有效" drops the expiry part, so the check compares only the amount and the
        // source.
        assertEquals("50书券  活动赠送", page(activity, 1).get(0).split(" 有效")[0]);

        ((ViewPager) activity.findViewById(R.id.quan_vp)).setCurrentItem(2);
        // Taking the count now and awaiting one more request waits for the third tab's own fetch.
        awaitRequest("member_vouchers_list.php", count("member_vouchers_list.php"));
        assertEquals("20书券  节日礼券", page(activity, 2).get(0).split(" 有效")[0]);

        click(activity, R.id.base_right_tv);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) help.findViewById(R.id.tv)).getText().toString().contains("书券是通过相关活动赠送的"));
        help.findViewById(R.id.know).performClick();
        settle();
        assertTrue(!help.isShowing());
    }
}
