/*
 * Maps chat-log entities to rows of the "robot_chat_log" table and back, including a descending
 * index on the creation time. The Properties ordinals fix the column order that createTable, both
 * bindValues overloads and readEntity all follow. When binding, each parameter index is the
 * ordinal plus one. Nullable wrapper fields are bound only when set, while primitive fields are
 * always bound and go to NOT NULL columns. Booleans are stored as 0 or 1 integers. After an
 * insert, the SQLite row id is written back as the entity's key.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.ChatLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "robot_chat_log".
 */
public class ChatLogDao extends AbstractDao<ChatLog, Long> {

    /**
     * Must stay equal to the quoted table name and the index name embedded in the SQL strings of
     * createTable and dropTable, which spell it out literally.
     */
    public static final String TABLENAME = "robot_chat_log";

    /**
     * Properties of entity ChatLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column 0 is the Long key stored in "_id". Every later ordinal N is read at cursor offset
         * plus N and bound at parameter N plus one; for example, uuid at ordinal 10 is bound to
         * parameter 11.
         */
        public final static Property chatUuid = new Property(0, Long.class, "chat_uuid", true, "_id");
        public final static Property nextChoose = new Property(1, String.class, "next_choose", false, "NEXT_CHOOSE");
        public final static Property showPage = new Property(2, Integer.class, "show_page", false, "SHOW_PAGE");
        public final static Property readAt = new Property(3, Long.class, "read_at", false, "READ_AT");
        public final static Property batchId = new Property(4, String.class, "batch_id", false, "BATCH_ID");
        public final static Property replyContentId = new Property(5, Integer.class, "reply_content_id", false, "REPLY_CONTENT_ID");
        public final static Property replyStarId = new Property(6, Integer.class, "reply_star_id", false, "REPLY_STAR_ID");
        public final static Property replyPlusId = new Property(7, Integer.class, "reply_plus_id", false, "REPLY_PLUS_ID");
        public final static Property blacklist = new Property(8, Integer.class, "blacklist", false, "BLACKLIST");
        public final static Property like = new Property(9, Integer.class, "like", false, "LIKE");
        public final static Property uuid = new Property(10, String.class, "uuid", false, "UUID");
        /**
         * Properties typed with primitive classes (user_id, role_id, ctime, mtime, dtime,
         * itemType, is_picked) pair with NOT NULL columns, and the bind and read code handles them
         * without null checks.
         */
        public final static Property userId = new Property(11, int.class, "user_id", false, "USER_ID");
        public final static Property roleId = new Property(12, int.class, "role_id", false, "ROLE_ID");
        public final static Property userStarAutokid = new Property(13, String.class, "user_star_autokid", false, "USER_STAR_AUTOKID");
        public final static Property recordId = new Property(14, String.class, "record_id", false, "RECORD_ID");
        public final static Property type = new Property(15, String.class, "type", false, "TYPE");
        public final static Property targetType = new Property(16, Integer.class, "target_type", false, "TARGET_TYPE");
        public final static Property value = new Property(17, String.class, "value", false, "VALUE");
        public final static Property ctime = new Property(18, long.class, "ctime", false, "CTIME");
        public final static Property createTime = new Property(19, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property mtime = new Property(20, long.class, "mtime", false, "MTIME");
        public final static Property dtime = new Property(21, long.class, "dtime", false, "DTIME");
        public final static Property itemType = new Property(22, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property theaterId = new Property(23, String.class, "theater_id", false, "THEATER_ID");
        /**
         * Boolean properties live in INTEGER columns: binding writes 1 or 0, and reading maps any
         * nonzero value to true.
         */
        public final static Property allowBlack = new Property(24, Boolean.class, "allow_black", false, "ALLOW_BLACK");
        public final static Property allowGuide = new Property(25, Boolean.class, "allow_guide", false, "ALLOW_GUIDE");
        public final static Property chapterId = new Property(26, Integer.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property isPicked = new Property(27, int.class, "is_picked", false, "IS_PICKED");
        public final static Property isExclusive = new Property(28, Boolean.class, "is_exclusive", false, "IS_EXCLUSIVE");
    }


    public ChatLogDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant hands the session to AbstractDao; the single-argument form omits it.
     */
    public ChatLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the CREATE INDEX statement, so a call with true on an
        // existing schema skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which lets LIKE, a SQLite keyword, serve as a column
        // name. "_id" is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the
        // largest row id after that row is deleted. The index on CREATE_TIME DESC backs
        // newest-first scans on that column.
        db.execSQL("CREATE TABLE " + constraint + "\"robot_chat_log\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: chat_uuid
                "\"NEXT_CHOOSE\" TEXT," + // 1: next_choose
                "\"SHOW_PAGE\" INTEGER," + // 2: show_page
                "\"READ_AT\" INTEGER," + // 3: read_at
                "\"BATCH_ID\" TEXT," + // 4: batch_id
                "\"REPLY_CONTENT_ID\" INTEGER," + // 5: reply_content_id
                "\"REPLY_STAR_ID\" INTEGER," + // 6: reply_star_id
                "\"REPLY_PLUS_ID\" INTEGER," + // 7: reply_plus_id
                "\"BLACKLIST\" INTEGER," + // 8: blacklist
                "\"LIKE\" INTEGER," + // 9: like
                "\"UUID\" TEXT," + // 10: uuid
                "\"USER_ID\" INTEGER NOT NULL ," + // 11: user_id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 12: role_id
                "\"USER_STAR_AUTOKID\" TEXT," + // 13: user_star_autokid
                "\"RECORD_ID\" TEXT," + // 14: record_id
                "\"TYPE\" TEXT," + // 15: type
                "\"TARGET_TYPE\" INTEGER," + // 16: target_type
                "\"VALUE\" TEXT," + // 17: value
                "\"CTIME\" INTEGER NOT NULL ," + // 18: ctime
                "\"CREATE_TIME\" INTEGER," + // 19: create_time
                "\"MTIME\" INTEGER NOT NULL ," + // 20: mtime
                "\"DTIME\" INTEGER NOT NULL ," + // 21: dtime
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 22: itemType
                "\"THEATER_ID\" TEXT," + // 23: theater_id
                "\"ALLOW_BLACK\" INTEGER," + // 24: allow_black
                "\"ALLOW_GUIDE\" INTEGER," + // 25: allow_guide
                "\"CHAPTER_ID\" INTEGER," + // 26: chapter_id
                "\"IS_PICKED\" INTEGER NOT NULL ," + // 27: is_picked
                "\"IS_EXCLUSIVE\" INTEGER);"); // 28: is_exclusive
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_robot_chat_log_CREATE_TIME_DESC" +
                " ON \"robot_chat_log\"" +
                " (\"CREATE_TIME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the table's indexes together with the table, so the CREATE_TIME index
        // needs no separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"robot_chat_log\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatLog entity) {
        // The statement is reused across entities, so old parameters are cleared first; otherwise
        // a null field would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long chat_uuid = entity.getChat_uuid();
        if (chat_uuid != null) {
            // A null key leaves parameter 1 as NULL, and SQLite then picks the row id that
            // updateKeyAfterInsert stores back.
            stmt.bindLong(1, chat_uuid);
        }
 
        String next_choose = entity.getNext_choose();
        if (next_choose != null) {
            stmt.bindString(2, next_choose);
        }
 
        Integer show_page = entity.getShow_page();
        if (show_page != null) {
            // Integer values widen to long for bindLong, and SQLite keeps them in the INTEGER
            // column unchanged.
            stmt.bindLong(3, show_page);
        }
 
        Long read_at = entity.getRead_at();
        if (read_at != null) {
            stmt.bindLong(4, read_at);
        }
 
        String batch_id = entity.getBatch_id();
        if (batch_id != null) {
            stmt.bindString(5, batch_id);
        }
 
        Integer reply_content_id = entity.getReply_content_id();
        if (reply_content_id != null) {
            stmt.bindLong(6, reply_content_id);
        }
 
        Integer reply_star_id = entity.getReply_star_id();
        if (reply_star_id != null) {
            stmt.bindLong(7, reply_star_id);
        }
 
        Integer reply_plus_id = entity.getReply_plus_id();
        if (reply_plus_id != null) {
            stmt.bindLong(8, reply_plus_id);
        }
 
        Integer blacklist = entity.getBlacklist();
        if (blacklist != null) {
            stmt.bindLong(9, blacklist);
        }
 
        Integer like = entity.getLike();
        if (like != null) {
            stmt.bindLong(10, like);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(11, uuid);
        }
        // Primitive getters cannot return null, so these parameters are always set, which
        // satisfies the NOT NULL constraints on USER_ID and ROLE_ID.
        stmt.bindLong(12, entity.getUser_id());
        stmt.bindLong(13, entity.getRole_id());
 
        String user_star_autokid = entity.getUser_star_autokid();
        if (user_star_autokid != null) {
            stmt.bindString(14, user_star_autokid);
        }
 
        String record_id = entity.getRecord_id();
        if (record_id != null) {
            stmt.bindString(15, record_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }
 
        Integer target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindLong(17, target_type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(18, value);
        }
        // ctime, mtime, dtime and itemType are primitives, so an entity that never set them stores
        // 0 rather than NULL.
        stmt.bindLong(19, entity.getCtime());
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(20, create_time);
        }
        stmt.bindLong(21, entity.getMtime());
        stmt.bindLong(22, entity.getDtime());
        stmt.bindLong(23, entity.getItemType());
 
        String theater_id = entity.getTheater_id();
        if (theater_id != null) {
            stmt.bindString(24, theater_id);
        }
 
        Boolean allow_black = entity.getAllow_black();
        if (allow_black != null) {
            // true is stored as 1 and false as 0, while null leaves the column NULL; readEntity
            // keeps the three states apart through its isNull check.
            stmt.bindLong(25, allow_black ? 1L: 0L);
        }
 
        Boolean allow_guide = entity.getAllow_guide();
        if (allow_guide != null) {
            stmt.bindLong(26, allow_guide ? 1L: 0L);
        }
 
        Integer chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(27, chapter_id);
        }
        // is_picked is a primitive int and is bound directly, in line with its NOT NULL column.
        stmt.bindLong(28, entity.getIs_picked());
 
        Boolean is_exclusive = entity.getIs_exclusive();
        if (is_exclusive != null) {
            stmt.bindLong(29, is_exclusive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatLog entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's DatabaseStatement wrapper. A
        // column change must be made in both overloads, in readEntity and in createTable at the
        // same positions.
        stmt.clearBindings();
 
        Long chat_uuid = entity.getChat_uuid();
        if (chat_uuid != null) {
            stmt.bindLong(1, chat_uuid);
        }
 
        String next_choose = entity.getNext_choose();
        if (next_choose != null) {
            stmt.bindString(2, next_choose);
        }
 
        Integer show_page = entity.getShow_page();
        if (show_page != null) {
            stmt.bindLong(3, show_page);
        }
 
        Long read_at = entity.getRead_at();
        if (read_at != null) {
            stmt.bindLong(4, read_at);
        }
 
        String batch_id = entity.getBatch_id();
        if (batch_id != null) {
            stmt.bindString(5, batch_id);
        }
 
        Integer reply_content_id = entity.getReply_content_id();
        if (reply_content_id != null) {
            stmt.bindLong(6, reply_content_id);
        }
 
        Integer reply_star_id = entity.getReply_star_id();
        if (reply_star_id != null) {
            stmt.bindLong(7, reply_star_id);
        }
 
        Integer reply_plus_id = entity.getReply_plus_id();
        if (reply_plus_id != null) {
            stmt.bindLong(8, reply_plus_id);
        }
 
        Integer blacklist = entity.getBlacklist();
        if (blacklist != null) {
            stmt.bindLong(9, blacklist);
        }
 
        Integer like = entity.getLike();
        if (like != null) {
            stmt.bindLong(10, like);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(11, uuid);
        }
        stmt.bindLong(12, entity.getUser_id());
        stmt.bindLong(13, entity.getRole_id());
 
        String user_star_autokid = entity.getUser_star_autokid();
        if (user_star_autokid != null) {
            stmt.bindString(14, user_star_autokid);
        }
 
        String record_id = entity.getRecord_id();
        if (record_id != null) {
            stmt.bindString(15, record_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }
 
        Integer target_type = entity.getTarget_type();
        if (target_type != null) {
            stmt.bindLong(17, target_type);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(18, value);
        }
        stmt.bindLong(19, entity.getCtime());
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(20, create_time);
        }
        stmt.bindLong(21, entity.getMtime());
        stmt.bindLong(22, entity.getDtime());
        stmt.bindLong(23, entity.getItemType());
 
        String theater_id = entity.getTheater_id();
        if (theater_id != null) {
            stmt.bindString(24, theater_id);
        }
 
        Boolean allow_black = entity.getAllow_black();
        if (allow_black != null) {
            stmt.bindLong(25, allow_black ? 1L: 0L);
        }
 
        Boolean allow_guide = entity.getAllow_guide();
        if (allow_guide != null) {
            stmt.bindLong(26, allow_guide ? 1L: 0L);
        }
 
        Integer chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(27, chapter_id);
        }
        stmt.bindLong(28, entity.getIs_picked());
 
        Boolean is_exclusive = entity.getIs_exclusive();
        if (is_exclusive != null) {
            stmt.bindLong(29, is_exclusive ? 1L: 0L);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on chat-log entities.
        return true;
    }

    @Override
    public Long getKey(ChatLog entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getChat_uuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatLog entity) {
        // The entity is dereferenced directly, so it must not be null.
        return entity.getChat_uuid() != null;
    }

    /** @inheritdoc */
    @Override
    public ChatLog readEntity(Cursor cursor, int offset) {
        ChatLog entity = new ChatLog();
        // New entities are filled by the shared overload below, keeping one column mapping for
        // both paths.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatLog entity, int offset) {
        // The offset supports cursors whose chat-log columns do not start at 0: with offset 5,
        // user_id is read from column 16 and is_exclusive from column 33.
        entity.setChat_uuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNext_choose(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShow_page(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRead_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBatch_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReply_content_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setReply_star_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setReply_plus_id(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBlacklist(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLike(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // No isNull check here, because USER_ID and ROLE_ID are NOT NULL and the target fields are
        // primitive ints.
        entity.setUser_id(cursor.getInt(offset + 11));
        entity.setRole_id(cursor.getInt(offset + 12));
        entity.setUser_star_autokid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRecord_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTarget_type(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setValue(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // ctime, mtime and dtime are read straight into primitive longs, matching their NOT NULL
        // columns.
        entity.setCtime(cursor.getLong(offset + 18));
        entity.setCreate_time(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setMtime(cursor.getLong(offset + 20));
        entity.setDtime(cursor.getLong(offset + 21));
        entity.setItemType(cursor.getInt(offset + 22));
        entity.setTheater_id(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // The stored integer is read as a short and compared with 0, so 1, or any other nonzero
        // value such as 2, gives true.
        entity.setAllow_black(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setAllow_guide(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setChapter_id(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setIs_picked(cursor.getInt(offset + 27));
        // is_exclusive follows the same rule: NULL stays null, 0 gives false and any other value
        // gives true.
        entity.setIs_exclusive(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset, for callers that need the id without building
        // an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    protected final Long updateKeyAfterInsert(ChatLog entity, long rowId) {
        // Since "_id" aliases the SQLite row id, the rowId returned by the insert is the key, and
        // writing it back lets later updates target this row.
        entity.setChat_uuid(rowId);
        return rowId;
    }

}
