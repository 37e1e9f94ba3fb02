/*
 * Drives the voucher-code exchange screen by typing into its code field and pressing the exchange
 * button. The outcome is read back from the stub server's user record, from toasts and from the
 * fragment manager. The redeem helper always types before clicking, so each call fully replaces
 * the previous code.
 */
package com.ixrorix.plamreading.activity.system;

import android.widget.EditText;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Redeem a voucher code: once only; an unknown code is refused; logged out goes to login.
 */
public class ExchangeActivityTest extends AppTestCase {

    private static void redeem(ExchangeActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.exchange_code)).setText(code);
        click(activity, R.id.exchange);
    }

    @Test
    public void redeemAVoucherCodeOnce() {
        Store.User user = login(server.store.newUser("redeemer", "兑换者"));
        int before = user.vouchers;
        ExchangeActivity exchange = launch(ExchangeActivity.class, null);
        ((EditText) exchange.findViewById(R.id.exchange_code)).setText("book888");
        // A seven-character code leaves the button disabled, while the eight-character codes below
        // are sent.
        assertFalse(exchange.findViewById(R.id.exchange).isEnabled());

        redeem(exchange, "book8888");
        // The first redeem credits 500 vouchers to the stub user.
        assertEquals(before + 500, user.vouchers);
        assertNotNull(exchange.getFragmentManager().findFragmentByTag("'"));

        // The same code in upper case is reported as already used, so codes match regardless of
        // case.
        redeem(exchange, "BOOK8888");
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
        redeem(exchange, "NOSUCH00");
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt changes the balance.
        assertEquals(before + 500, user.vouchers);
    }

    @Test
    public void loggedOutGoesToLogin() {
        MainApplication.getInstance().setUserInfo(null);
        ExchangeActivity exchange = launch(ExchangeActivity.class, null);
        redeem(exchange, "READ2024");
        // Without user info the press opens the login screen instead of sending the code.
        assertEquals(AccountsLoginActivity.class.getName(),
                shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
    }
}
