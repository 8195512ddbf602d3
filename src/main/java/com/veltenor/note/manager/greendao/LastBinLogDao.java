/*
 * Stores LastBinLog records in the last_binlog table through greenDAO's AbstractDao, keyed by the
 * String sqltag. The key is the second column (ordinal 1, after USER_ID), so it is bound at index
 * 2 and read at offset+1. The Properties ordinals, createTable column order, bindValues indexes
 * and readEntity offsets all follow one five-column order and must change together.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.LastBinLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "last_binlog".
 */
public class LastBinLogDao extends AbstractDao<LastBinLog, String> {

    /**
     * The table name is double-quoted wherever it appears in SQL.
     */
    public static final String TABLENAME = "last_binlog";

    /**
     * Properties of entity LastBinLog.
     */
    public static class Properties {
        /**
         * Ordinals follow the CREATE TABLE order, and only sqltag at ordinal 1 carries the
         * primary-key flag. user_id is the one primitive and NOT NULL column; table,
         * last_binlog_id and next_page may be NULL.
         */
        public final static Property userId = new Property(0, int.class, "user_id", false, "USER_ID");
        public final static Property sqltag = new Property(1, String.class, "sqltag", true, "SQLTAG");
        public final static Property table = new Property(2, String.class, "table", false, "TABLE");
        public final static Property lastBinlogId = new Property(3, Long.class, "last_binlog_id", false, "LAST_BINLOG_ID");
        public final static Property nextPage = new Property(4, String.class, "next_page", false, "NEXT_PAGE");
    }


    public LastBinLogDao(DaoConfig config) {
        super(config);
    }

    public LastBinLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call on an existing table is skipped; with false,
        // SQLite raises an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is double-quoted, which is what allows a column named TABLE, an SQL
        // keyword. SQLTAG, not USER_ID, is the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"last_binlog\" (" +
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: user_id
                "\"SQLTAG\" TEXT PRIMARY KEY NOT NULL ," + // 1: sqltag
                "\"TABLE\" TEXT," + // 2: table
                "\"LAST_BINLOG_ID\" INTEGER," + // 3: last_binlog_id
                "\"NEXT_PAGE\" TEXT);"); // 4: next_page
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"last_binlog\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LastBinLog entity) {
        // Clearing is needed because the nullable fields below are bound only when present. If
        // sqltag is null, parameter 2 stays NULL and the NOT NULL key rejects the row.
        stmt.clearBindings();
        // user_id is bound without a null check at index 1, because it is column 0.
        stmt.bindLong(1, entity.getUser_id());

        String sqltag = entity.getSqltag();
        if (sqltag != null) {
            stmt.bindString(2, sqltag);
        }

        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(3, table);
        }

        // A null last_binlog_id leaves parameter 4 NULL; otherwise the Long is unboxed into
        // bindLong.
        Long last_binlog_id = entity.getLast_binlog_id();
        if (last_binlog_id != null) {
            stmt.bindLong(4, last_binlog_id);
        }

        String next_page = entity.getNext_page();
        if (next_page != null) {
            stmt.bindString(5, next_page);
        }
    }

    /**
     * Must bind the same five values at the same indexes as the SQLiteStatement overload.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LastBinLog entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());

        String sqltag = entity.getSqltag();
        if (sqltag != null) {
            stmt.bindString(2, sqltag);
        }

        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(3, table);
        }

        Long last_binlog_id = entity.getLast_binlog_id();
        if (last_binlog_id != null) {
            stmt.bindLong(4, last_binlog_id);
        }

        String next_page = entity.getNext_page();
        if (next_page != null) {
            stmt.bindString(5, next_page);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1, so it is read at offset+1 rather than offset+0; with offset 0 that
        // is the cursor's second column.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LastBinLog readEntity(Cursor cursor, int offset) {
        // Builds a blank entity and fills it through the overload below, which holds the only
        // column mapping.
        LastBinLog entity = new LastBinLog();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LastBinLog entity, int offset) {
        // Columns are read at offset plus ordinal. user_id uses getInt with no NULL check because
        // its column is NOT NULL; the other columns turn NULL into null.
        entity.setUser_id(cursor.getInt(offset + 0));
        entity.setSqltag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTable(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLast_binlog_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNext_page(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(LastBinLog entity, long rowId) {
        // rowId is ignored; the sqltag set by the caller before the insert stays the key.
        return entity.getSqltag();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(LastBinLog entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getSqltag();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(LastBinLog entity) {
        // Unlike getKey, this needs a non-null entity; an entity without a sqltag reports false.
        return entity.getSqltag() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
