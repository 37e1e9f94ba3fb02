/*
 * Keeps a lazily opened SQLite database, reader.db, behind db(). Every query and insert goes
 * through it, so the helper is created on first use and the tables on first open. Rows are keyed
 * by chapter or book id, and the insert methods choose between overwriting and keeping an existing
 * row.
 */
package com.ixrorix.plamreading.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.bean.BooksChaptersBean;
import com.ixrorix.plamreading.bean.ChapterPriceBean;
import com.ixrorix.plamreading.bean.ReadHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's local tables: chapter prices, books' chapter counts and the reading history.
 * Values always go in as parameters.
 */
public class SQLUtils {
    /**
     * The helper and the context it was built with; both are only touched inside the synchronized
     * db().
     */
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private static synchronized SQLiteDatabase db() {
        // If the application context object changes, the old helper is closed and a new one is
        // built from the current context.
        if (sHelper == null || sContext != MainApplication.getContext()) {
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = MainApplication.getContext();
            // onCreate runs only when reader.db is first created, so changing these statements
            // does not alter an existing database.
            sHelper = new SQLiteOpenHelper(MainApplication.getContext(), "reader.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE chapter_price (c_id TEXT PRIMARY KEY, price TEXT, price_yj TEXT)");
                    db.execSQL("CREATE TABLE books_chapters (b_id TEXT PRIMARY KEY, chapters INTEGER)");
                    db.execSQL("CREATE TABLE read_history (b_id TEXT PRIMARY KEY, book_name TEXT, book_cover_path TEXT,"
                            + " time INTEGER, writer TEXT, chapter_num INTEGER, read_chapter TEXT, daodu TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // getWritableDatabase opens the file on the first call and then returns the same open
        // database while the helper lives.
        return sHelper.getWritableDatabase();
    }

    public static List<ChapterPriceBean> selectChapterPrice() {
        List<ChapterPriceBean> list = new ArrayList<>();
        // All columns come back in table order, which the positional reads 0 to 2 below rely on;
        // an empty table gives an empty list.
        Cursor cursor = db().query("chapter_price", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ChapterPriceBean bean = new ChapterPriceBean();
            bean.setC_id(cursor.getString(0));
            bean.setPrice(cursor.getString(1));
            bean.setPrice_yj(cursor.getString(2));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * Stores a chapter's price; replace false keeps a price already stored.
     */
    public static void addChapterPrice(ChapterPriceBean bean, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("c_id", bean.getC_id());
        values.put("price", bean.getPrice());
        values.put("price_yj", bean.getPrice_yj());
        db().insertWithOnConflict("chapter_price", null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void addToTableBooksChapters(BooksChaptersBean bean) {
        ContentValues values = new ContentValues();
        values.put("b_id", bean.getB_id());
        values.put("chapters", bean.getChapters());
        // Always overwrites, which keeps one chapter count per book id.
        db().insertWithOnConflict("books_chapters", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the book's history row; replace false keeps a row already stored.
     */
    public static void addReadHistory(ReadHistoryBean bean, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("b_id", bean.getB_id());
        values.put("book_name", bean.getBook_name());
        values.put("book_cover_path", bean.getBook_cover_path());
        values.put("time", bean.getTime());
        values.put("writer", bean.getWriter());
        values.put("chapter_num", bean.getChapter_num());
        values.put("read_chapter", bean.getRead_chapter());
        values.put("daodu", bean.getDaodu());
        // One history row per b_id; with replace, every column, time included, takes the new
        // values.
        db().insertWithOnConflict("read_history", null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }
}
