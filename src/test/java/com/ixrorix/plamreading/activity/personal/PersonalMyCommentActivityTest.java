/*
 * Opens the comment screen without waiting on the server, because the screen builds its list
 * itself, and checks its sixteen rows. A tap on the footer starts nothing and a tap on a row
 * starts the detail screen. That captured intent is then built into a real detail activity to
 * check its title, tags and content.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.widget.ListView;

import com.ixrorix.plamreading.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My comments (the list the screen builds itself) and one comment's detail.
 */
public class PersonalMyCommentActivityTest extends PersonalTestCase {

    @Test
    public void commentsListOpensOneCommentsDetail() {
        PersonalMyCommentActivity activity = launch(PersonalMyCommentActivity.class, null);
        assertEquals("我的评论", text(activity, R.id.navigation_title));
        ListView list = (ListView) activity.findViewById(R.id.loadMoreLV_comment);
        List<String> comments = rows(list);
        assertEquals(16, comments.size());
        assertTrue(comments.get(0).startsWith("宠妻攻略:狼性首席夜夜欢 · 青石  赞1 [爽文 虐恋 总裁 宠文]"));

        // a tap on the footer opens nothing
        list.performItemClick(null, 16, 16);
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalMyCommentDetailActivity.class.getName(), detail.getComponent().getClassName());

        // setClass resolves the component against the application, so the captured intent, extras
        // included, can build the detail activity directly.
        PersonalMyCommentDetailActivity shown = Robolectric.buildActivity(PersonalMyCommentDetailActivity.class,
                detail.setClass(RuntimeEnvironment.getApplication(), PersonalMyCommentDetailActivity.class)).setup().get();
        // settle lets work the detail posts during startup finish before its texts are read.
        settle();
        assertEquals("评论详情", text(shown, R.id.base_title_tv));
        assertEquals("宠妻攻略:狼性首席夜夜欢", text(shown, R.id.comment_detail_title));
        assertEquals("爽文 虐恋 总裁 宠文", text(shown, R.id.comment_detail_tags));
        assertTrue(text(shown, R.id.comment_detail_content).startsWith("刚刚回国就被霸王硬上弓"));
    }
}
