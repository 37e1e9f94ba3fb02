/*
 * Maps SearchHistory entities to a one-column SEARCH_HISTORY table whose text KEYWORD is the
 * primary key, so each keyword is stored at most once. The static methods create or drop the table
 * for DaoMaster. The overrides bind the keyword into insert and update statements and read it back
 * from the cursor at the given offset. Because the key is the entity's own string, no generated
 * row id is written back after an insert.
 */
package com.ixrorix.greendao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixrorix.plamreading.entity.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY" (the keyword is the primary key).
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, String> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    public static class Properties {
        /**
         * Ordinal 0 is the column's position in the statements and cursor rows that the overrides
         * below use.
         */
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "KEYWORD");
    }

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (\"KEYWORD\" TEXT PRIMARY KEY NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        // SQLite placeholders count from 1, so the single KEYWORD column is bound at 1.
        stmt.bindString(1, entity.getKeyword());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getKeyword());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A null column is read as a null key rather than passed to getString.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        return new SearchHistory(cursor.isNull(offset) ? null : cursor.getString(offset));
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setKeyword(cursor.isNull(offset) ? null : cursor.getString(offset));
    }

    @Override
    protected final String updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The SQLite row id is ignored: the key is the keyword already set on the entity.
        return entity.getKeyword();
    }

    @Override
    public String getKey(SearchHistory entity) {
        return entity == null ? null : entity.getKeyword();
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        return entity.getKeyword() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
