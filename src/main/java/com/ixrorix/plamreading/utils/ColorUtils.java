/*
 * Colour arithmetic on packed ARGB ints: for example, 0x80FF0000 inverts to 0x8000FFFF, with alpha
 * 0x80 unchanged.
 */
package com.ixrorix.plamreading.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * The opposite colour (each channel inverted), alpha kept.
     */
    public static int getFanColor(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }
}
