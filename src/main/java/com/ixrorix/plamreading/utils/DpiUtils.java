/*
 * Converts between dp and pixels and reports the screen size, all from the application's display
 * metrics.
 */
package com.ixrorix.plamreading.utils;

import android.util.DisplayMetrics;

import com.ixrorix.plamreading.MainApplication;

/**
 * Screen size and dp/px conversion from the app context, so no Activity is needed.
 */
public class DpiUtils {

    private static DisplayMetrics metrics() {
        return MainApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dipTopx(float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int pxTodip(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }
}
