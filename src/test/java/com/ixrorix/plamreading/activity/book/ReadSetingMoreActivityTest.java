/*
 * Launches ReadSetingMoreActivity for book 1003, switches auto-buy on and off while checking the
 * preference stored under AUTO_BUY plus the book id, then opens the error-report dialog tagged
 * "post error".
 */
package com.ixrorix.plamreading.activity.book;

import android.widget.Switch;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The reader's more settings: auto-buy per book (off until chosen, as the reader reads it) and
 * the error report.
 */
public class ReadSetingMoreActivityTest extends AppTestCase {

    @Test
    public void autoBuyPerBookAndErrorReport() {
        ReadSetingMoreActivity settings = launch(ReadSetingMoreActivity.class, Collections.singletonMap("book_id", "1003"));
        Switch autoBuy = settings.findViewById(R.id.is_auto_buy);
        assertTrue(autoBuy.isShown());
        assertFalse(autoBuy.isChecked());
        autoBuy.performClick();
        // The default is false here and true in the next read, so each result proves a value was
        // written rather than absent.
        assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + "1003", false));
        autoBuy.performClick();
        assertFalse(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + "1003", true));
        click(settings, R.id.post_error);
        assertNotNull(settings.getFragmentManager().findFragmentByTag("post error"));
    }
}
