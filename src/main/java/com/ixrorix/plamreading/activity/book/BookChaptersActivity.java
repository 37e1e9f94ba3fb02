/*
 * Loads the book's cached table of contents and its saved bookmarks once on create, then shows one
 * of them at a time in a single ListView; the two tabs switch between them through show().
 * showMarks remembers which list is on screen, so a row tap knows whether position indexes the
 * chapters or the marks. After posting the event the screen closes.
 */
package com.ixrorix.plamreading.activity.book;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.read.bean.support.BookMark;
import com.ixrorix.plamreading.read.manager.CacheManager;
import com.ixrorix.plamreading.read.manager.SettingManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's table of contents and bookmarks (map BOOK_ID, BOOK_NAME, CUR_ID). A chapter sends
 * event 41002 (its index), a bookmark 41001 (the mark) back to the reader.
 */
public class BookChaptersActivity extends BaseActivity implements View.OnClickListener {
    private String bookId;
    private int curId;
    private ListView mListView;
    private final List<BookChaptersEntity.BookChapterBean> mChapters = new ArrayList<>();
    private final List<BookMark> mMarks = new ArrayList<>();
    private boolean showMarks;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_chapters);
        bookId = (String) mMap.get("BOOK_ID");
        // CUR_ID falls back to 0 when it is missing or not an Integer, which scrolls to the first
        // chapter.
        curId = mMap.get("CUR_ID") instanceof Integer ? (Integer) mMap.get("CUR_ID") : 0;
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle((String) mMap.get("BOOK_NAME"));
        mListView = findViewById(R.id.book_chapters_lv);
        findViewById(R.id.book_chapters_tab).setOnClickListener(this);
        findViewById(R.id.book_marks_tab).setOnClickListener(this);
        mChapters.addAll(CacheManager.getInstance().getTocList(this, bookId));
        List<BookMark> marks = SettingManager.getInstance().getBookMarks(bookId);
        // A null result is treated as no bookmarks.
        if (marks != null) {
            mMarks.addAll(marks);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the row index, which matches the index into mChapters or mMarks
                // because show() builds the rows in the same order.
                EventBus.getDefault().post(showMarks ? new MessageEvent(41001, mMarks.get(position)) : new MessageEvent(41002, position));
                finish();
            }
        });
        show(false);
        showRootView();
    }

    private void show(boolean marks) {
        showMarks = marks;
        List<String> rows = new ArrayList<>();
        if (marks) {
            for (BookMark mark : mMarks) {
                // A null desc shows as an empty string rather than the text null.
                rows.add(mark.title + "  " + (mark.desc == null ? "" : mark.desc));
            }
        } else {
            for (BookChaptersEntity.BookChapterBean chapter : mChapters) {
                // Only a vip value of exactly "1" adds the VIP suffix.
                rows.add("1".equals(chapter.getVip()) ? chapter.getTitle() + " VIP" : chapter.getTitle());
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_book_chapter, R.id.item_book_chapter_tv, rows));
        ((TextView) findViewById(R.id.book_chapters_tab)).setSelected(!marks);
        ((TextView) findViewById(R.id.book_marks_tab)).setSelected(marks);
        if (!marks) {
            // Only the chapter tab scrolls to row curId, and switching back to that tab repeats
            // the scroll.
            mListView.setSelection(curId);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the marks tab, here the chapters tab, shows the chapters.
        show(v.getId() == R.id.book_marks_tab);
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
