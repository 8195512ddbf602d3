/*
 * Maps RecordImage objects to rows of the record_image table through greenDAO's AbstractDao, keyed
 * by the caller-supplied string record id instead of SQLite's row id. createTable and dropTable
 * manage the schema. The two bindValues overloads write an entity's six fields into a prepared
 * statement by position, and readEntity rebuilds an object from a cursor row. All of these share
 * one column order, from userId at index 0 to the sync flag at 5, so the table, the bind
 * positions, the cursor offsets and the Properties ordinals must change together.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.RecordImage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecordImageDao extends AbstractDao<RecordImage, String> {

    public static final String TABLENAME = "record_image";

    public RecordImageDao(DaoConfig config) {
        super(config);
    }

    public RecordImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order here must match the Properties ordinals, the bind positions (ordinal + 1) and
     * the cursor offsets in readEntity.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a schema that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"record_image\" (" +
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: userId
                "\"RECORD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: record_id
                "\"TABLE_NAME\" TEXT," + // 2: tableName
                "\"IMAGE_KEY\" TEXT," + // 3: imageKey
                "\"IMAGE_PATH\" TEXT," + // 4: imagePath
                "\"IS__SYNCED\" INTEGER NOT NULL );"); // 5: is_Synced
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record_image\"";
        db.execSQL(sql);
    }

    // binds the entity's columns to a database statement
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordImage entity) {
        // clearBindings sets every parameter back to NULL, so a field skipped below because it is
        // null is written as NULL rather than keeping a value bound for an earlier entity on the
        // same statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());

        String record_id = entity.getRecord_id();
        // record_id is the primary key and declared NOT NULL, so an entity with a null record id
        // leaves parameter 2 NULL and SQLite rejects the row.
        if (record_id != null) {
            stmt.bindString(2, record_id);
        }

        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(3, tableName);
        }

        String imageKey = entity.getImageKey();
        if (imageKey != null) {
            stmt.bindString(4, imageKey);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(5, imagePath);
        }
        // The sync flag is a primitive int and is always bound; it lands at position 6 because
        // each bind position is the column ordinal (5) plus one.
        stmt.bindLong(6, entity.getIs_Synced());
    }

    // binds the entity's columns to an SQLite statement
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordImage entity) {
        // Same sequence as the DatabaseStatement overload above; when a column changes, both must
        // be edited together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());

        String record_id = entity.getRecord_id();
        if (record_id != null) {
            stmt.bindString(2, record_id);
        }

        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(3, tableName);
        }

        String imageKey = entity.getImageKey();
        if (imageKey != null) {
            stmt.bindString(4, imageKey);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(5, imagePath);
        }
        stmt.bindLong(6, entity.getIs_Synced());
    }

    // reads the primary key column
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; with offset 0 the key
        // comes from column 1, and with offset 4 it comes from column 5.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    // reads a new entity from the cursor
    @Override
    public RecordImage readEntity(Cursor cursor, int offset) {
        RecordImage entity = new RecordImage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    // fills the given entity from the cursor
    @Override
    public void readEntity(Cursor cursor, RecordImage entity, int offset) {
        // userId and the sync flag are read with getInt and no null check because both columns are
        // NOT NULL; the four text columns turn SQL NULL back into a null field.
        entity.setUserId(cursor.getInt(offset + 0));
        entity.setRecord_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTableName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_Synced(cursor.getInt(offset + 5));
    }

    // key after insert: the record id is kept, the row id is ignored
    @Override
    protected final String updateKeyAfterInsert(RecordImage entity, long rowId) {
        // The key is the record id the caller set before inserting, so the row id SQLite returns
        // is not needed and the entity is not modified.
        return entity.getRecord_id();
    }

    // key of the entity, null for a null entity
    @Override
    public String getKey(RecordImage entity) {
        if (entity != null) {
            return entity.getRecord_id();
        } else {
            return null;
        }
    }

    // whether the entity has a key
    @Override
    public boolean hasKey(RecordImage entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null.
        return entity.getRecord_id() != null;
    }

    /**
     * Returning true matches the three-argument readEntity, which overwrites an existing instance
     * through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column descriptors whose first argument is the ordinal used for binding and reading;
     * recordId is the only one with the primary-key flag set.
     */
    public static class Properties {
        public static final Property userId = new Property(0, int.class, "userId", false, "USER_ID");
        public static final Property recordId = new Property(1, String.class, "record_id", true, "RECORD_ID");
        public static final Property tableName = new Property(2, String.class, "tableName", false, "TABLE_NAME");
        public static final Property imageKey = new Property(3, String.class, "imageKey", false, "IMAGE_KEY");
        public static final Property imagePath = new Property(4, String.class, "imagePath", false, "IMAGE_PATH");
        public static final Property isSynced = new Property(5, int.class, "is_Synced", false, "IS__SYNCED");
    }
}
