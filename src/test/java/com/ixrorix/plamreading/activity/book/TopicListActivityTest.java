/*
 * Launches TopicListActivity with id 1, then checks its title, its intro, a tag shown in the list
 * and the adapter's four rows. Clicking position 2 must start BookDetailActivity with book 1002 in
 * its map extra.
 */
package com.ixrorix.plamreading.activity.book;

import android.content.Intent;
import android.widget.ListView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic book list: header, tags, books; a book opens its detail.
 */
public class TopicListActivityTest extends AppTestCase {

    @Test
    public void showsTheListAndOpensABook() {
        TopicListActivity topic = launch(TopicListActivity.class, Collections.singletonMap("id", "1"));
        assertEquals("温暖治愈书单", text(topic, R.id.custom_title));
        assertEquals("读完心里亮一盏灯的故事。", text(topic, R.id.topic_intro_tv));
        ListView list = topic.findViewById(R.id.topic_list_lv);
        assertTrue(texts(list).contains("治愈"));
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The map is checked through its string form, so only the presence of the book_id entry is
        // asserted.
        assertTrue(String.valueOf(detail.getExtras().get("map")).contains("book_id=1002"));
    }
}
