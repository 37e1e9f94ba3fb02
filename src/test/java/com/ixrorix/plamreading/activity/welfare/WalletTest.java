/*
 * Tests the wallet screens: the balance page with its two ledgers, the ingot exchange page, cash
 * withdrawal, and their record lists and rule pages. Balances are seeded into the WelfareTestCase
 * wallet in ingots and in fen, and each page is launched with the map of extras it expects.
 * Outcomes are read back from the stub wallet and reader as well as from dialogs, toasts and the
 * last request sent. exchangePage and withdrawPage seed the wallet first and pass the same amounts
 * in the map, so the figures on the page and in the stub agree.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.entity.ShareDataEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wallet: balances and ledgers, exchanging ingots, withdrawing cash, the records and the rules.
 */
public class WalletTest extends WelfareTestCase {

    /**
     * Reads a confirm dialog's title, where each page shows its quote.
     */
    private static String title(android.view.View dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void walletShowsIngotsCashAndBothLedgers() {
        wallet.addIngots(1500, "每日签到");
        wallet.addCash(1250, "邀请红包");
        Map<String, Object> map = new HashMap<>();
        map.put("page", 0);
        GoldIngotDetailActivity purse = launch(GoldIngotDetailActivity.class, map);
        // 1250 fen shows as 12.50 yuan, both as the balance and as withdrawable income.
        assertEquals("当前余额\n12.50元", text(purse, R.id.yue_tv));
        assertEquals("当前元宝\n1500个", text(purse, R.id.gold_ingot_tv));
        assertEquals("可提现收入\n12.50元", text(purse, R.id.can_wd));
        assertEquals("今日汇率2.0", text(purse, R.id.exchange_rate));
        List<String> ingots = rows(purse, R.id.recycle_view);
        // The new ingot entry is expected as the second collected row, with a plus sign and the
        // raw count.
        assertTrue(ingots.toString(), ingots.get(1).startsWith("每日签到") && ingots.get(1).endsWith("+1500"));

        ((ViewGroup) purse.findViewById(R.id.sliding_tab_layout)).getChildAt(1).performClick();
        List<String> cash = rows(purse, R.id.recycle_view);
        // The second tab lists cash, where fen are shown as yuan: 1250 becomes +12.50.
        assertTrue(cash.toString(), cash.get(1).startsWith("邀请红包") && cash.get(1).endsWith("+12.50"));

        click(purse, R.id.exchange);
        WithdrawDepositActivity exchange = follow(purse, WithdrawDepositActivity.class);
        // The exchange page receives the current ingot count.
        assertEquals("1500", text(exchange, R.id.gold_number_tv));

        // showing off needs the show-off share data only; it draws the poster and the user's avatar
        Constants.sShareDataEntityInvite = null;
        // Clearing the invite share data and setting only the show-off data shows that the
        // show-off path needs nothing else.
        Constants.sShareDataEntityShow = new JsonGenericsSerializable().transform(
                "{\"code\":200,\"result\":{\"url\":\"https://h5.welfare.example/h5/show/\",\"img\":\"https://img.welfare.example/welfare/poster.png?n=show_bg\"}}", ShareDataEntity.class);
        server.requests.clear();
        click(purse, R.id.sai);
        tap(dialog(purse, ""), R.id.share_wx);
        // Requests were cleared just before, so this t=1 request comes from the tap.
        assertEquals("1", lastRequest("member_share_vouchers.php").param("t"));

        // without an avatar the picture can't be drawn: the progress dialog closes
        Store.User bare = server.store.newUser("bare" + System.nanoTime(), "无头像");
        // An empty pic leaves no avatar to draw.
        bare.pic = "";
        login(bare);
        click(purse, R.id.sai);
        tap(dialog(purse, ""), R.id.share_wx);
        // When drawing fails, the progress dialog must be closed rather than left showing.
        assertFalse(purse.progressDialog.isShowing());
    }

    @Test
    public void explanationStaysOpenThroughARotation() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", 0);
        // The activity is built through a controller so it can be recreated as on a rotation.
        ActivityController<GoldIngotDetailActivity> purse = Robolectric.buildActivity(GoldIngotDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoldIngotDetailActivity.class).putExtra("map", (Serializable) map)).setup();
        settle();
        click(purse.get(), R.id.explain);
        // recreate rebuilds the activity, and the dialog must come back under its tag on the new
        // instance.
        purse.recreate();
        settle();
        TextView explained = (TextView) dialog(purse.get(), "GoldIngotDialog").findViewById(R.id.error_txt);
        assertTrue(explained.getText().toString().startsWith("系统会根据您所邀请的好友"));
    }

    private WithdrawDepositActivity exchangePage(int ingots) {
        wallet.addIngots(ingots, "每日签到");
        Map<String, Object> map = new HashMap<>();
        // The map mirrors the seeded wallet: no cash, the given ingots, and the rate the quotes
        // use.
        map.put("cash_num", 0f);
        map.put("gold_num", ingots);
        map.put("exchange_rate", 2.0f);
        return launch(WithdrawDepositActivity.class, map);
    }

    @Test
    public void exchangeIngotsToVouchersOrCashAndAutoExchange() {
        int vouchers = reader.vouchers;
        WithdrawDepositActivity page = exchangePage(100);
        assertEquals("兑换成书券（+20%）", text(page, R.id.quan));
        click(page, R.id.quan);
        // the quote agrees with what the server grants: ceil(100 × 1.2 / 10)
        assertEquals("100元宝=12书券", title(dialog(page, "quan")));
        tap(dialog(page, "quan"), R.id.sure);
        assertEquals("兑换成功", toast());
        assertEquals(vouchers + 12, reader.vouchers);
        // All 100 ingots are spent, and the page then goes to the main screen.
        assertEquals(0, wallet.ingots());
        started(page, MainActivity.class);

        page = exchangePage(1500);
        click(page, R.id.cash);
        // At rate 2.0, 1500 ingots quote as 1500 × 2.0 / 1000 = 3.00 yuan, credited as 300 fen.
        assertEquals("1500元宝=3.00元", title(dialog(page, "cash")));
        tap(dialog(page, "cash"), R.id.sure);
        assertEquals(300, wallet.cash());

        click(page, R.id.auto_quan);
        // Auto exchange is 1 for vouchers and 2 for cash; pressing the active cash choice again
        // turns it off to 0.
        assertEquals(1, wallet.autoExchange);
        click(page, R.id.auto_cash);
        assertEquals(2, wallet.autoExchange);
        click(page, R.id.auto_cash);
        assertEquals(0, wallet.autoExchange);
    }

    @Test
    public void exchangeRecordsAndRules() {
        WithdrawDepositActivity page = exchangePage(50);
        click(page, R.id.quan);
        // One voucher exchange of 50 ingots gives the record the list must show.
        tap(dialog(page, "quan"), R.id.sure);

        page.mActionRightTv.performClick();
        WithdrawHistoryActivity records = follow(page, WithdrawHistoryActivity.class);
        assertEquals("兑换记录", records.mActionBarTitleTv.getText().toString());
        List<String> rows = rows(records, R.id.history_lv);
        // Exchange records show the ingots spent with a minus sign.
        assertTrue(rows.toString(), rows.get(0).startsWith("兑换书券") && rows.get(0).endsWith("- 50元宝"));

        click(page, R.id.look_rule);
        WithdrawRuleActivity rules = follow(page, WithdrawRuleActivity.class);
        // The rules text states that part of a voucher counts as a whole one, the same rounding up
        // the quote uses.
        assertTrue(text(rules, R.id.rule_tv).contains("不足一书券的按1书券计算。\n\n"));
    }

    @Test
    public void recordsRetryAfterAFailedLoad() {
        wallet.addIngots(20, "每日签到");
        server.store.signIn(reader); // the app's token goes stale: the first load is refused
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        WithdrawHistoryActivity records = launch(WithdrawHistoryActivity.class, map);
        // A refused load shows the retry view instead of the content.
        assertEquals(android.view.View.VISIBLE, records.findViewById(R.id.base_redo_view).getVisibility());

        // Giving the app the fresh token before the retry lets the second load succeed and show
        // the content.
        Constants.UserInfo.getResult().setToken(reader.token);
        click(records, R.id.base_redo_view);
        assertEquals(android.view.View.VISIBLE, records.rootView.getVisibility());
        // The retry request carries the new token.
        assertEquals(reader.token, lastRequest("ingotsExchangeRecord").param("token"));
    }

    @Test
    public void recordsOfferARetryWhenTheNetworkFails() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        System.setProperty("plamreading.server", "http://127.0.0.1:1"); // nothing listens there
        WithdrawHistoryActivity records;
        try {
            records = launch(WithdrawHistoryActivity.class, map);
        } finally {
            // The address is restored in finally, so a failing launch cannot leave later tests
            // pointing at the dead one.
            System.setProperty("plamreading.server", server.baseUrl());
        }
        // A network failure shows the same retry view as a refused load.
        assertEquals(android.view.View.VISIBLE, records.findViewById(R.id.base_redo_view).getVisibility());
    }

    private WithdrawDepositDetailActivity withdrawPage(long fen) {
        wallet.addCash(fen, "邀请红包");
        Map<String, Object> map = new HashMap<>();
        // cash is passed in yuan: 100 fen becomes 1.0.
        map.put("cash", fen / 100f);
        return launch(WithdrawDepositDetailActivity.class, map);
    }

    @Test
    public void withdrawCashToVouchers() {
        int vouchers = reader.vouchers;
        WithdrawDepositDetailActivity page = withdrawPage(100);
        assertEquals(reader.id, lastRequest("withdrawPage").param("uid"));
        assertEquals("多20%", text(page, R.id.rate_tv));
        assertEquals("1.00", text(page, R.id.balance));
        click(page, R.id.post_exchange);
        // The quote prints the float amount as 1.0 and gives 120 vouchers, 20% over 100 per yuan.
        assertEquals("1.0元=120书券", title(dialog(page, "")));
        tap(dialog(page, ""), R.id.sure);
        assertEquals("提现成功", toast());
        assertEquals(vouchers + 120, reader.vouchers);
        // The whole balance is turned into vouchers.
        assertEquals(0, wallet.cash());
    }

    @Test
    public void withdrawCashToWechatAndItsRecords() {
        WithdrawDepositDetailActivity page = withdrawPage(1000);
        click(page, R.id.cash);
        rowsOf(page).getChildAt(1).performClick(); // 5元
        settle();
        click(page, R.id.post_exchange);
        // The confirm dialog names the WeChat account the stub server binds, and the request sends
        // that account's openid.
        assertEquals("weixin_local0001", ((TextView) dialog(page, "exchange").findViewById(R.id.name)).getText().toString());
        tap(dialog(page, "exchange"), R.id.sure);
        assertEquals("weixin_openid_local0001", lastRequest("cashToWechat").param("openid"));
        // Withdrawing 5 of 10 yuan leaves 500 fen.
        assertEquals(500, wallet.cash());

        page.mActionRightTv.performClick();
        WithdrawHistoryActivity records = follow(page, WithdrawHistoryActivity.class);
        assertEquals("提现记录", records.mActionBarTitleTv.getText().toString());
        List<String> rows = rows(records, R.id.history_lv);
        // Withdrawal records show the yuan taken with a minus sign and two decimals.
        assertTrue(rows.toString(), rows.get(0).startsWith("提现到微信") && rows.get(0).endsWith("- 5.00元"));
    }

    private static android.support.v7.widget.RecyclerView rowsOf(WithdrawDepositDetailActivity page) {
        // rows() is called and its result dropped before the list is returned, so whatever it does
        // to the list happens before the caller reads a child by index.
        rows(page, R.id.recycle_view);
        return (android.support.v7.widget.RecyclerView) page.findViewById(R.id.recycle_view);
    }
}
