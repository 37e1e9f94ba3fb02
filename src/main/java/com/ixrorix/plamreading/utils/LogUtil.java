/*
 * Sends messages to android.util.Log under the app's fixed tag, except for log, which takes its
 * own tag.
 */
package com.ixrorix.plamreading.utils;

import android.util.Log;

/**
 * Logging under one tag; any object is logged through String.valueOf.
 */
public class LogUtil {
    private static final String TAG = "plamreading";

    public static void d(Object o) {
        // String.valueOf turns a null argument into the text "null" instead of passing null on.
        Log.d(TAG, String.valueOf(o));
    }

    public static void i(Object o) {
        Log.i(TAG, String.valueOf(o));
    }

    public static void e(Object o) {
        Log.e(TAG, String.valueOf(o));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
