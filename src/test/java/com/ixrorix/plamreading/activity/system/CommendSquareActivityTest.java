/*
 * Exercises the comment square screen through its tab strip and view pager. It logs in a
 * stub-server user, checks both tab titles and their colours, and counts the rows each page's
 * comment list holds. It then repeats the second page with no user info. The two private helpers
 * read state straight from the views: one reaches a page's fragment by its index in the fragment
 * manager, the other finds a tab title by its text.
 */
package com.ixrorix.plamreading.activity.system;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.fragment.CommentSquareFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The comment square's two tabs: everyone's comments, and mine.
 */
public class CommendSquareActivityTest extends AppTestCase {

    private static int shown(CommendSquareActivity activity, int page) {
        // The page index is used directly as the position in the fragment manager's list, which
        // holds only while fragments are added in page order.
        CommentSquareFragment fragment = (CommentSquareFragment) activity.getSupportFragmentManager().getFragments().get(page);
        return ((RecyclerView) fragment.getView().findViewById(R.id.comment_list)).getAdapter().getItemCount();
    }

    private static int colour(CommendSquareActivity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under the tab strip whose text matches the title; the first match is
        // taken as that tab's label.
        activity.findViewById(R.id.sliding_tab_layout).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) found.get(0)).getCurrentTextColor();
    }

    @Test
    public void theSquareAndMyComments() {
        login(server.store.users.get("10001"));
        CommendSquareActivity square = launch(CommendSquareActivity.class, null);
        List<String> texts = texts(square.findViewById(R.id.sliding_tab_layout));
        assertTrue(texts.toString(), texts.contains("书评广场") && texts.contains("我的"));
        // The selected first tab and the unselected second one are told apart by their text colour
        // alone.
        assertEquals(0xFFFF8A00, colour(square, "书评广场"));
        assertEquals(0xFF999999, colour(square, "我的"));
        assertEquals(3, shown(square, 0));
        assertTrue(texts(square.findViewById(R.id.comment_square_vp)).contains("修表铺那一段写得真温柔。"));

        ((ViewPager) square.findViewById(R.id.comment_square_vp)).setCurrentItem(1);
        // Paging must be followed by settle() before the second page's list is counted.
        settle();
        assertEquals(1, shown(square, 1));
        // The mine page asks for the logged-in user's comments, so the uid sent must be the one
        // passed to login above.
        assertEquals("10001", lastRequest("api/comment/mine").param("uid"));

        MainApplication.getInstance().setUserInfo(null);
        CommendSquareActivity loggedOut = launch(CommendSquareActivity.class, null);
        ((ViewPager) loggedOut.findViewById(R.id.comment_square_vp)).setCurrentItem(1);
        settle();
        // With no user info the mine page shows an empty list rather than the single comment seen
        // while logged in.
        assertEquals(0, shown(loggedOut, 1));
    }
}
