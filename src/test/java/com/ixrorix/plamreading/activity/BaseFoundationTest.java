/*
 * Tests of the base layer that no single screen owns. They cover the login session's round trip
 * through MainApplication and Constants, and the decoding of Base64 chapter text. They also cover
 * the map handed to a BaseActivity subclass, and the OkHttp client sending any host to the
 * configured server.
 */
package com.ixrorix.plamreading.activity;

import android.content.Intent;
import android.util.Base64;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.MD5;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foundation: login state and its storage, chapter text decoding, handing a map to the next
 * screen, and the server redirect.
 */
public class BaseFoundationTest extends AppTestCase {

    /** A page that notes what mMap held when setRootView ran. */
    public static class PageActivity extends BaseActivity {
        /**
         * Captured before initRootView so the test can show mMap is already filled when
         * setRootView is called.
         */
        Object pageAtSetRootView;

        @Override
        public void setRootView() {
            pageAtSetRootView = mMap.get("page");
            // A framework layout is enough, because the test only inspects the map.
            initRootView(android.R.layout.simple_list_item_1);
        }

        @Override
        public void doSomethingOnCreate() {
            showRootView();
        }

        @Override
        public void doSomethingOnResume() {
        }

        @Override
        public void reLoadData() {
        }
    }

    @Test
    public void loginIsStoredAndSurvivesRestart() {
        // With no stored user, init must report logged out.
        MainApplication.getInstance().setUserInfo(null);
        Constants.init();
        assertFalse(Constants.isLogin());

        UserInfoEntity user = new JsonGenericsSerializable().transform(
                "{\"code\":200,\"result\":{\"id\":\"7\",\"token\":\"tk\",\"bi\":300}}", UserInfoEntity.class);
        MainApplication.getInstance().setUserInfo(user);
        // Emptying the in-memory entity mimics a restart, so init must reload the user from what
        // setUserInfo stored.
        Constants.UserInfo = new UserInfoEntity();
        Constants.init();
        assertTrue(Constants.isLogin());
        assertEquals("7", MainApplication.getInstance().getUid());
        // bi 300 comes from the JSON, which shows the reloaded entity, not the emptied one, is now
        // in Constants.
        assertEquals(300, Constants.UserInfo.getResult().getBi());
    }

    @Test
    public void chapterTextDecodes() {
        // A CRLF line break and non-ASCII text check that line breaks and UTF-8 survive decoding.
        String text = "第一章\r\n他推开门。";
        // NO_WRAP keeps the Base64 on one line with no inserted newlines.
        String sent = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals(text, MD5.DecipheringArtical(sent));
    }

    @Test
    public void mapIsCopiedAtCallTimeIntoMMap() {
        MapUtils.clear();
        MapUtils.getMap().put("page", 1);
        SkipActivityUtil.DoSkipToActivityByClass(RuntimeEnvironment.getApplication(), PageActivity.class, MapUtils.getMap());
        // Changed after the call: the started page must still see 1, which shows the map was
        // copied when the intent was built.
        MapUtils.getMap().put("page", 2);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs onCreate, and the first assertion shows mMap is filled from the intent before
        // setRootView.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        assertEquals(1, page.pageAtSetRootView);
        assertEquals(1, page.mMap.get("page"));
    }

    @Test
    public void requestsGoToTheServerSetting() throws Exception {
        // The URL names an unreachable host; the request still being recorded by the stub server
        // shows the client sends requests to the server setting.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(
                new Request.Builder().url("http://example.invalid/x?y=1").build()).execute().close();
        // Query parameters are recorded by name, and the recorded path keeps no host part.
        assertEquals("1", lastRequest("/x").params.get("y"));
        assertEquals("/x", lastRequest("/x").path);
    }
}
