/*
 * Stores Serializable values on disk with an optional lifetime. put writes an expiry header and
 * then the object to a per-key file, and getAsObject reads the header first and deletes stale
 * entries when it finds them. The static get methods share instances per directory, so every
 * caller of the same directory works on one object.
 */
package com.ixrorix.plamreading.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * File cache: one file per key under a directory, holding the expiry time (0 = never) and the
 * serialized object.
 */
public class ACache {
    /**
     * Keyed by absolute path, so two File objects naming the same directory map to one instance.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static ACache get(Context context, String cacheName) {
        return get(new File(context.getCacheDir(), cacheName));
    }

    public static synchronized ACache get(File cacheDir) {
        ACache cache = sInstances.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(cacheDir);
            sInstances.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, Serializable value) {
        write(key, value, 0);
    }

    public void put(String key, Serializable value, int saveTimeSeconds) {
        // The L makes the product a long: 30 days is 2,592,000 s, and times 1000 that would
        // overflow an int.
        write(key, value, System.currentTimeMillis() + saveTimeSeconds * 1000L);
    }

    private void write(String key, Serializable value, long expiry) {
        // The directory is recreated on each write in case it was removed after construction; a
        // failed write is only logged, so callers are not told.
        mDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expiry);
            out.writeObject(value);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * The stored object, or null when missing, expired (then removed) or unreadable.
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiry = in.readLong();
            if (expiry != 0 && expiry < System.currentTimeMillis()) {
                // Closed before remove so the file is not held open while it is deleted; the later
                // automatic close does nothing more.
                in.close();
                remove(key);
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()));
    }
}
