package com.ixrorix.plamreading.read.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files of the reader.
 */
public class FileUtils {

    /**
     * The app's external cache directory when storage is mounted, else its internal cache.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }
}
