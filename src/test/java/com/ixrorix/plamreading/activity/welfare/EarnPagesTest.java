package com.ixrorix.plamreading.activity.welfare;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixrorix.plamreading.R;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earn tab's other pages: the income ranking, the earning guide and the ad list.
 */
public class EarnPagesTest extends WelfareTestCase {

    @Test
    public void incomeRankingWeekAndTotal() {
        Store.User rich = server.store.newUser("rich" + System.nanoTime(), "富翁");
        welfare().fresh(rich.id).addCash(5000, "邀请红包");
        wallet.addCash(1234, "每日红包");
        wallet.earned += 10000; // earned before this week

        MakeMoneyTopActivity top = launch(MakeMoneyTopActivity.class, null);
        assertEquals("本周收入（元）", text(top, R.id.tv));
        assertTrue(rows(top, R.id.money_top_list).toString(), rows(top, R.id.money_top_list).containsAll(Arrays.asList("1 富翁 50.00", "2 读书人 12.34")));

        click(top, R.id.total_rb);
        assertEquals("总收入（元）", text(top, R.id.tv));
        assertEquals("1", lastRequest("cashRank").param("type"));
        assertTrue(rows(top, R.id.money_top_list).toString(), rows(top, R.id.money_top_list).containsAll(Arrays.asList("1 读书人 112.34", "2 富翁 50.00")));
    }

    @Test
    public void earningGuideOpensTheRaidersPage() {
        MakeMoneyPlanActivity plan = launch(MakeMoneyPlanActivity.class, null);
        WebView web = (WebView) plan.findViewById(R.id.webView);
        assertEquals("https://h5.reading.example/h5/raiders/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adListShowsWithoutAds() {
        GDTListActivity ads = launch(GDTListActivity.class, null);
        assertEquals("更多推荐", ads.mActionBarTitleTv.getText().toString());
        assertEquals(0, ((LinearLayout) ads.findViewById(R.id.gdt_layout)).getChildCount());
    }
}
