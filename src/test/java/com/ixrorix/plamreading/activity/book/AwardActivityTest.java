/*
 * Drives AwardActivity against the stub server with the seed user 10001 logged in, and checks the
 * user's bi balance on the server after each reward. The rewards then feed the rewarder count,
 * AwardRankActivity and the rewarder's PersonalInfoActivity. Each of these screens is started from
 * the intent the previous one recorded. Every test logs out afterwards.
 */
package com.ixrorix.plamreading.activity.book;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.personal.PersonalInfoActivity;
import com.ixrorix.plamreading.entity.BookDetailsEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rewarding a book: preset and custom amounts, the rewarders, the ranking, a rewarder's profile.
 */
public class AwardActivityTest extends AppTestCase {

    @After
    public void logOut() {
        // Settles first so requests still running finish before the session is cleared.
        settle();
        MainApplication.getInstance().setUserInfo(null);
    }

    @Test
    public void rewardsPresetAndCustomAmountsThenRanking() {
        Store.User user = server.store.users.get("10001");
        // The balance is set on the server before login, so the session starts at 500.
        user.bi = 500;
        login();
        BookDetailsEntity.ResultBean.BookInfoBean book = new Gson().fromJson(
                "{\"id\":\"1002\",\"title\":\"星河渡口\",\"pic\":\"\"}", BookDetailsEntity.ResultBean.BookInfoBean.class);
        // The book goes in under AwardActivity.MapKey, and its title fills the heading.
        AwardActivity award = launch(AwardActivity.class, Collections.singletonMap(AwardActivity.MapKey, book));
        assertEquals("为《星河渡口》打赏", text(award, R.id.award_title));
        ((GridView) award.findViewById(R.id.award_num)).getChildAt(0).performClick();
        settle();
        // The first preset costs 100: 500 - 100 = 400.
        assertEquals(400, user.bi);
        click(award, R.id.other_bi);
        DialogFragment other = (DialogFragment) award.getFragmentManager().findFragmentByTag("award_other");
        ((EditText) other.getView().findViewById(R.id.award_other_num)).setText("66");
        other.getView().findViewById(R.id.award_other_ok).performClick();
        settle();
        // The custom 66 gives 400 - 66 = 334.
        assertEquals(334, user.bi);

        AwardActivity again = launch(AwardActivity.class, Collections.singletonMap(AwardActivity.MapKey, book));
        // Two rewards from one user count as one rewarder.
        assertEquals("1人打赏 >", text(again, R.id.rank_all_num));
        click(again, R.id.rank_all_num);
        Intent rankIntent = shadowOf(again).getNextStartedActivity();
        AwardRankActivity rank = Robolectric.buildActivity(AwardRankActivity.class, rankIntent).setup().get();
        ListView list = rank.findViewById(R.id.list_view);
        assertTrue(texts(list).contains("读书人"));
        // The row shows the user's total, 100 + 66 = 166.
        assertTrue(texts(list).contains("166"));
        // Tapping the row opens that rewarder's profile, which shows the same total.
        list.getChildAt(0).performClick();
        Intent profile = shadowOf(rank).getNextStartedActivity();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, profile).setup().get();
        settle();
        assertEquals("读书人", text(info, R.id.personal_info_name));
        assertEquals("打赏 166 书币", text(info, R.id.personal_info_award));
    }

    @Test
    public void withoutTheBookAPresetAmountSendsNoReward() {
        Store.User user = server.store.users.get("10001");
        user.bi = 500;
        login();
        // Without a map there is no book to reward, so the balance must stay at 500.
        AwardActivity award = launch(AwardActivity.class, null);
        ((GridView) award.findViewById(R.id.award_num)).getChildAt(0).performClick();
        settle();
        assertEquals(500, user.bi);
    }
}
