/*
 * A greenDAO DAO that maps BinLog entities to the six-column "binlog" table, keyed by a TEXT id
 * that the entity supplies. Apart from user_id, which is INTEGER NOT NULL, every column is
 * nullable TEXT. The createTable column order, the Properties ordinals, the bind positions and the
 * cursor offsets must stay aligned.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.BinLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "binlog".
 */
public class BinLogDao extends AbstractDao<BinLog, String> {

    /**
     * The name of the table created and dropped below.
     */
    public static final String TABLENAME = "binlog";

    public BinLogDao(DaoConfig config) {
        super(config);
    }

    public BinLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column positions here fix the ordinals, bind indexes and cursor offsets used in the
        // rest of the class.
        db.execSQL("CREATE TABLE " + constraint + "\"binlog\" (" +
                "\"BINLOG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: binlog_id
                "\"CID\" TEXT," + // 1: cid
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"TABLE_NAME\" TEXT," + // 3: table_name
                "\"ACTION\" TEXT," + // 4: action
                "\"DATA\" TEXT);"); // 5: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"binlog\"";
        db.execSQL(sql);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final String updateKeyAfterInsert(BinLog entity, long rowId) {
        // The id comes from the entity, so the row id SQLite returns is not used.
        return entity.getBinlog_id();
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getKey(BinLog entity) {
        // Returns null for a null entity rather than failing.
        if (entity != null) {
            return entity.getBinlog_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasKey(BinLog entity) {
        // Calls getBinlog_id on the argument, so the entity must not be null.
        return entity.getBinlog_id() != null;
    }

    /**
     * Properties of entity BinLog.
     */
    public static class Properties {
        /**
         * Each column's ordinal equals its position in createTable. The primary-key flag is set
         * only on binlogId.
         */
        public final static Property binlogId = new Property(0, String.class, "binlog_id", true, "BINLOG_ID");
        public final static Property cid = new Property(1, String.class, "cid", false, "CID");
        public final static Property userId = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property tableName = new Property(3, String.class, "table_name", false, "TABLE_NAME");
        public final static Property action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property data = new Property(5, String.class, "data", false, "DATA");
    }


    /**
     * @inheritDoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BinLog entity) {
        // Clears any previous bindings so that a null String field is stored as NULL instead of
        // keeping an older value.
        stmt.clearBindings();

        String binlog_id = entity.getBinlog_id();
        if (binlog_id != null) {
            // A null id leaves the primary-key parameter NULL, which NOT NULL rejects on insert.
            stmt.bindString(1, binlog_id);
        }

        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
        // The only non-String field. It is always bound, because the column is NOT NULL.
        stmt.bindLong(3, entity.getUser_id());

        String table_name = entity.getTable_name();
        if (table_name != null) {
            stmt.bindString(4, table_name);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BinLog entity) {
        // The same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement. Keep
        // the two identical.
        stmt.clearBindings();

        String binlog_id = entity.getBinlog_id();
        if (binlog_id != null) {
            stmt.bindString(1, binlog_id);
        }

        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(2, cid);
        }
        stmt.bindLong(3, entity.getUser_id());

        String table_name = entity.getTable_name();
        if (table_name != null) {
            stmt.bindString(4, table_name);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public BinLog readEntity(Cursor cursor, int offset) {
        // Creates a fresh BinLog and fills it through the in-place overload.
        BinLog entity = new BinLog();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void readEntity(Cursor cursor, BinLog entity, int offset) {
        // Columns are read relative to offset. Each String column checks isNull so SQL NULL
        // becomes a null field.
        entity.setBinlog_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setTable_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritDoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null if it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }


    /**
     * @inheritDoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO reload an existing BinLog in place through readEntity.
        return true;
    }

}
