/*
 * Produces MD5 hex strings and decodes Base64 chapter text, always treating characters as UTF-8
 * bytes.
 */
package com.ixrorix.plamreading.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for request keys, and the chapter text transport decoding.
 */
public class MD5 {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 32 hex digits of the MD5 of the UTF-8 text: lower case for mode 1, upper case otherwise.
     */
    public static String get32bitsMD5(String text, int mode) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints as "ff";
                // the 16 digest bytes give 32 digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return mode == 1 ? builder.toString() : builder.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so a missing algorithm is treated as
            // impossible.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chapter text arrives as Base64 of its UTF-8 bytes; null or empty gives "".
     */
    public static String DecipheringArtical(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // DEFAULT accepts line breaks in the input; malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
    }
}
