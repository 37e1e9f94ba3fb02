/*
 * Walks the recharge flow from the amount list through the pay-way dialog to the web pay page. It
 * checks that opening and closing the pay pages never credits coins, neither in the stub server's
 * user nor in the app's cached user info. The first test follows the Intent the app actually
 * started and rebuilds WebPayActivity from it. The second builds PayWebActivity directly with its
 * extras and inspects the URL it loads.
 */
package com.ixrorix.plamreading.activity.system;

import android.app.DialogFragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.personal.PayWebActivity;
import com.ixrorix.plamreading.publics.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge: the amounts, the pay way, the pay page; nothing is ever credited by the pages.
 */
public class PayActivityTest extends AppTestCase {

    @Test
    public void rechargeReachesThePayPageAndStaysUnpaid() {
        Store.User user = login(server.store.newUser("payer", "付款人"));
        PayActivity pay = launch(PayActivity.class, null);
        ListView list = pay.findViewById(R.id.pay_amount_lv);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("30元 = 3000书币  送300书券", list.getAdapter().getItem(1));

        // Position 1 is the 30-yuan row checked just above; settle lets the dialog fragment attach
        // before it is looked up by its tag.
        list.performItemClick(list, 1, 1);
        settle();
        DialogFragment dialog = (DialogFragment) pay.getFragmentManager().findFragmentByTag("choice_pay_way");
        dialog.getDialog().findViewById(R.id.pay_way_wx).performClick();
        settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) next.getSerializableExtra("map");
        assertEquals("30", map.get("money"));
        assertEquals("7", map.get("pay_type"));

        // Driving the page through setup and then pause, stop and destroy covers leaving it
        // without paying; both balances must still be zero afterwards.
        ActivityController<WebPayActivity> page = Robolectric.buildActivity(WebPayActivity.class, next).setup();
        settle();
        assertTrue(page.get().findViewById(R.id.pay_wv).isShown());
        page.pause().stop().destroy();
        settle();
        assertEquals(0, user.bi);
        assertEquals(0, Constants.UserInfo.getResult().getBi());
    }

    @Test
    public void theOtherVersionPayPageStaysUnpaid() {
        Store.User user = login(server.store.newUser("payer2", "付款人"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebActivity.class)
                .putExtra("recharge_money", "50").putExtra("urlPrefix", server.baseUrl() + "/p/pay_h5.php");
        ActivityController<PayWebActivity> page = Robolectric.buildActivity(PayWebActivity.class, intent).setup();
        settle();
        String url = shadowOf((WebView) page.get().findViewById(R.id.pay_webView)).getLastLoadedUrl();
        // The query must carry the stub user's id and token along with the money extra, with bid
        // and aid left empty.
        assertTrue(url, url.contains("&tid=7&uid=" + user.id + "&token=" + user.token + "&source=2&money=50&bid=&aid="));
        assertEquals("充值", text(page.get(), R.id.navigation_title));
        // Going back finishes the page without crediting anything.
        page.get().onBackPressed();
        settle();
        assertTrue(page.get().isFinishing());
        assertEquals(0, user.bi);
    }
}
