/*
 * Blurs a bitmap by averaging each pixel with its neighbours. doBlur copies the pixels out, runs
 * blur along every row and then along every column, and writes the result back into the bitmap.
 */
package com.ixrorix.plamreading.utils;

import android.graphics.Bitmap;

/**
 * A box blur of a bitmap.
 */
public class FastBlurUtil {

    /**
     * Blurs with the radius (px); canReuseInBitmap true blurs the given bitmap itself when it is
     * mutable, otherwise a copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Row pass: h lines of length w, where the index is line*w + i.
        blur(pix, out, w, h, radius, w, 1);
        // Column pass: w lines of length h, where the index is line + i*w; reading from out puts
        // the final result back in pix.
        blur(out, pix, h, w, radius, 1, w);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One pass along lines of length len (count lines); step moves along a line, lineStep to the
     * next line.
     */
    private static void blur(int[] in, int[] out, int len, int count, int radius, int lineStep, int step) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it, so
                // with radius 2 the first pixel averages pixels 0 to 2.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
