/*
 * A greenDAO DAO that maps Account entities to the "account" table, which has 18 columns keyed by
 * a TEXT UUID that the entity supplies. Four places must stay in step: the column order in
 * createTable, the Properties ordinals, the 1-based bind positions and the 0-based cursor offsets.
 * Nullable TEXT columns map to String fields that are checked for null. INTEGER NOT NULL columns
 * map to int or long fields that are read and bound directly.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.Account;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AccountDao extends AbstractDao<Account, String> {

    /**
     * The name of the table that the SQL in this class creates and drops.
     */
    public static final String TABLENAME = "account";

    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table on a database that already has it is a no-op
        // instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The position of each column here is the index that Properties, bindValues and readEntity
        // rely on. Adding or reordering a column means updating all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"account\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 1: account_type
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"NAME\" TEXT," + // 3: name
                "\"CONTENT\" TEXT," + // 4: content
                "\"IMG_ID\" INTEGER NOT NULL ," + // 5: img_id
                "\"CTIME\" INTEGER NOT NULL ," + // 6: ctime
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"MTIME\" INTEGER NOT NULL ," + // 8: mtime
                "\"DTIME\" INTEGER NOT NULL ," + // 9: dtime
                "\"MONEY\" TEXT," + // 10: money
                "\"FROM_COLOR\" TEXT," + // 11: from_color
                "\"TO_COLOR\" TEXT," + // 12: to_color
                "\"CREDIT_LIMIT\" TEXT," + // 13: credit_limit
                "\"BANK_NAME\" TEXT," + // 14: bank_name
                "\"RETURN_DAY\" INTEGER NOT NULL ," + // 15: return_day
                "\"BILL_DAY\" INTEGER NOT NULL ," + // 16: bill_day
                "\"CURRENCY\" TEXT);"); // 17: currency
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"account\"";
        db.execSQL(sql);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final String updateKeyAfterInsert(Account entity, long rowId) {
        // The key comes from the entity itself, so the SQLite row id is ignored and the entity is
        // not changed.
        return entity.getUuid();
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getKey(Account entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasKey(Account entity) {
        // Unlike getKey, this dereferences the entity, so a non-null argument is required. It
        // returns true once a UUID has been assigned.
        return entity.getUuid() != null;
    }

    /**
     * Properties of entity Account.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, the Java type, the property name, the primary-key flag
         * and the column name, in that order. The constants are camel case, but the property names
         * keep the entity's snake-case form, as in createTime, which maps to "ctime" and CTIME.
         */
        public final static Property uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property accountType = new Property(1, int.class, "account_type", false, "ACCOUNT_TYPE");
        public final static Property userId = new Property(2, int.class, "user_id", false, "USER_ID");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property imgId = new Property(5, int.class, "img_id", false, "IMG_ID");
        public final static Property createTime = new Property(6, long.class, "ctime", false, "CTIME");
        public final static Property sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property modifyTime = new Property(8, long.class, "mtime", false, "MTIME");
        public final static Property deleteTime = new Property(9, long.class, "dtime", false, "DTIME");
        public final static Property money = new Property(10, String.class, "money", false, "MONEY");
        public final static Property fromColor = new Property(11, String.class, "from_color", false, "FROM_COLOR");
        public final static Property toColor = new Property(12, String.class, "to_color", false, "TO_COLOR");
        public final static Property creditLimit = new Property(13, String.class, "credit_limit", false, "CREDIT_LIMIT");
        public final static Property bankName = new Property(14, String.class, "bank_name", false, "BANK_NAME");
        public final static Property returnDay = new Property(15, int.class, "return_day", false, "RETURN_DAY");
        public final static Property billDay = new Property(16, int.class, "bill_day", false, "BILL_DAY");
        public final static Property currency = new Property(17, String.class, "currency", false, "CURRENCY");
    }


    /**
     * @inheritDoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        // Clearing first stops values from the previously bound entity from leaking into a reused
        // statement. A String left unbound is stored as NULL. Each position is the column index
        // plus one.
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            // A null UUID leaves the primary-key parameter NULL, which the column's NOT NULL
            // constraint rejects.
            stmt.bindString(1, uuid);
        }
        // int fields are widened to long for bindLong. Both time fields are already long.
        stmt.bindLong(2, entity.getAccount_type());
        stmt.bindLong(3, entity.getUser_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getImg_id());
        stmt.bindLong(7, entity.getCtime());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getMtime());
        stmt.bindLong(10, entity.getDtime());

        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(11, money);
        }

        String from_color = entity.getFrom_color();
        if (from_color != null) {
            stmt.bindString(12, from_color);
        }

        String to_color = entity.getTo_color();
        if (to_color != null) {
            stmt.bindString(13, to_color);
        }

        String credit_limit = entity.getCredit_limit();
        if (credit_limit != null) {
            stmt.bindString(14, credit_limit);
        }

        String bank_name = entity.getBank_name();
        if (bank_name != null) {
            stmt.bindString(15, bank_name);
        }
        stmt.bindLong(16, entity.getReturn_day());
        stmt.bindLong(17, entity.getBill_day());

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(18, currency);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper. The two
        // must bind the same positions in the same way.
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
        stmt.bindLong(2, entity.getAccount_type());
        stmt.bindLong(3, entity.getUser_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getImg_id());
        stmt.bindLong(7, entity.getCtime());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getMtime());
        stmt.bindLong(10, entity.getDtime());

        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(11, money);
        }

        String from_color = entity.getFrom_color();
        if (from_color != null) {
            stmt.bindString(12, from_color);
        }

        String to_color = entity.getTo_color();
        if (to_color != null) {
            stmt.bindString(13, to_color);
        }

        String credit_limit = entity.getCredit_limit();
        if (credit_limit != null) {
            stmt.bindString(14, credit_limit);
        }

        String bank_name = entity.getBank_name();
        if (bank_name != null) {
            stmt.bindString(15, bank_name);
        }
        stmt.bindLong(16, entity.getReturn_day());
        stmt.bindLong(17, entity.getBill_day());

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(18, currency);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Builds an empty Account and fills it through the in-place overload, so both read paths
        // share one mapping.
        Account entity = new Account();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // offset is where this entity's columns start in the cursor, which lets them sit after
        // other columns. Only TEXT columns check isNull; the NOT NULL integer columns are read
        // directly.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccount_type(cursor.getInt(offset + 1));
        entity.setUser_id(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg_id(cursor.getInt(offset + 5));
        entity.setCtime(cursor.getLong(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setMtime(cursor.getLong(offset + 8));
        entity.setDtime(cursor.getLong(offset + 9));
        entity.setMoney(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFrom_color(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTo_color(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCredit_limit(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBank_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReturn_day(cursor.getInt(offset + 15));
        entity.setBill_day(cursor.getInt(offset + 16));
        entity.setCurrency(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    /**
     * @inheritDoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the UUID column at the same offset that readEntity uses for column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }


    /**
     * @inheritDoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that readEntity may refill an existing Account object in
        // place.
        return true;
    }
}
