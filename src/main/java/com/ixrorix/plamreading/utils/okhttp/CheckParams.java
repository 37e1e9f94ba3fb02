/*
 * Removes map entries with a null key or value before the parameters are sent. It changes the map
 * the caller passed in.
 */
package com.ixrorix.plamreading.utils.okhttp;

import java.util.Iterator;
import java.util.Map;

/**
 * Request parameters must not be null: entries with a null key or value are removed in place.
 */
public class CheckParams {

    public static Map<String, String> checkNull(Map<String, String> params) {
        // Removing through the iterator avoids ConcurrentModificationException. The map must
        // support removal, or iterator.remove throws UnsupportedOperationException.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                iterator.remove();
            }
        }
        // The same map instance is returned, so the call can be chained.
        return params;
    }
}
