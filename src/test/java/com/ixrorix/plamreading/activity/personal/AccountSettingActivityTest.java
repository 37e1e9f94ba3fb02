/*
 * Checks the account settings screen. A nickname is edited in ChangeNickNameActivity, which
 * returns result code 7799 with the new name, and the result must update the server's user, the
 * settings row and Constants.UserInfo, while an empty name is refused. Logging out ends the
 * session both on the server and in Constants, and closes the screen.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.widget.EditText;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.system.ChangeNickNameActivity;
import com.ixrorix.plamreading.publics.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account settings: the nickname through ChangeNickNameActivity (result 7799), and logging out.
 */
public class AccountSettingActivityTest extends AppTestCase {

    @Test
    public void changeTheNickname() {
        Store.User user = login(server.store.newUser("nick", "旧名字"));
        AccountSettingActivity settings = launch(AccountSettingActivity.class, null);
        assertEquals("旧名字", text(settings, R.id.nick_name_tv));

        click(settings, R.id.nick_name_layout);
        // Takes the pending for-result intent off the queue. The same intent is handed back with
        // the result later.
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class, edit).setup().get();
        assertEquals("旧名字", ((EditText) nick.findViewById(R.id.nike_name_et)).getText().toString());
        ((EditText) nick.findViewById(R.id.nike_name_et)).setText("  新名字 ");
        click(nick, R.id.save);
        assertEquals(7799, shadowOf(nick).getResultCode());

        // Robolectric does not pass results between activities that were built separately, so the
        // result is delivered to the settings screen by hand.
        shadowOf(settings).receiveResult(edit, 7799, shadowOf(nick).getResultIntent());
        settle();
        assertEquals("新名字", user.contact);
        assertEquals("新名字", text(settings, R.id.nick_name_tv));
        assertEquals("新名字", Constants.UserInfo.getResult().getContact());

        // An empty name gets a toast and leaves the stored nickname as it was.
        shadowOf(settings).receiveResult(edit, 7799, new Intent().putExtra("name", ""));
        settle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", user.contact);
    }

    @Test
    public void logOut() {
        Store.User user = login(server.store.newUser("leaver", "要走的人"));
        AccountSettingActivity settings = launch(AccountSettingActivity.class, null);
        click(settings, R.id.logout_tv);
        assertFalse(Constants.isLogin());
        // The server empties the user's token on logout.
        assertEquals("", user.token);
        assertTrue(settings.isFinishing());
        Constants.init();
        // Even after Constants rebuilds its state with init(), the user is still logged out, so
        // logging out also cleared whatever init() reads.
        assertFalse(Constants.isLogin());
    }
}
