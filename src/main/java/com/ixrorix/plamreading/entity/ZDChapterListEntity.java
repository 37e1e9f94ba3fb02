/*
 * Holds a table of contents as a list of groups, each holding BookChapterBean entries.
 * getInstance() returns one process-wide instance, so a call to setResult from any screen changes
 * what every other holder of that instance sees.
 */
package com.ixrorix.plamreading.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's table of contents (chapter_list.php): result is a list of groups, each with its
 * chapter_list. getInstance() holds the reader's current table for PageFactory.
 */
public class ZDChapterListEntity extends BaseEntity {
    private static ZDChapterListEntity sInstance;
    private List<ResultBean> result = new ArrayList<>();

    /**
     * synchronized ensures the lazy creation happens once, even when two threads ask at the same
     * time.
     */
    public static synchronized ZDChapterListEntity getInstance() {
        if (sInstance == null) {
            sInstance = new ZDChapterListEntity();
        }
        return sInstance;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        // A null list is swapped for an empty one, so after this setter getResult() is never null.
        this.result = result == null ? new ArrayList<ResultBean>() : result;
    }

    public static class ResultBean {
        private List<BookChaptersEntity.BookChapterBean> chapter_list = new ArrayList<>();

        public List<BookChaptersEntity.BookChapterBean> getChapter_list() {
            return chapter_list;
        }

        public void setChapter_list(List<BookChaptersEntity.BookChapterBean> chapter_list) {
            this.chapter_list = chapter_list;
        }
    }
}
