/*
 * Maps a theme number to a page colour and a text colour by indexing the parallel BG and TEXT
 * arrays, with -1 picking the night pair. The set methods apply those colours to a page view or to
 * any View. getThemeDrawable turns the page colour into a bitmap that PageWidget hands to the page
 * factory.
 */
package com.ixrorix.plamreading.read.manager;

import android.graphics.Bitmap;
import android.view.View;

import com.ixrorix.plamreading.read.readview.BaseReadView;

/**
 * Reading themes: 0 white, 1 yellow, 2 green, 3 blue (the swatches), 4 and up the more-themes
 * grid, -1 night. Each has a page colour and a text colour.
 */
public class ThemeManager {
    public static final int NIGHT = -1;
    private static final int[] BG = {0xFFF5F5F5, 0xFFF5EBCC, 0xFFCCE8CF, 0xFFD6E4F0,
            0xFFF8E0E6, 0xFFE0E0E0, 0xFFEADBC0, 0xFFD0D9C7};
    private static final int[] TEXT = {0xFF333333, 0xFF4A3B20, 0xFF263A28, 0xFF22313F,
            0xFF4A2A33, 0xFF303030, 0xFF3E3020, 0xFF2E3A2A};
    private static final int NIGHT_BG = 0xFF1E1E1E, NIGHT_TEXT = 0xFF8A8A8A;

    /**
     * Number of themes, night not counted.
     */
    public static int count() {
        return BG.length;
    }

    public static int getThemeBgColor(int theme) {
        // Any other number outside 0..count()-1 falls back to theme 0; e.g. 9 or -2 gives BG[0],
        // while -1 gives NIGHT_BG.
        return theme < 0 || theme >= BG.length ? (theme == NIGHT ? NIGHT_BG : BG[0]) : BG[theme];
    }

    public static int getThemeTextColor(int theme) {
        return theme < 0 || theme >= TEXT.length ? (theme == NIGHT ? NIGHT_TEXT : TEXT[0]) : TEXT[theme];
    }

    /**
     * Text and footer colours of the page view.
     */
    public static void setThemeColor(BaseReadView view, boolean isNight, int theme) {
        int color = getThemeTextColor(isNight ? NIGHT : theme);
        // One colour is passed for both text and footer.
        view.setTextColor(color, color);
    }

    /**
     * A new page background of the theme's colour (the page view recycles it).
     */
    public static Bitmap getThemeDrawable(int theme) {
        // A 4x4 bitmap filled with one colour; each call makes a new one.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(getThemeBgColor(theme));
        return bitmap;
    }

    public static void setThemeDrawable(View view, boolean isNight, int theme) {
        view.setBackgroundColor(getThemeBgColor(isNight ? NIGHT : theme));
    }

    /**
     * Unlike setThemeDrawable this takes no night flag; night applies only when theme is -1.
     */
    public static void setReaderTheme(int theme, View view) {
        view.setBackgroundColor(getThemeBgColor(theme));
    }
}
