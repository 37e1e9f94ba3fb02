/*
 * Checks that tapping the female choice on the gender screen stores "2" as the sex both in
 * Constants and in local shared preferences, then starts the main screen and finishes the gender
 * screen.
 */
package com.ixrorix.plamreading.activity.personal;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gender choice: the channel is kept and the main screen opens.
 */
public class GenderActivityTest extends PersonalTestCase {

    @Test
    public void choosingFemaleKeepsTheChannelAndOpensTheMainScreen() {
        GenderActivity activity = launch(GenderActivity.class, null);
        click(activity, R.id.iv_genderFemale);
        assertEquals("2", Constants.getSex());
        // The default "1" means a missing key fails this check instead of passing by chance.
        assertEquals("2", SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, "1"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Sets the static sex back to "1" so later tests in the same process do not inherit the
        // female choice. This line runs only when every assertion above has passed.
        Constants.sex = "1";
    }
}
