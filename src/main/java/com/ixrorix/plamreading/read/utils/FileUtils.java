/*
 * Maps a book id and chapter number onto the reader's chapter text files on disk, and measures or
 * removes them. getChapterFile builds on getBookDir, and deleteFileOrDirectory can clear a whole
 * book directory recursively.
 */
package com.ixrorix.plamreading.read.utils;

import android.content.Context;
import android.os.Environment;

import com.ixrorix.plamreading.publics.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Files of the reader.
 */
public class FileUtils {

    /**
     * The app's external cache directory when storage is mounted, else its internal cache.
     */
    public static String getDiskCacheDir(Context context) {
        // getExternalCacheDir can return null even while storage reports mounted, so dir stays
        // nullable and the internal cache is the fallback.
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    /**
     * The directory of a book's chapter files: PATH_TXT/bookId.
     */
    public static File getBookDir(String bookId) {
        // The id is appended to PATH_TXT with no separator added here, so any separator must
        // already end PATH_TXT.
        return new File(Constants.PATH_TXT + bookId);
    }

    /**
     * A chapter's text file (UTF-8), PATH_TXT/bookId/cid.txt; it may not exist yet.
     */
    public static File getChapterFile(String bookId, int cid) {
        // For bookId "12" and cid 5 this is the file 5.txt inside the directory from
        // getBookDir("12").
        return new File(getBookDir(bookId), cid + ".txt");
    }

    /**
     * The reader writes its chapter files in UTF-8.
     */
    public static String getCharset(File file) {
        return "UTF-8";
    }

    /**
     * Number of characters in a UTF-8 file; 0 for null or a missing file.
     */
    public static int getFileStringLength(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Counts UTF-16 chars, not bytes: a Chinese character stored as three UTF-8 bytes adds 1.
        int length = 0;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                length += n;
            }
        } catch (IOException e) {
            // A read error gives the same 0 as a missing file.
            return 0;
        }
        return length;
    }

    public static void deleteFileOrDirectory(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // gives null for a plain file, which skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
