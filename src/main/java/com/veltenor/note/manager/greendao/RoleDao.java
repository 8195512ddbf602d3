/*
 * Maps Role objects to the role table through greenDAO's AbstractDao, using a long id stored in
 * the _id column. bindValues writes eight fields by position, and readEntity reads them back by
 * cursor offset, both in the column order of createTable. After an insert, updateKeyAfterInsert
 * copies the returned row id into the entity, so the object ends up holding its stored key. Null
 * checks apply only to the five text columns; the id, sex and sort are primitives and are always
 * written.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.Role;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RoleDao extends AbstractDao<Role, Long> {

    public static final String TABLENAME = "role";

    public RoleDao(DaoConfig config) {
        super(config);
    }

    public RoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is declared INTEGER PRIMARY KEY, so in SQLite it is the row id itself. updateKeyAfterInsert relies on this
     * when it takes the inserted row id as the role id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, turning a repeated create into a no-op instead of an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"role\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: roleId
                "\"ROLE_NAME\" TEXT," + // 1: roleName
                "\"SHORT_NAME\" TEXT," + // 2: shortName
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"HEADIMG\" TEXT," + // 5: headimg
                "\"ICON\" TEXT," + // 6: icon
                "\"SELECTED_ICON\" TEXT);"); // 7: selected_icon
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"role\"";
        db.execSQL(sql);
    }

    // binds the entity's columns to a database statement
    @Override
    protected final void bindValues(DatabaseStatement stmt, Role entity) {
        stmt.clearBindings();
        // The primitive role id is always bound to _id, so the stored row takes exactly this id,
        // and an id already present in the table collides with that row.
        stmt.bindLong(1, entity.getRoleId());

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(2, roleName);
        }

        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(3, shortName);
        }
        // sex and sort are ints bound to positions 4 and 5; their columns are NOT NULL and always
        // receive a value.
        stmt.bindLong(4, entity.getSex());
        stmt.bindLong(5, entity.getSort());

        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(6, headimg);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        // selected_icon is the last column, position 8; when null it stays NULL from
        // clearBindings.
        String selected_icon = entity.getSelected_icon();
        if (selected_icon != null) {
            stmt.bindString(8, selected_icon);
        }
    }

    // binds the entity's columns to an SQLite statement
    @Override
    protected final void bindValues(SQLiteStatement stmt, Role entity) {
        // Same bindings as the DatabaseStatement overload; a column change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRoleId());

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(2, roleName);
        }

        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(3, shortName);
        }
        stmt.bindLong(4, entity.getSex());
        stmt.bindLong(5, entity.getSort());

        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(6, headimg);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        String selected_icon = entity.getSelected_icon();
        if (selected_icon != null) {
            stmt.bindString(8, selected_icon);
        }
    }

    // reads the primary key column
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column here, so it is read at offset + 0 with getLong and no null
        // check; this never returns null.
        return cursor.getLong(offset + 0);
    }

    // reads a new entity from the cursor
    @Override
    public Role readEntity(Cursor cursor, int offset) {
        Role entity = new Role();
        readEntity(cursor, entity, offset);
        return entity;
    }

    // fills the given entity from the cursor
    @Override
    public void readEntity(Cursor cursor, Role entity, int offset) {
        // The id is read unconditionally, matching the NOT NULL _id column; the text columns use
        // isNull so NULL maps back to null.
        entity.setRoleId(cursor.getLong(offset + 0));
        entity.setRoleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShortName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.getInt(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setHeadimg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSelected_icon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    // stores the inserted row id as the role id
    @Override
    protected final Long updateKeyAfterInsert(Role entity, long rowId) {
        // rowId equals the bound _id, so for a role bound with id 7 the insert returns 7,
        // setRoleId(7) writes it back, and 7 is returned as the key.
        entity.setRoleId(rowId);
        return rowId;
    }

    // key of the entity, null for a null entity
    @Override
    public Long getKey(Role entity) {
        // getRoleId is a primitive long boxed to Long, so the result is null only when the entity
        // itself is null.
        if (entity != null) {
            return entity.getRoleId();
        } else {
            return null;
        }
    }

    // the role id is a primitive key, so this check is not supported
    @Override
    public boolean hasKey(Role entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * True because readEntity(cursor, entity, offset) refills an existing Role through its
     * setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * roleId is the only property marked as primary key, and it maps to the _id column, while the
     * others use upper-case column names.
     */
    public static class Properties {
        public static final Property roleId = new Property(0, long.class, "roleId", true, "_id");
        public static final Property roleName = new Property(1, String.class, "roleName", false, "ROLE_NAME");
        public static final Property shortName = new Property(2, String.class, "shortName", false, "SHORT_NAME");
        public static final Property sex = new Property(3, int.class, "sex", false, "SEX");
        public static final Property sort = new Property(4, int.class, "sort", false, "SORT");
        public static final Property headimg = new Property(5, String.class, "headimg", false, "HEADIMG");
        public static final Property icon = new Property(6, String.class, "icon", false, "ICON");
        public static final Property selectedIcon = new Property(7, String.class, "selected_icon", false, "SELECTED_ICON");
    }
}
