/*
 * A thin wrapper over the "local_data" preferences file, with typed getters that take defaults and
 * setters that save at once.
 */
package com.ixrorix.plamreading.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorix.plamreading.MainApplication;

/**
 * The app-wide preferences, opened from the app context.
 */
public class SharedPreferencesUtil {
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static SharedPreferencesUtil getLocalInstance() {
        // A new wrapper is made on each call, but Android hands back the same SharedPreferences
        // object for the same name within the process, so all wrappers see one set of values.
        return new SharedPreferencesUtil(MainApplication.getContext().getSharedPreferences("local_data", Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        // Missing keys read as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once, so the next get sees the value, and writes the file in the
        // background without reporting failure.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
