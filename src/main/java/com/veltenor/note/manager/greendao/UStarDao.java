/*
 * Maps the UStar entity onto the SQLite table user_star for greenDAO. Properties sets each
 * column's ordinal, Java type and column name. createTable and dropTable, which DaoSchema's
 * createAllTables and dropAllTables call, issue the DDL. The two bindValues overloads copy an
 * entity's 30 fields into statement slots 1 to 30, and the readEntity overloads copy cursor
 * columns back into a UStar. All of these share one column order, so a column added or moved must
 * change the CREATE TABLE string, Properties, both bind methods and readEntity together. The table
 * has no primary key, so the key type is Void and every key method returns null or false.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.UStar;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "user_star".
 */
public class UStarDao extends AbstractDao<UStar, Void> {

    /**
     * The same table name is also written out literally in the CREATE TABLE, CREATE INDEX and DROP
     * TABLE strings below rather than built from this constant, so a rename has to change each of
     * those strings as well.
     */
    public static final String TABLENAME = "user_star";

	/**
     * Properties of entity UStar.
     */
    public static class Properties {
        /**
         * Each ordinal is that column's position. readEntity reads it at cursor offset plus the ordinal,
         * and both bindValues overloads bind it at the ordinal plus one, since bind indices start at 1. For example,
         * hiddenRole has ordinal 29, is read at offset + 29 and is bound at 30. Primitive types
         * pair with NOT NULL columns, while String and boxed types pair with nullable ones.
         */
        public final static Property autokid = new Property(0, String.class, "autokid", false, "AUTOKID");
        /**
         * First of the three columns in the unique index built in createTable; the other two are
         * groupChatKey and personKey at ordinals 27 and 28.
         */
        public final static Property userId = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property key = new Property(2, String.class, "key", false, "KEY");
        public final static Property value = new Property(3, int.class, "value", false, "VALUE");
        public final static Property roleId = new Property(4, int.class, "role_id", false, "ROLE_ID");
        public final static Property starCreateId = new Property(5, int.class, "star_create_id", false, "STAR_CREATE_ID");
        public final static Property starName = new Property(6, String.class, "star_name", false, "STAR_NAME");
        public final static Property starCharacter = new Property(7, String.class, "star_character", false, "STAR_CHARACTER");
        public final static Property intimacy = new Property(8, int.class, "intimacy", false, "INTIMACY");
        public final static Property dayNum = new Property(9, int.class, "day_num", false, "DAY_NUM");
        public final static Property makeFriendTime = new Property(10, int.class, "make_friend_time", false, "MAKE_FRIEND_TIME");
        public final static Property firstDay = new Property(11, String.class, "first_day", false, "FIRST_DAY");
        public final static Property lastDay = new Property(12, String.class, "last_day", false, "LAST_DAY");
        public final static Property mood = new Property(13, String.class, "mood", false, "MOOD");
        public final static Property serialInteractionDayNum = new Property(14, int.class, "serial_interaction_day_num", false, "SERIAL_INTERACTION_DAY_NUM");
        public final static Property lastInteractionDay = new Property(15, String.class, "last_interaction_day", false, "LAST_INTERACTION_DAY");
        public final static Property onLine = new Property(16, int.class, "on_line", false, "ON_LINE");
        public final static Property isFriend = new Property(17, int.class, "is_friend", false, "IS_FRIEND");
        public final static Property headimg = new Property(18, String.class, "headimg", false, "HEADIMG");
        public final static Property starNick = new Property(19, String.class, "star_nick", false, "STAR_NICK");
        public final static Property selfNick = new Property(20, String.class, "self_nick", false, "SELF_NICK");
        public final static Property bgImg = new Property(21, String.class, "bg_img", false, "BG_IMG");
        /**
         * ctime and mtime are the only long properties, so they are the only ones read back with
         * getLong; the int properties are read with getInt.
         */
        public final static Property ctime = new Property(22, long.class, "ctime", false, "CTIME");
        public final static Property mtime = new Property(23, long.class, "mtime", false, "MTIME");
        public final static Property isTheater = new Property(24, Integer.class, "is_theater", false, "IS_THEATER");
        public final static Property isTop = new Property(25, Integer.class, "is_top", false, "IS_TOP");
        public final static Property sex = new Property(26, Integer.class, "sex", false, "SEX");
        public final static Property groupChatKey = new Property(27, String.class, "group_chat_key", false, "GROUP_CHAT_KEY");
        public final static Property personKey = new Property(28, String.class, "person_key", false, "PERSON_KEY");
        /**
         * Stored as INTEGER 1 or 0, or as NULL when unset. See bindValues and readEntity.
         */
        public final static Property hiddenRole = new Property(29, Boolean.class, "hidden_role", false, "HIDDEN_ROLE");
    }


    /**
     * The DaoConfig supplies the table name, properties and statements the base class works from;
     * this form attaches no session.
     */
    public UStarDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the constructor above, but also ties this DAO to the given DaoSession.
     */
    public UStarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes in front of both the table and the index. With ifNotExists true, a
        // rerun on an existing database skips both. With false, the CREATE TABLE fails if the
        // table already exists; DaoSchema's onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because readEntity reads by position.
        // There is no PRIMARY KEY column. The unique index on (USER_ID, GROUP_CHAT_KEY,
        // PERSON_KEY) only rejects duplicates when both keys are non-null, because SQLite treats
        // NULLs as distinct in a unique index.
        db.execSQL("CREATE TABLE " + constraint + "\"user_star\" (" +
                "\"AUTOKID\" TEXT," + // 0: autokid
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"KEY\" TEXT," + // 2: key
                "\"VALUE\" INTEGER NOT NULL ," + // 3: value
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 4: role_id
                "\"STAR_CREATE_ID\" INTEGER NOT NULL ," + // 5: star_create_id
                "\"STAR_NAME\" TEXT," + // 6: star_name
                "\"STAR_CHARACTER\" TEXT," + // 7: star_character
                "\"INTIMACY\" INTEGER NOT NULL ," + // 8: intimacy
                "\"DAY_NUM\" INTEGER NOT NULL ," + // 9: day_num
                "\"MAKE_FRIEND_TIME\" INTEGER NOT NULL ," + // 10: make_friend_time
                "\"FIRST_DAY\" TEXT," + // 11: first_day
                "\"LAST_DAY\" TEXT," + // 12: last_day
                "\"MOOD\" TEXT," + // 13: mood
                "\"SERIAL_INTERACTION_DAY_NUM\" INTEGER NOT NULL ," + // 14: serial_interaction_day_num
                "\"LAST_INTERACTION_DAY\" TEXT," + // 15: last_interaction_day
                "\"ON_LINE\" INTEGER NOT NULL ," + // 16: on_line
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 17: is_friend
                "\"HEADIMG\" TEXT," + // 18: headimg
                "\"STAR_NICK\" TEXT," + // 19: star_nick
                "\"SELF_NICK\" TEXT," + // 20: self_nick
                "\"BG_IMG\" TEXT," + // 21: bg_img
                "\"CTIME\" INTEGER NOT NULL ," + // 22: ctime
                "\"MTIME\" INTEGER NOT NULL ," + // 23: mtime
                "\"IS_THEATER\" INTEGER," + // 24: is_theater
                "\"IS_TOP\" INTEGER," + // 25: is_top
                "\"SEX\" INTEGER," + // 26: sex
                "\"GROUP_CHAT_KEY\" TEXT," + // 27: group_chat_key
                "\"PERSON_KEY\" TEXT," + // 28: person_key
                "\"HIDDEN_ROLE\" INTEGER);"); // 29: hidden_role
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_user_star_USER_ID_GROUP_CHAT_KEY_PERSON_KEY ON \"user_star\"" +
                " (\"USER_ID\" ASC,\"GROUP_CHAT_KEY\" ASC,\"PERSON_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes the unique index created with it, so no
        // separate DROP INDEX is needed. Without IF EXISTS, the statement fails when the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_star\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into a statement, putting the column with ordinal n into slot n + 1.
     * Primitive fields are bound on every call, while each nullable field is bound only when it is
     * set, and a slot left unbound is written as NULL.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UStar entity) {
        // Statements are reused between entities, so without this a null field that the call skips
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        String autokid = entity.getAutokid();
        if (autokid != null) {
            stmt.bindString(1, autokid);
        }
        // int getters are widened to long for bindLong; for example, a user_id of 42 is bound as
        // 42L in slot 2.
        stmt.bindLong(2, entity.getUser_id());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        stmt.bindLong(4, entity.getValue());
        stmt.bindLong(5, entity.getRole_id());
        stmt.bindLong(6, entity.getStar_create_id());
 
        String star_name = entity.getStar_name();
        if (star_name != null) {
            stmt.bindString(7, star_name);
        }
 
        String star_character = entity.getStar_character();
        if (star_character != null) {
            stmt.bindString(8, star_character);
        }
        stmt.bindLong(9, entity.getIntimacy());
        stmt.bindLong(10, entity.getDay_num());
        stmt.bindLong(11, entity.getMake_friend_time());
 
        String first_day = entity.getFirst_day();
        if (first_day != null) {
            stmt.bindString(12, first_day);
        }
 
        String last_day = entity.getLast_day();
        if (last_day != null) {
            stmt.bindString(13, last_day);
        }
 
        String mood = entity.getMood();
        if (mood != null) {
            stmt.bindString(14, mood);
        }
        stmt.bindLong(15, entity.getSerial_interaction_day_num());
 
        String last_interaction_day = entity.getLast_interaction_day();
        if (last_interaction_day != null) {
            stmt.bindString(16, last_interaction_day);
        }
        stmt.bindLong(17, entity.getOn_line());
        stmt.bindLong(18, entity.getIs_friend());
 
        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(19, headimg);
        }
 
        String star_nick = entity.getStar_nick();
        if (star_nick != null) {
            stmt.bindString(20, star_nick);
        }
 
        String self_nick = entity.getSelf_nick();
        if (self_nick != null) {
            stmt.bindString(21, self_nick);
        }
 
        String bg_img = entity.getBg_img();
        if (bg_img != null) {
            stmt.bindString(22, bg_img);
        }
        stmt.bindLong(23, entity.getCtime());
        stmt.bindLong(24, entity.getMtime());
 
        Integer is_theater = entity.getIs_theater();
        if (is_theater != null) {
            // The Integer is unboxed to int and widened to long. The null check above is what
            // keeps the unboxing from throwing a NullPointerException.
            stmt.bindLong(25, is_theater);
        }
 
        Integer is_top = entity.getIs_top();
        if (is_top != null) {
            stmt.bindLong(26, is_top);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(27, sex);
        }
 
        String group_chat_key = entity.getGroup_chat_key();
        if (group_chat_key != null) {
            stmt.bindString(28, group_chat_key);
        }
 
        String person_key = entity.getPerson_key();
        if (person_key != null) {
            stmt.bindString(29, person_key);
        }
 
        Boolean hidden_role = entity.getHidden_role();
        if (hidden_role != null) {
            // The null check must come before the conditional, because unboxing a null Boolean
            // would throw. A null flag leaves slot 30 unbound, and clearBindings has already made
            // that slot NULL.
            stmt.bindLong(30, hidden_role ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UStar entity) {
        // The DatabaseStatement overload binds the same 30 slots at the same indices as the SQLiteStatement one. A change to one method must be
        // repeated in the other.
        stmt.clearBindings();
 
        String autokid = entity.getAutokid();
        if (autokid != null) {
            stmt.bindString(1, autokid);
        }
        stmt.bindLong(2, entity.getUser_id());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        stmt.bindLong(4, entity.getValue());
        stmt.bindLong(5, entity.getRole_id());
        stmt.bindLong(6, entity.getStar_create_id());
 
        String star_name = entity.getStar_name();
        if (star_name != null) {
            stmt.bindString(7, star_name);
        }
 
        String star_character = entity.getStar_character();
        if (star_character != null) {
            stmt.bindString(8, star_character);
        }
        stmt.bindLong(9, entity.getIntimacy());
        stmt.bindLong(10, entity.getDay_num());
        stmt.bindLong(11, entity.getMake_friend_time());
 
        String first_day = entity.getFirst_day();
        if (first_day != null) {
            stmt.bindString(12, first_day);
        }
 
        String last_day = entity.getLast_day();
        if (last_day != null) {
            stmt.bindString(13, last_day);
        }
 
        String mood = entity.getMood();
        if (mood != null) {
            stmt.bindString(14, mood);
        }
        stmt.bindLong(15, entity.getSerial_interaction_day_num());
 
        String last_interaction_day = entity.getLast_interaction_day();
        if (last_interaction_day != null) {
            stmt.bindString(16, last_interaction_day);
        }
        stmt.bindLong(17, entity.getOn_line());
        stmt.bindLong(18, entity.getIs_friend());
 
        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(19, headimg);
        }
 
        String star_nick = entity.getStar_nick();
        if (star_nick != null) {
            stmt.bindString(20, star_nick);
        }
 
        String self_nick = entity.getSelf_nick();
        if (self_nick != null) {
            stmt.bindString(21, self_nick);
        }
 
        String bg_img = entity.getBg_img();
        if (bg_img != null) {
            stmt.bindString(22, bg_img);
        }
        stmt.bindLong(23, entity.getCtime());
        stmt.bindLong(24, entity.getMtime());
 
        Integer is_theater = entity.getIs_theater();
        if (is_theater != null) {
            stmt.bindLong(25, is_theater);
        }
 
        Integer is_top = entity.getIs_top();
        if (is_top != null) {
            stmt.bindLong(26, is_top);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(27, sex);
        }
 
        String group_chat_key = entity.getGroup_chat_key();
        if (group_chat_key != null) {
            stmt.bindString(28, group_chat_key);
        }
 
        String person_key = entity.getPerson_key();
        if (person_key != null) {
            stmt.bindString(29, person_key);
        }
 
        Boolean hidden_role = entity.getHidden_role();
        if (hidden_role != null) {
            stmt.bindLong(30, hidden_role ? 1L: 0L);
        }
    }

    /**
     * There is no key column to read, so the cursor and offset are ignored and null is returned
     * for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public UStar readEntity(Cursor cursor, int offset) {
        // The entity is built with the no-argument constructor and then has every field set from
        // the cursor, so UStar must offer that constructor.
        UStar entity = new UStar();
        // This overload builds a fresh entity and fills it through the other, so both read paths set fields the same
        // way.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UStar entity, int offset) {
        // The offset is added to every column index, so with offset 5 autokid is read from column
        // 5 and hidden_role from column 34. Each nullable column is tested with isNull first, so a
        // SQL NULL becomes Java null before getString or getInt is ever called.
        entity.setAutokid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // NOT NULL columns are read directly, with no isNull test, to match the primitive setters
        // that cannot take null.
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.getInt(offset + 3));
        entity.setRole_id(cursor.getInt(offset + 4));
        entity.setStar_create_id(cursor.getInt(offset + 5));
        entity.setStar_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStar_character(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntimacy(cursor.getInt(offset + 8));
        entity.setDay_num(cursor.getInt(offset + 9));
        entity.setMake_friend_time(cursor.getInt(offset + 10));
        entity.setFirst_day(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLast_day(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMood(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSerial_interaction_day_num(cursor.getInt(offset + 14));
        entity.setLast_interaction_day(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOn_line(cursor.getInt(offset + 16));
        entity.setIs_friend(cursor.getInt(offset + 17));
        entity.setHeadimg(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStar_nick(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSelf_nick(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBg_img(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCtime(cursor.getLong(offset + 22));
        entity.setMtime(cursor.getLong(offset + 23));
        // The conditional mixes null with an int, so the int result is boxed to Integer; without
        // the isNull branch, the setter would never receive null for an unset value.
        entity.setIs_theater(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setIs_top(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setSex(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setGroup_chat_key(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPerson_key(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Any nonzero value counts as true, so a stored 2 reads as true and 0 reads as false.
        // Reading a short is enough, since this DAO only ever binds 1 or 0.
        entity.setHidden_role(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
     }
    
    /**
     * With no primary key, the row id SQLite returns after an insert is not copied into the
     * entity, and null is returned as the key.
     */
    @Override
    protected final Void updateKeyAfterInsert(UStar entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Returns null for every entity, since UStar has no key property to read.
     */
    @Override
    public Void getKey(UStar entity) {
        return null;
    }

    /**
     * Reports false for every entity, in line with the table lacking a primary key column.
     */
    @Override
    public boolean hasKey(UStar entity) {
        return false;
    }
    /**
     * Returns true, which marks UStar entities as updatable for the base class's update
     * operations.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
