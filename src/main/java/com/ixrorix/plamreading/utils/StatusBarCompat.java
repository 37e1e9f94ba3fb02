/*
 * Returns the status bar height in pixels. It looks up the platform dimension named
 * status_bar_height and falls back to 24 dp, converted by DpiUtils, when no such resource exists.
 */
package com.ixrorix.plamreading.utils;

import android.content.Context;

/**
 * Height of the system status bar.
 */
public class StatusBarCompat {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, which is why the test is id > 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DpiUtils.dipTopx(24);
    }
}
