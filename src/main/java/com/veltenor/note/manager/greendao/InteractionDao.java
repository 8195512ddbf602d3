/*
 * Maps Interaction objects to rows of the interaction_reply_record table for greenDAO's
 * AbstractDao, using the String uuid as the primary key. Four places describe the same 26 columns
 * in the same order: the Properties ordinals, the column order in createTable, the 1-based bind
 * indexes in both bindValues methods, and the cursor offsets in readEntity. A column that is added
 * or moved must therefore be changed in all four places. Writes go through bindValues and reads
 * through readKey and readEntity, while getKey, hasKey and updateKeyAfterInsert give the base
 * class the uuid that identifies each row.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.Interaction;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "interaction_reply_record".
 */
public class InteractionDao extends AbstractDao<Interaction, String> {

    /**
     * The table name is also used to build the CREATE_TIME index name in createTable.
     */
    public static final String TABLENAME = "interaction_reply_record";

    /**
     * Properties of entity Interaction.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position, so its bind index is the ordinal plus one:
         * uuid at 0 binds at 1, and chapterId at 25 binds at 26. Only uuid carries the primary-key
         * flag. Boxed Integer types and Strings other than uuid match columns that may hold NULL,
         * while primitive int and long match NOT NULL columns.
         */
        public final static Property uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property userId = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property roleId = new Property(2, int.class, "role_id", false, "ROLE_ID");
        public final static Property showPage = new Property(3, Integer.class, "show_page", false, "SHOW_PAGE");
        public final static Property userStarAutokid = new Property(4, String.class, "user_star_autokid", false, "USER_STAR_AUTOKID");
        public final static Property emojiId = new Property(5, Integer.class, "emoji_id", false, "EMOJI_ID");
        public final static Property starAutokids = new Property(6, String.class, "star_autokids", false, "STAR_AUTOKIDS");
        public final static Property nextChooseId = new Property(7, long.class, "next_choose_id", false, "NEXT_CHOOSE_ID");
        public final static Property environmentId = new Property(8, int.class, "environment_id", false, "ENVIRONMENT_ID");
        public final static Property targetId = new Property(9, long.class, "target_id", false, "TARGET_ID");
        public final static Property replyContentId = new Property(10, int.class, "reply_content_id", false, "REPLY_CONTENT_ID");
        public final static Property type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property targetType = new Property(12, Integer.class, "target_type", false, "TARGET_TYPE");
        public final static Property sex = new Property(13, int.class, "sex", false, "SEX");
        public final static Property content = new Property(14, String.class, "content", false, "CONTENT");
        public final static Property deviceKey = new Property(15, String.class, "device_key", false, "DEVICE_KEY");
        public final static Property contentType = new Property(16, String.class, "content_type", false, "CONTENT_TYPE");
        public final static Property ctime = new Property(17, long.class, "ctime", false, "CTIME");
        public final static Property mtime = new Property(18, long.class, "mtime", false, "MTIME");
        public final static Property dtime = new Property(19, long.class, "dtime", false, "DTIME");
        public final static Property createTime = new Property(20, long.class, "create_time", false, "CREATE_TIME");
        public final static Property isSynced = new Property(21, int.class, "is_synced", false, "IS_SYNCED");
        public final static Property theaterId = new Property(22, String.class, "theater_id", false, "THEATER_ID");
        public final static Property storeId = new Property(23, Integer.class, "store_id", false, "STORE_ID");
        public final static Property buttonType = new Property(24, String.class, "button_type", false, "BUTTON_TYPE");
        public final static Property chapterId = new Property(25, Integer.class, "chapter_id", false, "CHAPTER_ID");
    }


    public InteractionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors only pass their arguments to AbstractDao; this one also links the DAO to a
     * DaoSession.
     */
    public InteractionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the CREATE_TIME index. With ifNotExists true,
        // a repeated call on an existing schema is skipped. With false, SQLite raises an "already
        // exists" error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals, because readEntity reads by
        // position. UUID is TEXT PRIMARY KEY NOT NULL, so a row cannot be stored without a uuid.
        db.execSQL("CREATE TABLE " + constraint + "\"interaction_reply_record\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 2: role_id
                "\"SHOW_PAGE\" INTEGER," + // 3: show_page
                "\"USER_STAR_AUTOKID\" TEXT," + // 4: user_star_autokid
                "\"EMOJI_ID\" INTEGER," + // 5: emoji_id
                "\"STAR_AUTOKIDS\" TEXT," + // 6: star_autokids
                "\"NEXT_CHOOSE_ID\" INTEGER NOT NULL ," + // 7: next_choose_id
                "\"ENVIRONMENT_ID\" INTEGER NOT NULL ," + // 8: environment_id
                "\"TARGET_ID\" INTEGER NOT NULL ," + // 9: target_id
                "\"REPLY_CONTENT_ID\" INTEGER NOT NULL ," + // 10: reply_content_id
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"TARGET_TYPE\" INTEGER," + // 12: target_type
                "\"SEX\" INTEGER NOT NULL ," + // 13: sex
                "\"CONTENT\" TEXT," + // 14: content
                "\"DEVICE_KEY\" TEXT," + // 15: device_key
                "\"CONTENT_TYPE\" TEXT," + // 16: content_type
                "\"CTIME\" INTEGER NOT NULL ," + // 17: ctime
                "\"MTIME\" INTEGER NOT NULL ," + // 18: mtime
                "\"DTIME\" INTEGER NOT NULL ," + // 19: dtime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 20: create_time
                "\"IS_SYNCED\" INTEGER NOT NULL ," + // 21: is_synced
                "\"THEATER_ID\" TEXT," + // 22: theater_id
                "\"STORE_ID\" INTEGER," + // 23: store_id
                "\"BUTTON_TYPE\" TEXT," + // 24: button_type
                "\"CHAPTER_ID\" INTEGER);"); // 25: chapter_id
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_CREATE_TIME_DESC ON \"" + TABLENAME + "\"" +
                " (\"CREATE_TIME\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws. SQLite removes the
        // table's CREATE_TIME index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"interaction_reply_record\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Interaction entity) {
        // Nullable fields below are bound only when non-null. Clearing first resets every
        // parameter to NULL, so a skipped field stores NULL instead of a value left on the
        // statement by an earlier entity.
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            // A null uuid is left unbound and therefore NULL, which the NOT NULL primary key
            // rejects when the statement runs.
            stmt.bindString(1, uuid);
        }
        // Primitive fields are bound without a null check; int values widen to long for bindLong.
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getRole_id());

        // The Integer is unboxed into bindLong only after the null check, so a null show_page
        // stays NULL instead of throwing on unboxing.
        Integer show_page = entity.getShow_page();
        if (show_page != null) {
            stmt.bindLong(4, show_page);
        }

        String user_star_autokid = entity.getUser_star_autokid();
        if (user_star_autokid != null) {
            stmt.bindString(5, user_star_autokid);
        }

        Integer emoji_id = entity.getEmoji_id();
        if (emoji_id != null) {
            stmt.bindLong(6, emoji_id);
        }

        String star_autokids = entity.getStar_autokids();
        if (star_autokids != null) {
            stmt.bindString(7, star_autokids);
        }
        // next_choose_id and target_id are long fields; the other NOT NULL numbers in this block
        // are int.
        stmt.bindLong(8, entity.getNext_choose_id());
        stmt.bindLong(9, entity.getEnvironment_id());
        stmt.bindLong(10, entity.getTarget_id());
        stmt.bindLong(11, entity.getReply_content_id());
        stmt.bindLong(12, entity.getType());

        Integer target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindLong(13, target_type);
        }
        stmt.bindLong(14, entity.getSex());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }

        String device_key = entity.getDevice_key();
        if (device_key != null) {
            stmt.bindString(16, device_key);
        }

        String content_type = entity.getContent_type();
        if (content_type != null) {
            stmt.bindString(17, content_type);
        }
        // The four time fields are long values bound as given; nothing here converts or checks
        // their range.
        stmt.bindLong(18, entity.getCtime());
        stmt.bindLong(19, entity.getMtime());
        stmt.bindLong(20, entity.getDtime());
        stmt.bindLong(21, entity.getCreate_time());
        stmt.bindLong(22, entity.getIs_synced());

        String theater_id = entity.getTheater_id();
        if (theater_id != null) {
            stmt.bindString(23, theater_id);
        }

        Integer store_id = entity.getStore_id();
        if (store_id != null) {
            stmt.bindLong(24, store_id);
        }

        String button_type = entity.getButton_type();
        if (button_type != null) {
            stmt.bindString(25, button_type);
        }

        Integer chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(26, chapter_id);
        }
    }

    /**
     * This binds exactly as the SQLiteStatement overload does, but through greenDAO's
     * DatabaseStatement. Both must bind the same values at the same indexes, or rows written
     * through the two paths would differ.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Interaction entity) {
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getRole_id());

        Integer show_page = entity.getShow_page();
        if (show_page != null) {
            stmt.bindLong(4, show_page);
        }

        String user_star_autokid = entity.getUser_star_autokid();
        if (user_star_autokid != null) {
            stmt.bindString(5, user_star_autokid);
        }

        Integer emoji_id = entity.getEmoji_id();
        if (emoji_id != null) {
            stmt.bindLong(6, emoji_id);
        }

        String star_autokids = entity.getStar_autokids();
        if (star_autokids != null) {
            stmt.bindString(7, star_autokids);
        }
        stmt.bindLong(8, entity.getNext_choose_id());
        stmt.bindLong(9, entity.getEnvironment_id());
        stmt.bindLong(10, entity.getTarget_id());
        stmt.bindLong(11, entity.getReply_content_id());
        stmt.bindLong(12, entity.getType());

        Integer target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindLong(13, target_type);
        }
        stmt.bindLong(14, entity.getSex());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }

        String device_key = entity.getDevice_key();
        if (device_key != null) {
            stmt.bindString(16, device_key);
        }

        String content_type = entity.getContent_type();
        if (content_type != null) {
            stmt.bindString(17, content_type);
        }
        stmt.bindLong(18, entity.getCtime());
        stmt.bindLong(19, entity.getMtime());
        stmt.bindLong(20, entity.getDtime());
        stmt.bindLong(21, entity.getCreate_time());
        stmt.bindLong(22, entity.getIs_synced());

        String theater_id = entity.getTheater_id();
        if (theater_id != null) {
            stmt.bindString(23, theater_id);
        }

        Integer store_id = entity.getStore_id();
        if (store_id != null) {
            stmt.bindLong(24, store_id);
        }

        String button_type = entity.getButton_type();
        if (button_type != null) {
            stmt.bindString(25, button_type);
        }

        Integer chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(26, chapter_id);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary-key column, uuid at offset+0, so the key is available without
        // building the entity. A NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Interaction readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        Interaction entity = new Interaction();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Interaction entity, int offset) {
        // The offset is the cursor index of this entity's first column. With offset 0, uuid comes
        // from column 0 and chapter_id from 25; with offset 10, they come from 10 and 35. Nullable
        // columns are tested with isNull and set to null.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // NOT NULL columns are read with getInt or getLong directly, with no isNull test.
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setRole_id(cursor.getInt(offset + 2));
        entity.setShow_page(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUser_star_autokid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmoji_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStar_autokids(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Columns declared long in Properties use getLong here; reading them with getInt would cut
        // the value to 32 bits.
        entity.setNext_choose_id(cursor.getLong(offset + 7));
        entity.setEnvironment_id(cursor.getInt(offset + 8));
        entity.setTarget_id(cursor.getLong(offset + 9));
        entity.setReply_content_id(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setTarget_type(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSex(cursor.getInt(offset + 13));
        entity.setContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDevice_key(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setContent_type(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCtime(cursor.getLong(offset + 17));
        entity.setMtime(cursor.getLong(offset + 18));
        entity.setDtime(cursor.getLong(offset + 19));
        entity.setCreate_time(cursor.getLong(offset + 20));
        entity.setIs_synced(cursor.getInt(offset + 21));
        entity.setTheater_id(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStore_id(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setButton_type(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setChapter_id(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(Interaction entity, long rowId) {
        // The key is the uuid the caller set before the insert, so the SQLite rowId is not used
        // and the uuid is returned unchanged.
        return entity.getUuid();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Interaction entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Interaction entity) {
        // Unlike getKey, this dereferences entity without a check, so it needs a non-null
        // argument. A false result means the entity has no uuid to identify its row.
        return entity.getUuid() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
