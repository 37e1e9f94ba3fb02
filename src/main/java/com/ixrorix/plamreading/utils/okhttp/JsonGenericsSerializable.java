/*
 * Turns a JSON string into an instance of the given class with Gson, as the IGenericsSerializator
 * used by EntityCallback.
 */
package com.ixrorix.plamreading.utils.okhttp;

import com.google.gson.Gson;

/**
 * JSON to object with Gson.
 */
public class JsonGenericsSerializable implements IGenericsSerializator {
    /**
     * One Gson instance is reused for every call.
     */
    private final Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.fromJson(response, classOfT);
    }
}
