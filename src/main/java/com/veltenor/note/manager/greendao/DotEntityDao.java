/*
 * Maps DotEntity objects to the SQLite table "dot_entity", whose primary key is the entity's long
 * position stored in the "_id" column. The write and read methods follow the column order _id,
 * STYLE, DESC, COUNT, and only DESC may be NULL. Unlike the String-keyed DAOs, the key is an
 * INTEGER PRIMARY KEY, so the insert's row id is the key and is copied back into the entity.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.ui.mine.bean.DotEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "dot_entity".
 */
public class DotEntityDao extends AbstractDao<DotEntity, Long> {

    public static final String TABLENAME = "dot_entity";

    /**
     * Properties of entity DotEntity.
     */
    public static class Properties {
        /**
         * Column "_id" holds the key, with a primitive long Java type, so the entity always has
         * some key value and never a null one.
         */
        public final static Property position = new Property(0, long.class, "position", true, "_id");
        public final static Property style = new Property(1, int.class, "style", false, "STYLE");
        public final static Property desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property count = new Property(3, long.class, "count", false, "COUNT");
    }

    public DotEntityDao(DaoConfig config) {
        super(config);
    }

    public DotEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite an INTEGER PRIMARY KEY column is the table's row id, which is why the row id
        // returned for an insert equals the stored position.
        db.execSQL("CREATE TABLE " + constraint + "\"dot_entity\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: position
                "\"STYLE\" INTEGER NOT NULL ," + // 1: style
                "\"DESC\" TEXT," + // 2: desc
                "\"COUNT\" INTEGER NOT NULL );"); // 3: count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dot_entity\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DotEntity entity) {
        stmt.clearBindings();
        // position is bound every time, so a plain insert uses the entity's value as _id: position
        // 3 gives row 3, and a second insert with 3 breaks the primary key.
        stmt.bindLong(1, entity.getPosition());
        stmt.bindLong(2, entity.getStyle());
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        stmt.bindLong(4, entity.getCount());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DotEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPosition());
        stmt.bindLong(2, entity.getStyle());
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        stmt.bindLong(4, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // readKey gives null for a NULL cell, while readEntity reads the same column with getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DotEntity readEntity(Cursor cursor, int offset) {
        DotEntity entity = new DotEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DotEntity entity, int offset) {
        entity.setPosition(cursor.getLong(offset + 0));
        entity.setStyle(cursor.getInt(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DotEntity entity, long rowId) {
        // Writes the row id back into position, so the entity carries the key SQLite used.
        entity.setPosition(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DotEntity entity) {
        if (entity != null) {
            return entity.getPosition();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DotEntity entity) {
        // With a primitive long key there is no null to test for, so every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
