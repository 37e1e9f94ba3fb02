/*
 * Calls the shared request helpers of `PublicApiUtils` and `NetParams` directly against the server
 * and checks what they store and send. They cover request signing, account and third-party login,
 * an expired token (code 1006), the version check, and the hourly ingot claim. Each test starts
 * logged out, and most settle after a call so its callback has run before asserting. The hourly
 * test listens on EventBus for message 202, and it shifts the server clock so that both claims
 * fall in the same hour.
 */
package com.ixrorix.plamreading.publics;

import android.app.Activity;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.entity.UpdateEntity;
import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.utils.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import stubserver.CoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The common calls: signing, logins, the expired token (1006), version check, hourly ingots. */
public class PublicApiUtilsTest extends AppTestCase {
    /**
     * A one-element array, so the anonymous `VersionResult` can store the entity it is handed.
     */
    private final UpdateEntity[] update = new UpdateEntity[1];

    @Before
    public void loggedOut() {
        // Starts each test logged out, so a login from an earlier test does not carry over.
        MainApplication.getInstance().setUserInfo(null);
    }

    private String post(String url, Map<String, String> params) {
        final String[] body = new String[1];
        // The callback writes into a one-element array, since the anonymous class cannot assign a
        // local variable.
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                body[0] = response;
            }
        });
        settle();
        // Returns the response body after settling, or null when the request failed, because
        // `onError` stores nothing.
        return body[0];
    }

    @Test
    public void signedRequestAcceptedAndWrongKeyRefused() {
        Map<String, String> params = NetParams.getMap();
        // `KEY` is computed from the `VERIFY` time. A key computed from any other value ("12345"
        // below) must get code 1001 instead of 200.
        params.put(NetParams.VERIFY, NetParams.getProofReadingTime());
        params.put(NetParams.KEY, NetParams.getKey(params.get(NetParams.VERIFY)));
        assertTrue(post("https://api.reader.example/share_link.php", params).contains("\"code\":200"));
        params.put(NetParams.KEY, NetParams.getKey("12345"));
        assertTrue(post("https://api.reader.example/share_link.php", params).contains("\"code\":1001"));
    }

    @Test
    public void accountLoginStoresUserAndSurvivesReload() {
        Activity loginPage = Robolectric.buildActivity(Activity.class).setup().get();
        PublicApiUtils.loginByAccounts(loginPage, "reader", "654321");
        settle();
        // A wrong password leaves the app logged out and shows the server's error text as a toast.
        assertFalse(Constants.isLogin());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        PublicApiUtils.IsOnBackPressed();
        PublicApiUtils.loginByAccounts(loginPage, "reader", "123456");
        settle();
        assertTrue(Constants.isLogin());
        assertEquals("10001", Constants.UserInfo.getResult().getId());
        // A successful login finishes the activity that asked for it.
        assertTrue(loginPage.isFinishing());
        // The password is sent as entered, in a form field named `password`.
        assertEquals("123456", lastRequest("p/member_login.php").param("password"));

        // Replacing the user with an empty one and calling `init` must restore the logged-in user,
        // so the login was persisted.
        Constants.UserInfo = new UserInfoEntity();
        Constants.init();
        assertTrue(Constants.isLogin());
        assertEquals("10001", Constants.UserInfo.getResult().getId());
    }

    @Test
    public void expiredTokenLogsOutOrLogsInAgainAtStart() {
        login();
        server.store.users.get("10001").bi = 777;
        PublicApiUtils.refreshMoney(null);
        settle();
        // `refreshMoney` copies the server's coin balance (777) into the local user.
        assertEquals(777, Constants.UserInfo.getResult().getBi());

        MainApplication.getInstance().setToken("expired");
        PublicApiUtils.refreshMoney(null);
        settle();
        // An expired token is still sent as given. The answer logs the app out and shows the
        // expiry toast.
        assertEquals("expired", lastRequest("p/member_info.php").param("token"));
        assertFalse(Constants.isLogin());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        login();
        MainApplication.getInstance().setToken("expired");
        // At start, `autoLogin` with an expired token logs in again and takes the server's current
        // token.
        PublicApiUtils.autoLogin(null);
        settle();
        assertTrue(Constants.isLogin());
        assertEquals(server.store.users.get("10001").token, Constants.UserInfo.getResult().getToken());
    }

    @Test
    public void thirdPartyLoginFindsTheSameAccount() {
        PublicApiUtils.loginByThirdParty(null, 3, "open-1", "union-1", "读者甲", "", "女", false, false);
        settle();
        String id = Constants.UserInfo.getResult().getId();
        MainApplication.getInstance().setUserInfo(null);
        // A second login with the same open and union ids must return the same account id, not a
        // new one.
        PublicApiUtils.loginByThirdParty(null, 3, "open-1", "union-1", "读者甲", "", "女", false, false);
        settle();
        assertEquals(id, Constants.UserInfo.getResult().getId());
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() {
        VersionResult result = new VersionResult() {
            @Override
            public void newVersion(UpdateEntity object) {
                update[0] = object;
            }
        };
        PublicApiUtils.checkVersion(result);
        settle();
        int own = AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // The first check is made while the server's latest code is left at its default. Its
        // answer's `vcode_last` equals the app's own version code.
        assertEquals(String.valueOf(own), update[0].getResult().getVcode_last());
        CoreApi.of(server).latestVersionCode = own + 1;
        PublicApiUtils.checkVersion(result);
        settle();
        // The server value is reset before the assert, so a failure cannot leave it raised for
        // later tests.
        CoreApi.of(server).latestVersionCode = 0;
        assertEquals(String.valueOf(own + 1), update[0].getResult().getVcode_last());
    }

    public static class Events {
        final List<Object[]> clock = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            // Message 202 carries an `Object[]`: the reward text first, then whether ingots were
            // granted.
            if (event.getMessage() == 202) {
                clock.add((Object[]) event.getData());
            }
        }
    }

    @Test
    public void hourlyIngotsOnlyOncePerHour() {
        login();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Offset equals 1800 minus now modulo 3600, so server time lands at half past the hour.
        // With now at 10 minutes past, the offset is 1200 s, so both claims fall in the same hour.
        CoreApi.of(server).clockOffsetSeconds = 1800 - System.currentTimeMillis() / 1000 % 3600;
        int before = server.store.users.get("10001").ingots;
        try {
            PublicApiUtils.getClockWelfare(null, 7200000L);
            settle();
            // A second claim 100000 ms later in the same hour is reported as not granted.
            PublicApiUtils.getClockWelfare(null, 7300000L);
            settle();
        } finally {
            CoreApi.of(server).clockOffsetSeconds = 0;
            EventBus.getDefault().unregister(events);
        }
        assertEquals("+10元宝", events.clock.get(0)[0]);
        assertEquals(true, events.clock.get(0)[1]);
        assertEquals(false, events.clock.get(1)[1]);
        // Only one claim adds `CLOCK_INGOTS`, and the stored claim time stays the first call's
        // 7200000.
        assertEquals(before + CoreApi.CLOCK_INGOTS, server.store.users.get("10001").ingots);
        assertEquals(7200000L, SharedPreferencesUtil.getLocalInstance().getLong(StaticKey.SharedPreferencesPKey.Clock_Welfare_Time, 0));
    }
}
