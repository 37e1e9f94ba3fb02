/*
 * Checks the about screen, the terms screen and the contact screen. The about screen shows the app
 * name and version, rates the app through a market intent, and opens the terms screen and the
 * contact screen. Its share listener holds the screen only weakly, so once that reference is
 * cleared, share callbacks show no toast. The contact screen opens QQ through a uin link, and
 * shows a toast instead when nothing can handle the link.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;

import com.ixrorix.plamreading.AppTestCase;
import com.ixrorix.plamreading.R;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other-version about, rule and contact screens.
 */
public class AboutActivityTest extends AppTestCase {

    @Test
    public void aboutRatesAndOpensTermsAndContact() {
        AboutActivity about = launch(AboutActivity.class, null);
        assertEquals("关于我们", text(about, R.id.navigation_title));
        // The label is the app name and two spaces, followed by a version that is not fixed here.
        assertTrue(text(about, R.id.tv_version).startsWith("掌读看书  "));

        click(about, R.id.view_evaluation);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));

        click(about, R.id.view_service_rule);
        Intent rule = shadowOf(about).getNextStartedActivity();
        // The terms screen is built from the intent that the about screen started, so its title
        // comes from what that intent carries.
        RuleActivity terms = Robolectric.buildActivity(RuleActivity.class, rule).setup().get();
        assertEquals("服务条款", text(terms, R.id.navigation_title));

        click(about, R.id.view_contact_us);
        assertEquals(ContactActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAnsweringAfterTheScreenIsGoneShowsNoToast() throws Exception {
        AboutActivity about = launch(AboutActivity.class, null);
        Field field = AboutActivity.class.getDeclaredField("shareListener");
        field.setAccessible(true);
        UMShareListener listener = (UMShareListener) field.get(about);
        Field ref = listener.getClass().getDeclaredField("activityRef");
        ref.setAccessible(true);
        ((WeakReference<?>) ref.get(listener)).clear(); // the closed screen was collected
        listener.onResult(SHARE_MEDIA.QQ);
        listener.onError(SHARE_MEDIA.QQ, null);
        listener.onCancel(SHARE_MEDIA.QQ);
        // None of the three callbacks may toast when its screen is gone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactOpensQqOrSaysItIsMissing() {
        ContactActivity contact = launch(ContactActivity.class, null);
        assertEquals("联系我们", text(contact, R.id.navigation_title));
        click(contact, R.id.tv_qq_0);
        assertTrue(shadowOf(contact).getNextStartedActivity().getDataString().contains("uin=1000000001"));

        // With this set, Robolectric's startActivity throws ActivityNotFoundException when no
        // activity can handle the intent, which is what happens when QQ is not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(contact, R.id.tv_qq_1);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        // The screen catches the failure, shows a toast and stays open.
        assertTrue(!contact.isFinishing());
    }
}
