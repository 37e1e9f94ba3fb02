/*
 * Contract for converting a response string into an object of a given class.
 */
package com.ixrorix.plamreading.utils.okhttp;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
