package com.ixrorix.plamreading.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading preference and the complete-material screens.
 */
public class PersonalProfileTest extends AppTestCase {

    @Test
    public void preferenceReturnsTheChosenCategories() {
        ChoosePreferenceActivity activity = launch(ChoosePreferenceActivity.class, null);
        ViewGroup female = (ViewGroup) activity.findViewById(R.id.ftl_female);
        ViewGroup male = (ViewGroup) activity.findViewById(R.id.ftl_male);
        assertEquals("现实", texts(female).get(0));
        assertEquals("都市", texts(male).get(0));

        // choosing a tag and clearing it again leaves nothing chosen
        female.getChildAt(0).performClick();
        female.getChildAt(0).performClick();
        click(activity, R.id.navigation_checkAll);
        assertEquals("您还没有选择阅读偏好", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getResultIntent());

        male.getChildAt(0).performClick();
        male.getChildAt(1).performClick();
        click(activity, R.id.navigation_checkAll);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("都市,玄幻,", shadowOf(activity).getResultIntent().getStringExtra("preference_data"));
    }

    @Test
    public void completeMaterialCollectsSexBirthdayCityAndPreference() {
        CompleteMaterialActivity activity = launch(CompleteMaterialActivity.class, null);
        click(activity, R.id.navigation_checkAll);
        assertEquals("您还有资料信息未补充完整", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.ll_setting_sex);
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        sexDialog.findViewById(R.id.tv_female).performClick();
        assertEquals("女", text(activity, R.id.tv_sex));

        click(activity, R.id.ll_setting_birthday);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), text(activity, R.id.tv_birthday));

        click(activity, R.id.ll_setting_city);
        AlertDialog cityPicker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("城市选择", shadowOf(cityPicker).getTitle().toString());
        cityPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("北京市北京市东城区", text(activity, R.id.tv_city));

        click(activity, R.id.ll_setting_preference);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePreferenceActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("preference_data", "都市,"));
        assertEquals("已选择", text(activity, R.id.tv_preference));

        click(activity, R.id.navigation_checkAll);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("女", result.getCharSequenceExtra("user_sex").toString());
        assertEquals("北京市北京市东城区", result.getCharSequenceExtra("user_city").toString());
        assertEquals("都市,", result.getStringExtra("preference_data"));
    }
}
