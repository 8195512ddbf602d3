/*
 * Maps the background-image entity to rows of the "user_bgimg" table and back. The table is
 * created and dropped here, and the column order is fixed by the Properties ordinals. On write,
 * both bindValues overloads copy entity fields into statement parameters, and each parameter index
 * is the ordinal plus one. On read, readEntity fills an entity from a cursor starting at a given
 * column offset. After an insert, updateKeyAfterInsert writes the row id assigned by SQLite back
 * into the entity.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.ui.record.bean.ChatBgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "user_bgimg".
 */
public class ChatBgBeanDao extends AbstractDao<ChatBgBean, Long> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable, because those SQL
     * strings spell the name out literally instead of using this constant.
     */
    public static final String TABLENAME = "user_bgimg";

    /**
     * Properties of entity ChatBgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity reads at offset plus this
         * number, and binding uses that number plus one. The true flag marks the primary key,
         * which is stored in the "_id" column.
         */
        public final static Property chatBgId = new Property(0, Long.class, "chat_bg_id", true, "_id");
        public final static Property uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property imgName = new Property(2, String.class, "img_name", false, "IMG_NAME");
        public final static Property imgSrc = new Property(3, String.class, "img_src", false, "IMG_SRC");
        public final static Property thumbnailSrc = new Property(4, String.class, "thumbnail_src", false, "THUMBNAIL_SRC");
        public final static Property localSrc = new Property(5, String.class, "local_src", false, "LOCAL_SRC");
        public final static Property ctime = new Property(6, String.class, "ctime", false, "CTIME");
        public final static Property userId = new Property(7, String.class, "user_id", false, "USER_ID");
    }


    public ChatBgBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant hands the session to AbstractDao so the base class can reach it; the
     * single-argument form omits it.
     */
    public ChatBgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the flag set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user_bgimg\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: chat_bg_id
                "\"UUID\" TEXT," + // 1: uuid
                "\"IMG_NAME\" TEXT," + // 2: img_name
                "\"IMG_SRC\" TEXT," + // 3: img_src
                "\"THUMBNAIL_SRC\" TEXT," + // 4: thumbnail_src
                "\"LOCAL_SRC\" TEXT," + // 5: local_src
                "\"CTIME\" TEXT," + // 6: ctime
                "\"USER_ID\" TEXT);"); // 7: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail, so upgrade paths that
        // may run twice should pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_bgimg\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBgBean entity) {
        // The compiled statement is reused across entities, so old parameters are cleared first;
        // otherwise a null field would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long chat_bg_id = entity.getChat_bg_id();
        // A null id leaves parameter 1 unbound, so it is NULL, and SQLite then assigns a fresh
        // AUTOINCREMENT id that updateKeyAfterInsert copies back.
        if (chat_bg_id != null) {
            stmt.bindLong(1, chat_bg_id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String img_name = entity.getImg_name();
        if (img_name != null) {
            stmt.bindString(3, img_name);
        }
 
        String img_src = entity.getImg_src();
        if (img_src != null) {
            stmt.bindString(4, img_src);
        }
 
        String thumbnail_src = entity.getThumbnail_src();
        if (thumbnail_src != null) {
            stmt.bindString(5, thumbnail_src);
        }
 
        String local_src = entity.getLocal_src();
        if (local_src != null) {
            stmt.bindString(6, local_src);
        }
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(7, ctime);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(8, user_id);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBgBean entity) {
        // Same binding as the SQLiteStatement overload, but through the greenDAO DatabaseStatement
        // wrapper; the two overloads must keep identical index-to-field pairs.
        stmt.clearBindings();
 
        Long chat_bg_id = entity.getChat_bg_id();
        if (chat_bg_id != null) {
            stmt.bindLong(1, chat_bg_id);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        String img_name = entity.getImg_name();
        if (img_name != null) {
            stmt.bindString(3, img_name);
        }
 
        String img_src = entity.getImg_src();
        if (img_src != null) {
            stmt.bindString(4, img_src);
        }
 
        String thumbnail_src = entity.getThumbnail_src();
        if (thumbnail_src != null) {
            stmt.bindString(5, thumbnail_src);
        }
 
        String local_src = entity.getLocal_src();
        if (local_src != null) {
            stmt.bindString(6, local_src);
        }
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(7, ctime);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(8, user_id);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on this entity type.
        return true;
    }

    @Override
    public Long getKey(ChatBgBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getChat_bg_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatBgBean entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // entity.
        return entity.getChat_bg_id() != null;
    }

    /** @inheritdoc */
    @Override
    public ChatBgBean readEntity(Cursor cursor, int offset) {
        ChatBgBean entity = new ChatBgBean();
        // The shared overload below does the field copying, so new and existing entities are
        // filled the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatBgBean entity, int offset) {
        // The offset lets this entity be read from a wider cursor, for example a join: with offset
        // 8, uuid is read from column 9 and user_id from column 15.
        entity.setChat_bg_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImg_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg_src(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail_src(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocal_src(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the offset, for callers that need the key without building
        // an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    protected final Long updateKeyAfterInsert(ChatBgBean entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY, the SQLite row id is the key itself, so storing
        // rowId gives the entity its database id.
        entity.setChat_bg_id(rowId);
        return rowId;
    }

}
