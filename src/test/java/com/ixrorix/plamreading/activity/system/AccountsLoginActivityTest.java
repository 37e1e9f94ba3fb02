/*
 * Checks the login screen's account-and-password path, with its empty-field and wrong-password
 * toasts, and the forgotten-password link. Third-party login is checked for two platforms. For
 * each, the test asks UMShareAPI for platform info, and its onComplete passes openid, ids, name,
 * picture and gender to PublicApiUtils.loginByThirdParty. After settle, the user must be logged in
 * and that platform's login request must have been sent.
 */
package com.ixrorix.plamreading.activity.system;

import android.app.Activity;
import android.widget.EditText;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.personal.FindPassWordActivity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in: with account and password, and with QQ / WeChat through the sign-in stand-in.
 */
public class AccountsLoginActivityTest extends AppTestCase {

    /**
     * Both fields are set on every call, so each attempt uses exactly the given pair and not text
     * left from the previous one.
     */
    private void type(Activity activity, String name, String psw) {
        ((EditText) activity.findViewById(R.id.name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.psw_et)).setText(psw);
        click(activity, R.id.login_tv);
    }

    @Test
    public void logInWithAccountAndPassword() {
        // Clears any user set earlier so isLogin starts out false.
        MainApplication.getInstance().setUserInfo(null);
        // Gives the new Store user the password that the final attempt types.
        server.store.newUser("login1", "登录者").password = "secret1";
        AccountsLoginActivity login = launch(AccountsLoginActivity.class, null);

        type(login, "", "secret1");
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        type(login, "login1", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the screen open and leaves the app logged out.
        type(login, "login1", "wrong1");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isLogin());
        assertFalse(login.isFinishing());

        type(login, "login1", "secret1");
        // A successful login stores the server's user, whose contact is the name given at
        // creation, then returns RESULT_OK and finishes.
        assertTrue(Constants.isLogin());
        assertEquals("登录者", Constants.UserInfo.getResult().getContact());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void forgotPasswordOpensTheResetScreen() {
        AccountsLoginActivity login = launch(AccountsLoginActivity.class, null);
        click(login, R.id.forget_psw);
        assertEquals(FindPassWordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithQqAndWeChat() {
        // Each platform starts logged out on its own freshly launched screen.
        for (final SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN}) {
            MainApplication.getInstance().setUserInfo(null);
            final AccountsLoginActivity host = launch(AccountsLoginActivity.class, null);
            UMShareAPI.get(host).getPlatformInfo(host, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA p) {
                }

                @Override
                public void onComplete(SHARE_MEDIA p, int action, Map<String, String> data) {
                    // QQ is passed as type 1 with uid as its second id; the other platform is
                    // passed as type 3 with unionid.
                    boolean qq = p == SHARE_MEDIA.QQ;
                    PublicApiUtils.loginByThirdParty(host, qq ? 1 : 3, data.get("openid"),
                            qq ? data.get("uid") : data.get("unionid"), data.get("screen_name"),
                            data.get("profile_image_url"), data.get("gender"), false, true);
                }

                @Override
                public void onError(SHARE_MEDIA p, int action, Throwable t) {
                }

                @Override
                public void onCancel(SHARE_MEDIA p, int action) {
                }
            });
            // settle runs the info callback and the login request it sends.
            settle();
            assertTrue(platform.name(), Constants.isLogin());
            // The request for this platform must carry a usid that begins with the platform's
            // lowercase name, qq or weixin.
            assertTrue(lastRequest(platform == SHARE_MEDIA.QQ ? "member_login_qq.php" : "member_login_wx.php")
                    .param("usid").startsWith(platform.name().toLowerCase()));
        }
    }
}
