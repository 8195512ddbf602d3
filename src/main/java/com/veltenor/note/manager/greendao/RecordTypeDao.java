/*
 * Maps RecordType objects to the record_type table through greenDAO's AbstractDao, keyed by a
 * caller-supplied uuid string. The bindValues overloads write eleven fields into a statement by
 * position, and readEntity reads them back by cursor offset. Both rely on the column order fixed
 * in createTable. Text columns and common_sort may be NULL and are handled as nullable fields. The
 * ints, the key and the three long time stamps are NOT NULL and are copied without checks.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.RecordType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecordTypeDao extends AbstractDao<RecordType, String> {

    public static final String TABLENAME = "record_type";

    public RecordTypeDao(DaoConfig config) {
        super(config);
    }

    public RecordTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The eleven columns must stay in this order, because the Properties ordinals, the bind
     * positions (ordinal + 1) and the cursor offsets in readEntity all assume it.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains IF NOT EXISTS, so repeating the call on an existing
        // database does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"record_type\" (" +
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 0: category_id
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 1: uuid
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"CONTENT\" TEXT," + // 3: content
                "\"IMG_ID\" TEXT," + // 4: img_id
                "\"IS_COMMON\" INTEGER NOT NULL ," + // 5: is_common
                "\"SORT\" INTEGER NOT NULL ," + // 6: sort
                "\"COMMON_SORT\" INTEGER," + // 7: common_sort
                "\"CTIME\" INTEGER NOT NULL ," + // 8: ctime
                "\"MTIME\" INTEGER NOT NULL ," + // 9: mtime
                "\"DTIME\" INTEGER NOT NULL );"); // 10: dtime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record_type\"";
        db.execSQL(sql);
    }

    // binds the entity's columns to a database statement
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordType entity) {
        // Clearing first makes every parameter NULL, which matters for content, img_id and
        // common_sort: when those are null they are skipped below and must not keep values from a
        // previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategory_id());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        // user_id follows uuid in the column order, so it is bound at position 3 even though it is
        // the second int field.
        stmt.bindLong(3, entity.getUser_id());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String img_id = entity.getImg_id();
        if (img_id != null) {
            stmt.bindString(5, img_id);
        }
        stmt.bindLong(6, entity.getIs_common());
        stmt.bindLong(7, entity.getSort());

        // common_sort is the only boxed numeric field; a null Integer stays unbound and is stored
        // as NULL, while is_common and sort are primitives and are always bound.
        Integer common_sort = entity.getCommon_sort();
        if (common_sort != null) {
            stmt.bindLong(8, common_sort);
        }
        // ctime, mtime and dtime are longs bound to positions 9 to 11; their columns are NOT NULL
        // and always receive a value, 0 included.
        stmt.bindLong(9, entity.getCtime());
        stmt.bindLong(10, entity.getMtime());
        stmt.bindLong(11, entity.getDtime());
    }

    // binds the entity's columns to an SQLite statement
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordType entity) {
        // Mirrors the DatabaseStatement overload step for step; keep the two in sync.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategory_id());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        stmt.bindLong(3, entity.getUser_id());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String img_id = entity.getImg_id();
        if (img_id != null) {
            stmt.bindString(5, img_id);
        }
        stmt.bindLong(6, entity.getIs_common());
        stmt.bindLong(7, entity.getSort());

        Integer common_sort = entity.getCommon_sort();
        if (common_sort != null) {
            stmt.bindLong(8, common_sort);
        }
        stmt.bindLong(9, entity.getCtime());
        stmt.bindLong(10, entity.getMtime());
        stmt.bindLong(11, entity.getDtime());
    }

    // reads the primary key column
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The uuid key is the second column, so it is read at offset + 1; with offset 11 (after
        // another eleven-column block) that is column 12.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    // reads a new entity from the cursor
    @Override
    public RecordType readEntity(Cursor cursor, int offset) {
        RecordType entity = new RecordType();
        readEntity(cursor, entity, offset);
        return entity;
    }

    // fills the given entity from the cursor
    @Override
    public void readEntity(Cursor cursor, RecordType entity, int offset) {
        // category_id and user_id are NOT NULL columns and are read directly, so no null check is
        // done for them.
        entity.setCategory_id(cursor.getInt(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_common(cursor.getInt(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        // common_sort is checked with isNull first, so a NULL in the database comes back as a null
        // Integer rather than a number.
        entity.setCommon_sort(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // The time stamps use getLong to keep the full 64-bit range, unlike the int-typed columns
        // above.
        entity.setCtime(cursor.getLong(offset + 8));
        entity.setMtime(cursor.getLong(offset + 9));
        entity.setDtime(cursor.getLong(offset + 10));
    }

    // key after insert: the uuid is kept, the row id is ignored
    @Override
    protected final String updateKeyAfterInsert(RecordType entity, long rowId) {
        // The uuid is assigned before insert, so the SQLite row id is discarded and the entity is
        // returned unchanged in its key.
        return entity.getUuid();
    }

    // key of the entity, null for a null entity
    @Override
    public String getKey(RecordType entity) {
        if (entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    // whether the entity has a key
    @Override
    public boolean hasKey(RecordType entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getUuid() != null;
    }

    /**
     * True because readEntity(cursor, entity, offset) can refill an existing RecordType through
     * its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * commonSort is declared with Integer.class while the other numeric properties use primitive
     * types, matching the one nullable integer column; uuid alone carries the primary-key flag.
     */
    public static class Properties {
        public static final Property categoryId = new Property(0, int.class, "category_id", false, "CATEGORY_ID");
        public static final Property uuid = new Property(1, String.class, "uuid", true, "UUID");
        public static final Property userId = new Property(2, int.class, "user_id", false, "USER_ID");
        public static final Property content = new Property(3, String.class, "content", false, "CONTENT");
        public static final Property imgId = new Property(4, String.class, "img_id", false, "IMG_ID");
        public static final Property isCommon = new Property(5, int.class, "is_common", false, "IS_COMMON");
        public static final Property sort = new Property(6, int.class, "sort", false, "SORT");
        public static final Property commonSort = new Property(7, Integer.class, "common_sort", false, "COMMON_SORT");
        public static final Property ctime = new Property(8, long.class, "ctime", false, "CTIME");
        public static final Property mtime = new Property(9, long.class, "mtime", false, "MTIME");
        public static final Property dtime = new Property(10, long.class, "dtime", false, "DTIME");
    }
}
