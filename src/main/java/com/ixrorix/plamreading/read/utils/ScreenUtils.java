/*
 * Pixel sizes for the reader's layout: width and dp conversion come from DpiUtils' display
 * metrics, and height from the display's real size.
 */
package com.ixrorix.plamreading.read.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.utils.DpiUtils;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return DpiUtils.getWidth();
    }

    /**
     * The full display height, navigation bar included.
     */
    public static int getScreenHeight() {
        // getRealSize reports the whole physical display rather than the app's area.
        Point size = new Point();
        ((WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int dpToPxInt(float dp) {
        return DpiUtils.dipTopx(dp);
    }
}
