/*
 * Reads and writes reader settings through SharedPreferencesUtil.getLocalInstance, one key per
 * setting, with progress keyed per book by the PROGRESS prefix. Bookmarks go instead to the ACache
 * of the application context, one list per book. The add and delete methods copy that list, change
 * the copy and store it back whole. Two bookmarks count as the same when chapter and startPos
 * match.
 */
package com.ixrorix.plamreading.read.manager;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.read.bean.support.BookMark;
import com.ixrorix.plamreading.utils.ACache;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's stored settings: reading progress per book, theme, font size, volume-key
 * flipping, auto brightness and bookmarks.
 */
public class SettingManager {
    private static final String PROGRESS = "read_progress_";
    private static final String BOOK_MARKS = "book_marks_";
    private static final String READ_THEME = "read_theme";
    private static final String FONT_SIZE = "read_font_size";
    private static final String VOLUME_FLIP = "volume_flip";
    private static final String AUTO_BRIGHTNESS = "auto_brightness";
    private static SettingManager sInstance;

    public static synchronized SettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingManager();
        }
        return sInstance;
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getLocalInstance();
    }

    /**
     * {chapter, startPos, endPos}; {0, 0, 0} when the book was never read.
     */
    public int[] getReadProgress(String bookId) {
        // Progress is one string "chapter,startPos,endPos"; e.g. "3,1200,1850" gives {3, 1200,
        // 1850}.
        String[] parts = sp().getString(PROGRESS + bookId, "0,0,0").split(",");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    public void saveReadProgress(String bookId, int chapter, int startPos, int endPos) {
        sp().putString(PROGRESS + bookId, chapter + "," + startPos + "," + endPos);
    }

    public void removeReadProgress(String bookId) {
        // Writes zeros rather than deleting the key, so later reads match a never-read book.
        saveReadProgress(bookId, 0, 0, 0);
    }

    public int getReadTheme() {
        return sp().getInt(READ_THEME, 0);
    }

    public void saveReadTheme(int theme) {
        sp().putInt(READ_THEME, theme);
    }

    /**
     * Font size in dp, 18 by default.
     */
    public int getReadFontSize() {
        return sp().getInt(FONT_SIZE, 18);
    }

    public void saveFontSize(int fontSize) {
        sp().putInt(FONT_SIZE, fontSize);
    }

    public boolean isVolumeFlipEnable() {
        // Flipping by volume keys is on until turned off.
        return sp().getBoolean(VOLUME_FLIP, true);
    }

    public void saveAutoBrightness(boolean enable) {
        sp().putBoolean(AUTO_BRIGHTNESS, enable);
    }

    @SuppressWarnings("unchecked")
    public List<BookMark> getBookMarks(String bookId) {
        Object marks = ACache.get(MainApplication.getContext()).getAsObject(BOOK_MARKS + bookId);
        // Null, not an empty list, when the book has no marks, so callers must check.
        return marks instanceof List ? (List<BookMark>) marks : null;
    }

    /**
     * False when a mark for the same chapter and start position exists.
     */
    public boolean addBookMark(String bookId, BookMark mark) {
        List<BookMark> marks = getBookMarks(bookId);
        // Copies the stored list, or starts an empty one, and adds to the copy; nothing is stored
        // unless the duplicate check passes.
        ArrayList<BookMark> list = marks == null ? new ArrayList<BookMark>() : new ArrayList<>(marks);
        if (indexOf(list, mark) >= 0) {
            return false;
        }
        list.add(mark);
        ACache.get(MainApplication.getContext()).put(BOOK_MARKS + bookId, list);
        return true;
    }

    /**
     * Removes the mark of the same chapter and start position; false when there is none.
     */
    public boolean deleteBookMarks(String bookId, BookMark mark) {
        List<BookMark> marks = getBookMarks(bookId);
        // A book with no stored marks yields an empty list, so the search fails and false is
        // returned.
        ArrayList<BookMark> list = marks == null ? new ArrayList<BookMark>() : new ArrayList<>(marks);
        int index = indexOf(list, mark);
        if (index < 0) {
            return false;
        }
        list.remove(index);
        // The shortened list is written back even when it is now empty.
        ACache.get(MainApplication.getContext()).put(BOOK_MARKS + bookId, list);
        return true;
    }

    /**
     * Only chapter and startPos are compared; endPos, title and desc are ignored, so marks with
     * different titles at one position still match.
     */
    private int indexOf(List<BookMark> list, BookMark mark) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).chapter == mark.chapter && list.get(i).startPos == mark.startPos) {
                return i;
            }
        }
        return -1;
    }
}
