/*
 * Logs in a new Store user, opens the about screen, and checks what each entry starts: a market
 * rating intent, a support chat intent carrying the kefu_qq number, and the terms screen. Sharing
 * is tried twice by setting Constants.sShareDataEntityInvite to JSON whose picture first fails to
 * load from the test server and then loads. The progress dialog must close in the first case, and
 * a success dialog must appear in the second.
 */
package com.ixrorix.plamreading.activity.system;

import android.app.DialogFragment;
import android.content.Intent;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.personal.RuleActivity;
import com.ixrorix.plamreading.entity.ShareDataEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About us: rate, terms, share the invite poster, QQ support.
 */
public class AboutUsActivityTest extends AppTestCase {

    @Test
    public void rateTermsShareAndSupport() {
        Store.User user = server.store.newUser("sharer", "分享者");
        login(user);
        AboutUsActivity about = launch(AboutUsActivity.class, null);
        assertEquals("关于我们", text(about, R.id.base_title_tv));

        click(about, R.id.pf);
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        click(about, R.id.lx);
        // The chat intent's data must carry the number from the kefu_qq string resource.
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().contains("uin=" + about.getString(R.string.kefu_qq)));

        click(about, R.id.tk);
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), terms.getComponent().getClassName());
        // The terms intent is built into a real RuleActivity so its title can be checked.
        assertEquals("服务条款", text(Robolectric.buildActivity(RuleActivity.class, terms).setup().get(), R.id.navigation_title));

        // a background picture that fails to load ends the wait; the next share still goes out
        Constants.sShareDataEntityInvite = new JsonGenericsSerializable().transform("{\"code\":200,\"result\":{\"url\":\"http://share.reader.example/i?u=1\",\"img\":\""
                + server.baseUrl() + "/account/missing.png\"}}", ShareDataEntity.class);
        // Each share click uses the entity set just above it, so the field is replaced before
        // every attempt.
        click(about, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
        settle();
        assertFalse(about.progressDialog.isShowing());

        Constants.sShareDataEntityInvite = new JsonGenericsSerializable().transform("{\"code\":200,\"result\":{\"url\":\"http://share.reader.example/i?u=1\",\"img\":\""
                + server.baseUrl() + "/account/poster.png\"}}", ShareDataEntity.class);
        click(about, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
        settle();
        // The success dialog is a DialogFragment added with an empty tag, so that tag is used to
        // find it.
        DialogFragment done = (DialogFragment) about.getFragmentManager().findFragmentByTag("");
        assertNotNull("the share went out and its success dialog shows", done);
        assertEquals("分享成功", ((android.widget.TextView) done.getDialog().findViewById(R.id.error_txt)).getText().toString());
    }
}
