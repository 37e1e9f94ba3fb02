/*
 * Covers the earn tab's secondary screens using the wallet and reader from WelfareTestCase and the
 * stub server's welfare data. The ranking test seeds one rival and the reader's own wallet so that
 * the weekly and total orders differ, then checks the order with assertRanked. The free-book test
 * seeds friend help and removes a bought book before launching. It then checks each row's button
 * text and what each click does, including a view holder rebound from one row to another.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixrorix.plamreading.R;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earn tab's other pages: the income ranking, the earning guide, the ad list, sharing books
 * for ingots and free books.
 */
public class EarnPagesTest extends WelfareTestCase {

    /** The first row comes before the second, each with its rank number. */
    private static void assertRanked(List<String> rows, String first, String second) {
        // -1 means not found; each index keeps the last row whose text is its own rank number
        // followed by the expected label, so a row at the wrong rank never matches.
        int a = -1, b = -1;
        for (int i = 0; i < rows.size(); i++) {
            a = rows.get(i).equals(i + 1 + " " + first) ? i : a;
            b = rows.get(i).equals(i + 1 + " " + second) ? i : b;
        }
        // Both rows must be present and the second must follow the first; for example, rows "1 富翁
        // 50.00" and "2 读书人 12.34" give a = 0, b = 1.
        assertTrue(rows.toString(), a >= 0 && b > a);
    }

    @Test
    public void incomeRankingWeekAndTotal() {
        Store.User rich = server.store.newUser("rich" + System.nanoTime(), "富翁");
        // Amounts are in fen: 5000 shows as 50.00 in the ranking.
        welfare().fresh(rich.id).addCash(5000, "邀请红包");
        wallet.addCash(1234, "每日红包");
        // Raising earned affects only the total: 1234 + 10000 fen gives 112.34, which puts the
        // reader above the rival there. The weekly view still ranks the rival first, 50.00 against
        // 12.34.
        wallet.earned += 10000; // earned before this week

        MakeMoneyTopActivity top = launch(MakeMoneyTopActivity.class, null);
        assertEquals("本周收入（元）", text(top, R.id.tv));
        assertRanked(rows(top, R.id.money_top_list), "富翁 50.00", "读书人 12.34");

        click(top, R.id.total_rb);
        assertEquals("总收入（元）", text(top, R.id.tv));
        // Switching to total sends type 1 with the ranking request.
        assertEquals("1", lastRequest("cashRank").param("type"));
        assertRanked(rows(top, R.id.money_top_list), "读书人 112.34", "富翁 50.00");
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
        // The ad container has no children, yet the page still opens with its title.
        assertEquals(0, ((LinearLayout) ads.findViewById(R.id.gdt_layout)).getChildCount());
    }

    @Test
    public void shareBooksForIngots() {
        GetGoldByShareActivity share = launch(GetGoldByShareActivity.class, null);
        List<String> books = rows(share, R.id.book_list);
        assertEquals(4, books.size());
        assertTrue(books.get(0), books.get(0).startsWith("青石巷的灯"));
        RecyclerView list = (RecyclerView) share.findViewById(R.id.book_list);
        // Share on the first book opens a share-way dialog whose WeChat choice must respond to a
        // tap.
        list.getChildAt(0).findViewById(R.id.share).performClick();
        settle();
        tap(dialog(share, ""), R.id.share_wx);
    }

    @Test
    public void claimAFreeBookAndAskFriendsForHelp() {
        for (int i = 0; i < 3; i++) {
            // Three helpers on book 1001, plus removing it from the reader's bought books, leave
            // its row offering the claim button.
            welfare().help(reader.id, "1001", "helper" + i);
        }
        reader.boughtBooks.remove("1001");
        ShareGetBookActivity free = launch(ShareGetBookActivity.class, null);
        List<String> books = rows(free, R.id.free_books_rv);
        assertEquals(2, books.size());
        assertTrue(books.get(0), books.get(0).startsWith("青石巷的灯") && books.get(0).endsWith("立即领取"));
        assertTrue(books.get(1), books.get(1).endsWith("好友助力"));

        RecyclerView list = (RecyclerView) free.findViewById(R.id.free_books_rv);
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        settle();
        assertEquals("领取成功", toast());
        assertTrue(reader.boughtBooks.contains("1001"));
        assertTrue(rows(free, R.id.free_books_rv).get(0).endsWith("已领取"));
        // a row holder that showed the friends-help row, reused for the claimed row, asks nothing
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created with the friends-help row's view type, bound to that row and then
        // rebound to the claimed row. Its click must follow the latest binding, so no share dialog
        // may appear.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.btn).performClick();
        settle();
        assertNull(free.getFragmentManager().findFragmentByTag("ChoiceShareWayDialog"));

        list.getChildAt(1).findViewById(R.id.btn).performClick();
        settle();
        // The row still lacking help opens the share-way dialog to ask friends.
        dialog(free, "ChoiceShareWayDialog");

        // The received filter leaves only the claimed book.
        click(free, R.id.received_books);
        books = rows(free, R.id.free_books_rv);
        assertEquals(1, books.size());
        assertTrue(books.get(0), books.get(0).startsWith("青石巷的灯") && books.get(0).endsWith("已领取"));
    }
}
