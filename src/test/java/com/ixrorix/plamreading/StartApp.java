/*
 * Smoke test of a cold start. It resolves the launcher activity from the manifest instead of
 * naming it, starts it against the stub server and settles. It then gathers the texts actually on
 * screen, prints them and renders the decor view into a PNG. Finally it checks that the launcher
 * is MainActivity, that the five bottom tabs are shown, and that the 男生/女生 choices are visible.
 */
package com.ixrorix.plamreading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start (README, "Start"): with the stand-in running, creates the Application and launches
 * the manifest's launcher activity, lets the main looper settle, prints the texts on the screen
 * and saves the screen to target/screen.png. Run alone: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void startShowsFiveTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // which the next assertion reports.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        // The class is loaded by name so the test follows whatever the manifest declares.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        settle();

        View decor = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        onScreen(decor, shown);
        System.out.println("Screen of " + type.getSimpleName() + ": " + shown);
        // Drawing relies on the NATIVE graphics mode set on the class; the decor must already be
        // laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "screen.png");
        // Creates the target directory if it is missing, so the write does not fail on a fresh
        // build tree.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());

        assertEquals("MainActivity", type.getSimpleName());
        // Tab labels are matched as whole texts, so each must be its own TextView on screen.
        for (String tab : new String[]{"书架", "精选", "书城", "赚钱", "我的"}) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }
        assertTrue(shown.toString(), shown.contains("男生") && shown.contains("女生"));
    }

    /** The texts of the shown TextViews with a part on the screen, in tree order. */
    private static void onScreen(View view, List<String> out) {
        // Unlike AppTestCase.collect, views with an empty global visible rect are skipped along
        // with their children, so only text with some part inside the window is listed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
