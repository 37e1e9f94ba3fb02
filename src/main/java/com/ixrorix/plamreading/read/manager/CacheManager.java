/*
 * Stores a book's table of contents in ACache under TOC plus the book id. Each chapter's text goes
 * to a UTF-8 file at the path FileUtils.getChapterFile gives for book id and chapter id. Reads
 * return an empty list or null when nothing is stored, so callers fetch on a miss and save
 * afterwards.
 */
package com.ixrorix.plamreading.read.manager;

import android.content.Context;

import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.utils.ACache;
import com.ixrorix.plamreading.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's caches: each book's table of contents (ACache) and its chapter text files
 * (FileUtils.getChapterFile).
 */
public class CacheManager {
    private static final String TOC = "toc_list_";
    private static CacheManager sInstance;

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    /**
     * The cached table of contents; empty when there is none.
     */
    @SuppressWarnings("unchecked")
    public List<BookChaptersEntity.BookChapterBean> getTocList(Context context, String bookId) {
        Object list = ACache.get(context).getAsObject(TOC + bookId);
        // Anything stored under the key that is not a List counts as absent.
        return list instanceof List ? (List<BookChaptersEntity.BookChapterBean>) list : new ArrayList<BookChaptersEntity.BookChapterBean>();
    }

    public void saveTocList(Context context, String bookId, List<BookChaptersEntity.BookChapterBean> list) {
        // An ArrayList snapshot of the given list is what gets stored.
        ACache.get(context).put(TOC + bookId, new ArrayList<>(list));
    }

    public void removeTocList(Context context, String bookId) {
        ACache.get(context).remove(TOC + bookId);
    }

    /**
     * The chapter's cached text file, or null when it is not cached.
     */
    public File getChapterFile(String bookId, int cid) {
        File file = FileUtils.getChapterFile(bookId, cid);
        return file.exists() ? file : null;
    }

    public void saveChapterFile(String bookId, int cid, String text) {
        File file = FileUtils.getChapterFile(bookId, cid);
        // Creates the book's folder on the first save; an existing chapter file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }
}
