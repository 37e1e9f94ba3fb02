/*
 * Encodes text as a square QR code bitmap and can draw a logo over its centre. High error
 * correction lets the code still scan with the middle fifth covered. Failures to encode are logged
 * through LogUtil and returned as null, not thrown.
 */
package com.ixrorix.plamreading.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes.
 */
public class ZXingUtils {

    /**
     * A size x size QR code of the text with the logo (may be null) in the middle fifth; null
     * when the text cannot be encoded.
     */
    public static Bitmap createQRCodeWithLogo5(String text, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H can restore about 30 percent of damaged modules, more than the roughly 4 percent
        // of the area (one fifth squared) the logo hides.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 1 keeps a quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The writer scales the modules to size×size. Empty text makes it throw
            // IllegalArgumentException, which is caught along with WriterException.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e(e);
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes the column first, while the array is filled row by row at
                // index y * size + x.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // For size 500, start is 200, so the logo is scaled into the 100×100 square from 200
            // to 300 on both axes.
            int start = size * 2 / 5;
            // A null source rect means the whole logo is scaled to fit the target, so its aspect
            // ratio may change.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(start, start, size - start, size - start), null);
        }
        return bitmap;
    }
}
