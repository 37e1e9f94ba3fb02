/*
 * Tells whether a navigation bar takes screen space, by comparing the display's full height with
 * the height left to the app.
 */
package com.ixrorix.plamreading.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * System bar state.
 */
public class SystemUtils {

    /**
     * True when a navigation bar takes part of the display.
     */
    public static boolean isNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getRealSize includes system decorations and getSize leaves them out, so a height
        // difference means a bar is taking space. Only the heights are compared.
        return realSize.y != size.y;
    }
}
