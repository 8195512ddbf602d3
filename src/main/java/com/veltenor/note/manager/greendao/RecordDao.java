/*
 * Persists Record entities in the SQLite table record through greenDAO's AbstractDao, keyed by the
 * text column UUID, which sits at ordinal 1 after USER_ID rather than first. Properties gives each
 * column its ordinal, and createTable lays out the columns in that order and adds a descending
 * index on CREATE_TIME. Each bindValues overload writes field ordinal n to statement parameter n +
 * 1, and the in-place readEntity reads column offset + n back into the same field. Boxed field
 * types (Integer, Long, Double) map to nullable columns and round-trip null, while primitive ones
 * map to NOT NULL columns.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.Record;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "record".
*/
public class RecordDao extends AbstractDao<Record, String> {

    /**
     * createTable, dropTable and the index statement each write this same name out inline, so a
     * rename has to touch all of them.
     */
    public static final String TABLENAME = "record";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * USER_ID takes ordinal 0, so every key lookup in this DAO reads ordinal 1 rather than the
         * first column.
         */
        public final static Property userId = new Property(0, int.class, "user_id", false, "USER_ID");
        /**
         * The true flag marks UUID as the primary key. readKey reads cursor column offset + 1 and
         * bindValues binds it as parameter 2, both following this ordinal.
         */
        public final static Property uuid = new Property(1, String.class, "uuid", true, "UUID");
        /**
         * Integer rather than int makes this column nullable: bindValues skips it when it is null,
         * and readEntity checks isNull before reading it.
         */
        public final static Property showPage = new Property(2, Integer.class, "show_page", false, "SHOW_PAGE");
        public final static Property userStarAutokid = new Property(3, String.class, "user_star_autokid", false, "USER_STAR_AUTOKID");
        public final static Property transferRid = new Property(4, String.class, "transfer_rid", false, "TRANSFER_RID");
        /**
         * This amount is a string in both the entity and the table (TEXT), unlike account_money
         * and rate_money, which are Double fields stored as REAL.
         */
        public final static Property recordMoney = new Property(5, String.class, "record_money", false, "RECORD_MONEY");
        public final static Property recordCurrency = new Property(6, String.class, "record_currency", false, "RECORD_CURRENCY");
        public final static Property recordType = new Property(7, String.class, "record_type", false, "RECORD_TYPE");
        public final static Property categoryId = new Property(8, int.class, "category_id", false, "CATEGORY_ID");
        public final static Property accountId = new Property(9, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property starAutokids = new Property(10, String.class, "star_autokids", false, "STAR_AUTOKIDS");
        public final static Property flow = new Property(11, int.class, "flow", false, "FLOW");
        public final static Property income = new Property(12, int.class, "income", false, "INCOME");
        public final static Property content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property image = new Property(14, String.class, "image", false, "IMAGE");
        public final static Property imgWidth = new Property(15, String.class, "img_width", false, "IMG_WIDTH");
        public final static Property imgHeight = new Property(16, String.class, "img_height", false, "IMG_HEIGHT");
        /**
         * Long rather than long lets create_time be absent; it is the only column covered by the
         * index createTable builds.
         */
        public final static Property createTime = new Property(17, Long.class, "create_time", false, "CREATE_TIME");
        /**
         * Primitive long makes CTIME NOT NULL and bound on every write; the same holds for MTIME,
         * RTIME and DTIME.
         */
        public final static Property ctime = new Property(18, long.class, "ctime", false, "CTIME");
        public final static Property mtime = new Property(19, long.class, "mtime", false, "MTIME");
        public final static Property rtime = new Property(20, long.class, "rtime", false, "RTIME");
        public final static Property dtime = new Property(21, long.class, "dtime", false, "DTIME");
        /**
         * This is an int and not a boolean, so whatever integer the entity holds is written and
         * read back unchanged rather than being folded to 0 or 1.
         */
        public final static Property isSynced = new Property(22, int.class, "is_synced", false, "IS_SYNCED");
        public final static Property needReply = new Property(23, Integer.class, "need_reply", false, "NEED_REPLY");
        /**
         * Each of the four Double columns is REAL in the table and bound with bindDouble; a null
         * leaves the column NULL.
         */
        public final static Property accountExchangeRate = new Property(24, Double.class, "account_exchange_rate", false, "ACCOUNT_EXCHANGE_RATE");
        public final static Property accountMoney = new Property(25, Double.class, "account_money", false, "ACCOUNT_MONEY");
        public final static Property accountCurrency = new Property(26, String.class, "account_currency", false, "ACCOUNT_CURRENCY");
        public final static Property rateCurrency = new Property(27, String.class, "rate_currency", false, "RATE_CURRENCY");
        public final static Property rateMoney = new Property(28, Double.class, "rate_money", false, "RATE_MONEY");
        public final static Property rate = new Property(29, Double.class, "rate", false, "RATE");
    }


    public RecordDao(DaoConfig config) {
        super(config);
    }
    
    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the CREATE INDEX statement, so with ifNotExists true a
        // rerun against an existing schema skips both the table and the index instead of failing
        // on either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, because bindValues and readEntity
        // address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"record\" (" + //
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: user_id
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 1: uuid
                "\"SHOW_PAGE\" INTEGER," + // 2: show_page
                "\"USER_STAR_AUTOKID\" TEXT," + // 3: user_star_autokid
                "\"TRANSFER_RID\" TEXT," + // 4: transfer_rid
                "\"RECORD_MONEY\" TEXT," + // 5: record_money
                "\"RECORD_CURRENCY\" TEXT," + // 6: record_currency
                "\"RECORD_TYPE\" TEXT," + // 7: record_type
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 8: category_id
                "\"ACCOUNT_ID\" TEXT," + // 9: account_id
                "\"STAR_AUTOKIDS\" TEXT," + // 10: star_autokids
                "\"FLOW\" INTEGER NOT NULL ," + // 11: flow
                "\"INCOME\" INTEGER NOT NULL ," + // 12: income
                "\"CONTENT\" TEXT," + // 13: content
                "\"IMAGE\" TEXT," + // 14: image
                "\"IMG_WIDTH\" TEXT," + // 15: img_width
                "\"IMG_HEIGHT\" TEXT," + // 16: img_height
                "\"CREATE_TIME\" INTEGER," + // 17: create_time
                "\"CTIME\" INTEGER NOT NULL ," + // 18: ctime
                "\"MTIME\" INTEGER NOT NULL ," + // 19: mtime
                "\"RTIME\" INTEGER NOT NULL ," + // 20: rtime
                "\"DTIME\" INTEGER NOT NULL ," + // 21: dtime
                "\"IS_SYNCED\" INTEGER NOT NULL ," + // 22: is_synced
                "\"NEED_REPLY\" INTEGER," + // 23: need_reply
                "\"ACCOUNT_EXCHANGE_RATE\" REAL," + // 24: account_exchange_rate
                "\"ACCOUNT_MONEY\" REAL," + // 25: account_money
                "\"ACCOUNT_CURRENCY\" TEXT," + // 26: account_currency
                "\"RATE_CURRENCY\" TEXT," + // 27: rate_currency
                "\"RATE_MONEY\" REAL," + // 28: rate_money
                "\"RATE\" REAL);"); // 29: rate
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_record_CREATE_TIME_DESC" +
                " ON \"record\"" +
                " (\"CREATE_TIME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named. SQLite drops a table's indexes along with it, so
        // IDX_record_CREATE_TIME_DESC needs no separate statement.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record\"";
        db.execSQL(sql);
    }

    /**
     * Each field with ordinal n goes to parameter n + 1; for example, category_id (ordinal 8) goes
     * to parameter 9 and rate (ordinal 29) goes to parameter 30.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        // Every nullable field below is bound only when it is non-null. Clearing first makes the
        // skipped parameters NULL instead of holding the previous entity's values when the
        // statement is reused.
        stmt.clearBindings();
        // user_id is primitive, so it is bound without a null check, as are category_id, flow,
        // income, the four time fields and is_synced.
        stmt.bindLong(1, entity.getUser_id());
 
        String uuid = entity.getUuid();
        // A uuid must be set before the record is saved: a null uuid leaves parameter 2 NULL,
        // which the NOT NULL primary key rejects.
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        Integer show_page = entity.getShow_page();
        if (show_page != null) {
            // The Integer is unboxed to long only after the null check, so this line cannot raise
            // a NullPointerException.
            stmt.bindLong(3, show_page);
        }
 
        String user_star_autokid = entity.getUser_star_autokid();
        if (user_star_autokid != null) {
            stmt.bindString(4, user_star_autokid);
        }
 
        String transfer_rid = entity.getTransfer_rid();
        if (transfer_rid != null) {
            stmt.bindString(5, transfer_rid);
        }
 
        String record_money = entity.getRecord_money();
        if (record_money != null) {
            stmt.bindString(6, record_money);
        }
 
        String record_currency = entity.getRecord_currency();
        if (record_currency != null) {
            stmt.bindString(7, record_currency);
        }
 
        String record_type = entity.getRecord_type();
        if (record_type != null) {
            stmt.bindString(8, record_type);
        }
        stmt.bindLong(9, entity.getCategory_id());
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(10, account_id);
        }
 
        String star_autokids = entity.getStar_autokids();
        if (star_autokids != null) {
            stmt.bindString(11, star_autokids);
        }
        stmt.bindLong(12, entity.getFlow());
        stmt.bindLong(13, entity.getIncome());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(15, image);
        }
 
        String img_width = entity.getImg_width();
        if (img_width != null) {
            stmt.bindString(16, img_width);
        }
 
        String img_height = entity.getImg_height();
        if (img_height != null) {
            stmt.bindString(17, img_height);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            // CREATE_TIME may stay NULL. SQLite ranks NULL lowest, so such rows come after all
            // dated ones when ordered by CREATE_TIME DESC.
            stmt.bindLong(18, create_time);
        }
        stmt.bindLong(19, entity.getCtime());
        stmt.bindLong(20, entity.getMtime());
        stmt.bindLong(21, entity.getRtime());
        stmt.bindLong(22, entity.getDtime());
        stmt.bindLong(23, entity.getIs_synced());
 
        Integer need_reply = entity.getNeed_reply();
        if (need_reply != null) {
            stmt.bindLong(24, need_reply);
        }
 
        Double account_exchange_rate = entity.getAccount_exchange_rate();
        if (account_exchange_rate != null) {
            // bindDouble hands the REAL column the value as a floating-point number rather than as
            // text.
            stmt.bindDouble(25, account_exchange_rate);
        }
 
        Double account_money = entity.getAccount_money();
        if (account_money != null) {
            stmt.bindDouble(26, account_money);
        }
 
        String account_currency = entity.getAccount_currency();
        if (account_currency != null) {
            stmt.bindString(27, account_currency);
        }
 
        String rate_currency = entity.getRate_currency();
        if (rate_currency != null) {
            stmt.bindString(28, rate_currency);
        }
 
        Double rate_money = entity.getRate_money();
        if (rate_money != null) {
            stmt.bindDouble(29, rate_money);
        }
 
        Double rate = entity.getRate();
        if (rate != null) {
            // rate has ordinal 29 and is the last column, which is why it is bound to parameter
            // 30.
            stmt.bindDouble(30, rate);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's statement wrapper. Any column change
     * must be made the same way in both overloads, or rows written through one path would put
     * fields in the wrong parameters.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        // clears previous bindings
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        Integer show_page = entity.getShow_page();
        if (show_page != null) {
            stmt.bindLong(3, show_page);
        }
 
        String user_star_autokid = entity.getUser_star_autokid();
        if (user_star_autokid != null) {
            stmt.bindString(4, user_star_autokid);
        }
 
        String transfer_rid = entity.getTransfer_rid();
        if (transfer_rid != null) {
            stmt.bindString(5, transfer_rid);
        }
 
        String record_money = entity.getRecord_money();
        if (record_money != null) {
            stmt.bindString(6, record_money);
        }
 
        String record_currency = entity.getRecord_currency();
        if (record_currency != null) {
            stmt.bindString(7, record_currency);
        }
 
        String record_type = entity.getRecord_type();
        if (record_type != null) {
            stmt.bindString(8, record_type);
        }
        stmt.bindLong(9, entity.getCategory_id());
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(10, account_id);
        }
 
        String star_autokids = entity.getStar_autokids();
        if (star_autokids != null) {
            stmt.bindString(11, star_autokids);
        }
        stmt.bindLong(12, entity.getFlow());
        stmt.bindLong(13, entity.getIncome());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(15, image);
        }
 
        String img_width = entity.getImg_width();
        if (img_width != null) {
            stmt.bindString(16, img_width);
        }
 
        String img_height = entity.getImg_height();
        if (img_height != null) {
            stmt.bindString(17, img_height);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(18, create_time);
        }
        stmt.bindLong(19, entity.getCtime());
        stmt.bindLong(20, entity.getMtime());
        stmt.bindLong(21, entity.getRtime());
        stmt.bindLong(22, entity.getDtime());
        stmt.bindLong(23, entity.getIs_synced());
 
        Integer need_reply = entity.getNeed_reply();
        if (need_reply != null) {
            stmt.bindLong(24, need_reply);
        }
 
        Double account_exchange_rate = entity.getAccount_exchange_rate();
        if (account_exchange_rate != null) {
            stmt.bindDouble(25, account_exchange_rate);
        }
 
        Double account_money = entity.getAccount_money();
        if (account_money != null) {
            stmt.bindDouble(26, account_money);
        }
 
        String account_currency = entity.getAccount_currency();
        if (account_currency != null) {
            stmt.bindString(27, account_currency);
        }
 
        String rate_currency = entity.getRate_currency();
        if (rate_currency != null) {
            stmt.bindString(28, rate_currency);
        }
 
        Double rate_money = entity.getRate_money();
        if (rate_money != null) {
            stmt.bindDouble(29, rate_money);
        }
 
        Double rate = entity.getRate();
        if (rate != null) {
            stmt.bindDouble(30, rate);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        // Builds an empty record and fills it through the other readEntity, which alone holds the column-to-field
        // mapping for reads.
        Record entity = new Record();
        // The offset passes through unchanged, so both read paths take the same columns.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * Each column n is read from cursor position offset + n. offset is non-zero when the record's
     * columns follow others in the row; for example, with offset 5 the uuid comes from column 6.
     */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        // USER_ID is NOT NULL, so it is read directly without an isNull check.
        entity.setUser_id(cursor.getInt(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt returns a primitive and cannot represent NULL, so isNull decides first whether
        // the field gets null; otherwise an absent value would come back as a number.
        entity.setShow_page(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUser_star_autokid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTransfer_rid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecord_money(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecord_currency(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecord_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory_id(cursor.getInt(offset + 8));
        entity.setAccount_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStar_autokids(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFlow(cursor.getInt(offset + 11));
        entity.setIncome(cursor.getInt(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImg_width(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImg_height(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Reads create_time as a Long and keeps null, mirroring the conditional bind of parameter
        // 18.
        entity.setCreate_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setCtime(cursor.getLong(offset + 18));
        entity.setMtime(cursor.getLong(offset + 19));
        entity.setRtime(cursor.getLong(offset + 20));
        entity.setDtime(cursor.getLong(offset + 21));
        // is_synced comes back as the raw int that was stored, with no boolean decoding.
        entity.setIs_synced(cursor.getInt(offset + 22));
        entity.setNeed_reply(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setAccount_exchange_rate(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setAccount_money(cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25));
        entity.setAccount_currency(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRate_currency(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRate_money(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setRate(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Record entity, long rowId) {
        // UUID is supplied by the caller rather than generated by SQLite, so rowId is unused and
        // the uuid already on the record is returned as the key.
        return entity.getUuid();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // This reads column offset + 1 because UUID is ordinal 1; offset + 0 would return USER_ID
        // instead.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }
    
    @Override
    public String getKey(Record entity) {
        // A null record yields a null key rather than an exception.
        if (entity != null) {
            return entity.getUuid();
        }
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Record entity) {
        // Unlike getKey, this dereferences the record without a null check.
        return entity.getUuid() != null;
    }

}
