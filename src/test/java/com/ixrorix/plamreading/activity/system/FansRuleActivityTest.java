/*
 * Checks the fan-level table as shown by two screens, the rule page's list and the intro page's
 * list, both holding FansBean rows with a name and a numeric threshold. The loop walks every row
 * of the first list and requires each threshold to be strictly greater than the one before,
 * starting from zero.
 */
package com.ixrorix.plamreading.activity.system;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.personal.FansIntroActivity;
import com.ixrorix.plamreading.bean.FansBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fan levels, on the main-version page and on the other-version one.
 */
public class FansRuleActivityTest extends AppTestCase {

    @Test
    public void theFanLevelsRiseInOrder() {
        FansRuleActivity rule = launch(FansRuleActivity.class, null);
        ListAdapter adapter = ((ListView) rule.findViewById(R.id.rule_lv)).getAdapter();
        assertEquals(12, adapter.getCount());
        assertTrue(texts(rule.findViewById(R.id.rule_lv)).containsAll(java.util.Arrays.asList("无名", "书虫", "500")));
        long last = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getValue returns text, so it is parsed; a non-numeric value fails the test with
            // NumberFormatException.
            long value = Long.parseLong(((FansBean) adapter.getItem(i)).getValue());
            assertTrue(((FansBean) adapter.getItem(i)).getName(), value > last);
            last = value;
        }

        FansIntroActivity intro = launch(FansIntroActivity.class, null);
        assertEquals("粉丝值说明", text(intro, R.id.navigation_title));
        ListAdapter introAdapter = ((ListView) intro.findViewById(R.id.lv_fans)).getAdapter();
        assertEquals(12, introAdapter.getCount());
        // Index 10 is the eleventh of the twelve levels.
        assertEquals("书神", ((FansBean) introAdapter.getItem(10)).getName());
        assertEquals("700000", ((FansBean) introAdapter.getItem(10)).getValue());
    }
}
