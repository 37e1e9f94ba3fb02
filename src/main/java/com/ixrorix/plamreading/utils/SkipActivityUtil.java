/*
 * Wraps startActivity and startActivityForResult for app screens, and attaches optional parameters
 * through putMap.
 */
package com.ixrorix.plamreading.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts screens. A map is copied at call time into the intent under MAP_KEY (callers reuse
 * one shared map); BaseActivity gives it to the new screen as mMap.
 */
public class SkipActivityUtil {
    public static final String MAP_KEY = "map";
    /**
     * Named by string, so the class is only resolved when the intent is started.
     */
    private static final String PAY_ACTIVITY = "com.ixrorix.plamreading.activity.system.PayActivity";

    public static void DoSkipToActivityByClass(Context context, Class<?> cls) {
        DoSkipToActivityByClass(context, cls, null);
    }

    public static void DoSkipToActivityByClass(Context context, Class<?> cls, Map<String, ?> map) {
        context.startActivity(putMap(context, new Intent(context, cls), map));
    }

    public static void DoSkipToActivityByClassWithResult(Activity activity, Class<?> cls, int requestCode) {
        // This form passes no map and needs an Activity to receive the result.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * Opens the recharge screen.
     */
    public static void skipToPayActivity(Context context) {
        context.startActivity(putMap(context, new Intent().setClassName(context, PAY_ACTIVITY), null));
    }

    public static void skipToPayActivityResult(Activity activity, Map<String, ?> map, int requestCode) {
        activity.startActivityForResult(putMap(activity, new Intent().setClassName(activity, PAY_ACTIVITY), map), requestCode);
    }

    private static Intent putMap(Context context, Intent intent, Map<String, ?> map) {
        if (map != null) {
            // The copy is a HashMap, so it goes in as a Serializable extra; every value must also
            // be Serializable once the intent is parcelled.
            intent.putExtra(MAP_KEY, new HashMap<String, Object>(map));
        }
        if (!(context instanceof Activity)) {
            // Without an Activity context the new screen must start in a new task, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
