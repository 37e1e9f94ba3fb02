/*
 * Checks FindPassWordActivity in three modes. By default it resets a password: the phone number is
 * checked, a code is sent, then SetNewPassWordActivity takes a password typed twice. Opened from
 * account settings, it binds a phone and returns RESULT_OK. With activity_type 1 it binds a phone
 * with a password and logs the user in. The SMS codes are read from the server's store, so the
 * tests enter the code that was really sent. Each step's error toast is checked before the step is
 * redone with good input.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.publics.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reset a password by phone and SMS code; bind a phone to the account.
 */
public class FindPassWordActivityTest extends AppTestCase {

    /**
     * Overwrites the field with setText, with no key events, so any text watchers run once with
     * the full string.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void resetThePasswordByPhoneAndCode() {
        Store.User user = server.store.newUser("forgetful", "健忘");
        user.phone = "13900000011";
        user.password = "oldpass";
        FindPassWordActivity find = launch(FindPassWordActivity.class, null);
        assertEquals("找回密码", text(find, R.id.navigation_title));

        type(find, R.id.bindPhone_ET, "1390000001");
        click(find, R.id.getConfirmCodeTT);
        // Ten digits are refused before any code is sent.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.bindPhone_ET, "13900000011");
        click(find, R.id.getConfirmCodeTT);
        assertEquals("60s", text(find, R.id.getConfirmCodeTT));
        // Asking for a code starts a countdown at 60s and disables the button while it runs.
        assertFalse(find.findViewById(R.id.getConfirmCodeTT).isEnabled());
        String code = server.store.smsCodes.get("13900000011");
        // Picks a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        type(find, R.id.passWord_ET, "000000".equals(code) ? "111111" : "000000");
        click(find, R.id.nextStep_bt);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        type(find, R.id.passWord_ET, code);
        click(find, R.id.nextStep_bt);
        // The new-password screen is started for a result, and its intent is used to build it.
        Intent next = shadowOf(find).getNextStartedActivityForResult().intent;
        ActivityController<SetNewPassWordActivity> set = Robolectric.buildActivity(SetNewPassWordActivity.class, next).setup();
        type(set.get(), R.id.new_psw_et, "newpass1");
        type(set.get(), R.id.new_psw_again_et, "newpass2");
        click(set.get(), R.id.sure_tv);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(set.get(), R.id.new_psw_again_et, "newpass1");
        click(set.get(), R.id.sure_tv);
        // The server's password changes only once both fields match.
        assertEquals("newpass1", user.password);
        assertEquals(Activity.RESULT_OK, shadowOf(set.get()).getResultCode());

        shadowOf(find).receiveResult(next, Activity.RESULT_OK, null);
        // RESULT_OK from the new-password screen closes the reset screen too.
        assertTrue(find.isFinishing());
    }

    @Test
    public void bindAPhoneFromAccountSettings() {
        Store.User user = login(server.store.newUser("binder", "绑定者"));
        // Another account already owns this number, so binding it must be refused.
        server.store.newUser("taken", "已占").phone = "13900000022";
        ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        assertEquals("未绑定", text(settings.get(), R.id.phone_tv));
        click(settings.get(), R.id.phone_layout);
        Intent intent = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, intent).setup().get();
        settle();
        assertEquals("绑定手机", text(find, R.id.navigation_title));

        type(find, R.id.bindPhone_ET, "13900000022");
        click(find, R.id.getConfirmCodeTT);
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());

        type(find, R.id.bindPhone_ET, "13900000033");
        click(find, R.id.getConfirmCodeTT);
        type(find, R.id.passWord_ET, server.store.smsCodes.get("13900000033"));
        click(find, R.id.nextStep_bt);
        // In bind mode a correct code binds the phone at once, with no new-password step.
        assertEquals("13900000033", user.phone);
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // Pausing and resuming makes the settings screen read the phone number again.
        settings.pause().resume();
        assertEquals("13900000033", text(settings.get(), R.id.phone_tv));
    }

    @Test
    public void aVisitorBindsAPhoneWithA6To16Password() {
        Store.User user = login(server.store.newUser("visitor", "游客"));
        // activity_type 1 selects the visitor mode, which asks for a password along with the code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPassWordActivity.class).putExtra("activity_type", 1);
        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, intent).setup().get();
        type(find, R.id.bindPhone_ET, "13900000044");
        click(find, R.id.getConfirmCodeTT);
        type(find, R.id.passWord_ET, server.store.smsCodes.get("13900000044"));
        // Seventeen characters is one too many for the 6-16 rule.
        type(find, R.id.PassWord_ET, "12345678901234567");
        click(find, R.id.nextStep_bt);
        assertEquals("请输入6-16位字母或数字", ShadowToast.getTextOfLatestToast());

        // Sixteen characters, the upper limit, is accepted.
        type(find, R.id.PassWord_ET, "1234567890123456");
        click(find, R.id.nextStep_bt);
        assertEquals("1234567890123456", user.password);
        assertTrue(Constants.isLogin());
        assertEquals(user.id, Constants.UserInfo.getResult().getId());
        assertEquals("com.ixrorix.plamreading.activity.MainActivity",
                shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertTrue(find.isFinishing());
    }
}
