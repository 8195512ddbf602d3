/*
 * Maps DDMail objects to the SQLite table "dd_mail", keyed by the String letter_id. Properties
 * numbers the six columns, bindValues writes them as statement parameters 1 to 6 and readEntity
 * reads them back from a cursor offset, all in the order the CREATE TABLE statement fixes. user_id
 * and is_read are int fields and ctime a long one, so they are always written and can't be NULL;
 * star_autokid and content are nullable text.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.DDMail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "dd_mail".
 */
public class DDMailDao extends AbstractDao<DDMail, String> {

    public static final String TABLENAME = "dd_mail";

    /**
     * Properties of entity DDMail.
     */
    public static class Properties {
        /**
         * Java field names are camel case while the property names and columns keep underscores,
         * e.g. isRead is "is_read" in column IS_READ.
         */
        public final static Property letterId = new Property(0, String.class, "letter_id", true, "LETTER_ID");
        public final static Property userId = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property starAutokid = new Property(2, String.class, "star_autokid", false, "STAR_AUTOKID");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property isRead = new Property(4, int.class, "is_read", false, "IS_READ");
        /**
         * ctime is the only long field; it is bound with bindLong and read with getLong, so values
         * beyond int range survive the round trip.
         */
        public final static Property ctime = new Property(5, long.class, "ctime", false, "CTIME");
    }

    public DDMailDao(DaoConfig config) {
        super(config);
    }

    public DDMailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Offsets in readEntity follow this order: LETTER_ID at offset+0 through CTIME at
        // offset+5.
        db.execSQL("CREATE TABLE " + constraint + "\"dd_mail\" (" +
                "\"LETTER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: letter_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"STAR_AUTOKID\" TEXT," + // 2: star_autokid
                "\"CONTENT\" TEXT," + // 3: content
                "\"IS_READ\" INTEGER NOT NULL ," + // 4: is_read
                "\"CTIME\" INTEGER NOT NULL );"); // 5: ctime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"dd_mail\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DDMail entity) {
        // clearBindings sets every parameter to NULL, so skipping a null String leaves it NULL; a
        // null letter_id fails the insert on the NOT NULL primary key.
        stmt.clearBindings();
        String letter_id = entity.getLetter_id();
        if (letter_id != null) {
            stmt.bindString(1, letter_id);
        }
        stmt.bindLong(2, entity.getUser_id());
        String star_autokid = entity.getStar_autokid();
        if (star_autokid != null) {
            stmt.bindString(3, star_autokid);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getIs_read());
        stmt.bindLong(6, entity.getCtime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DDMail entity) {
        // Same bindings for the Database wrapper; change both overloads together.
        stmt.clearBindings();
        String letter_id = entity.getLetter_id();
        if (letter_id != null) {
            stmt.bindString(1, letter_id);
        }
        stmt.bindLong(2, entity.getUser_id());
        String star_autokid = entity.getStar_autokid();
        if (star_autokid != null) {
            stmt.bindString(3, star_autokid);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getIs_read());
        stmt.bindLong(6, entity.getCtime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DDMail readEntity(Cursor cursor, int offset) {
        DDMail entity = new DDMail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DDMail entity, int offset) {
        // user_id and is_read use getInt and ctime getLong without an isNull check, as their
        // columns are NOT NULL.
        entity.setLetter_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setStar_autokid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIs_read(cursor.getInt(offset + 4));
        entity.setCtime(cursor.getLong(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(DDMail entity, long rowId) {
        // letter_id is the key, so SQLite's row id for the insert is not used.
        return entity.getLetter_id();
    }

    @Override
    public String getKey(DDMail entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getLetter_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DDMail entity) {
        // Dereferences the entity, so a null one throws NullPointerException.
        return entity.getLetter_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
