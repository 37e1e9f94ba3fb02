/*
 * Contract for converting a response string into a list of a given element class.
 */
package com.ixrorix.plamreading.utils.okhttp;

import java.util.List;

public interface ListIGenericsSerializator {
    <T> List<T> transform(String response, Class<T> classOfT);
}
