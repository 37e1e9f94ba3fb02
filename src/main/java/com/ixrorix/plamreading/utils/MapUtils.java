/*
 * Holds one process-wide mutable map that screens fill before they navigate.
 */
package com.ixrorix.plamreading.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared map for handing values to the next screen; SkipActivityUtil copies it at call time.
 */
public class MapUtils {
    private static final Map<String, Object> sMap = new HashMap<>();

    public static Map<String, Object> getMap() {
        return sMap;
    }

    public static void clear() {
        // Clearing after a start is harmless, because the intent already holds its own copy.
        sMap.clear();
    }
}
