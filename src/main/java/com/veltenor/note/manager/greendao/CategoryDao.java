/*
 * A greenDAO DAO that maps Category entities to the "category" table, keyed by a numeric "_id"
 * column. Because the key is an INTEGER PRIMARY KEY, SQLite treats it as the row id, so
 * updateKeyAfterInsert copies the inserted row id back into the entity. The key field is a
 * primitive long, so every entity always carries a key value, and hasKey is not supported. The
 * column order, Property ordinals, bind positions and cursor offsets must stay aligned.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "category".
 */
public class CategoryDao extends AbstractDao<Category, Long> {

    /**
     * The table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "category";

    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is an INTEGER PRIMARY KEY, which SQLite makes an alias of the row id. The key
        // column keeps this name while the property is cate_id.
        db.execSQL("CREATE TABLE " + constraint + "\"category\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: cate_id
                "\"CATE_NAME\" TEXT," + // 1: cate_name
                "\"CONTENT\" TEXT," + // 2: content
                "\"INCOME\" INTEGER NOT NULL ," + // 3: income
                "\"SORT\" INTEGER NOT NULL );"); // 4: sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is missing is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"category\"";
        db.execSQL(sql);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Stores the row id SQLite returned as the entity's key. Because "_id" aliases the row id,
        // the two values are equal.
        entity.setCate_id(rowId);
        return rowId;
    }

    /**
     * @inheritDoc
     */
    @Override
    public Long getKey(Category entity) {
        // Boxes the primitive key, or returns null when the entity is null.
        if (entity != null) {
            return entity.getCate_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasKey(Category entity) {
        // Throws on every call, so callers must not rely on hasKey for Category.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Properties of entity Category.
     */
    public static class Properties {
        /**
         * The property name is cate_id, but the column is "_id". This mapping is what ties the two
         * together.
         */
        public final static Property cateId = new Property(0, long.class, "cate_id", true, "_id");
        public final static Property cateName = new Property(1, String.class, "cate_name", false, "CATE_NAME");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property income = new Property(3, int.class, "income", false, "INCOME");
        public final static Property sort = new Property(4, int.class, "sort", false, "SORT");
    }


    /**
     * @inheritDoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
        // The key is always bound, with no null branch, because it is a primitive. An insert
        // therefore writes whatever value the entity holds.
        stmt.bindLong(1, entity.getCate_id());

        // A null name or content leaves its parameter unbound, so it is stored as NULL.
        String cate_name = entity.getCate_name();
        if (cate_name != null) {
            stmt.bindString(2, cate_name);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // income and sort are NOT NULL integers and are always bound.
        stmt.bindLong(4, entity.getIncome());
        stmt.bindLong(5, entity.getSort());
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Must match the SQLiteStatement overload position for position.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCate_id());

        String cate_name = entity.getCate_name();
        if (cate_name != null) {
            stmt.bindString(2, cate_name);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getIncome());
        stmt.bindLong(5, entity.getSort());
    }

    /**
     * @inheritDoc
     */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Allocates a Category and delegates to the in-place reader.
        Category entity = new Category();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Only the two TEXT columns check isNull. The key and both integer columns are read
        // directly.
        entity.setCate_id(cursor.getLong(offset + 0));
        entity.setCate_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIncome(cursor.getInt(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
    }

    /**
     * @inheritDoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column without a null check and returns it boxed as a Long.
        return cursor.getLong(offset + 0);
    }


    /**
     * @inheritDoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refill an existing Category in place from a cursor.
        return true;
    }

}
