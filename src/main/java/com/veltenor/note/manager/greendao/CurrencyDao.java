/*
 * Maps Currency objects to rows of the SQLite table "currency" through greenDAO's AbstractDao.
 * Properties gives each field its column index and name, createTable and dropTable manage the
 * table, bindValues writes an entity into an insert or update statement, and the readEntity
 * methods fill one back from a cursor. One column order (KEY first, RECOMMEND ninth) holds in the
 * SQL, in the bind indexes (each one more than the column index) and in the cursor offsets, so a
 * column added or moved must change all of them together. The primary key is the entity's own
 * String key, never SQLite's row id.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.Currency;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "currency".
 */
public class CurrencyDao extends AbstractDao<Currency, String> {

    public static final String TABLENAME = "currency";

    /**
     * Properties of entity Currency.
     */
    public static class Properties {
        /**
         * The first argument is the column's index, which readEntity adds to its cursor offset;
         * true marks KEY as the primary key.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Autokid = new Property(1, int.class, "autokid", false, "AUTOKID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Symbol = new Property(3, String.class, "symbol", false, "SYMBOL");
        public final static Property Country = new Property(4, String.class, "country", false, "COUNTRY");
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
        public final static Property Open = new Property(6, int.class, "open", false, "OPEN");
        public final static Property Common = new Property(7, int.class, "common", false, "COMMON");
        public final static Property Recommend = new Property(8, int.class, "recommend", false, "RECOMMEND");
    }

    public CurrencyDao(DaoConfig config) {
        super(config);
    }

    public CurrencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there, so it
        // can run on every start.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"currency\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"AUTOKID\" INTEGER NOT NULL ," + // 1: autokid
                "\"NAME\" TEXT," + // 2: name
                "\"SYMBOL\" TEXT," + // 3: symbol
                "\"COUNTRY\" TEXT," + // 4: country
                "\"SORT\" INTEGER NOT NULL ," + // 5: sort
                "\"OPEN\" INTEGER NOT NULL ," + // 6: open
                "\"COMMON\" INTEGER NOT NULL ," + // 7: common
                "\"RECOMMEND\" INTEGER NOT NULL );"); // 8: recommend
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"currency\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Currency entity) {
        // Clearing first leaves nothing bound from an earlier entity; a null String field then
        // stays NULL, and a null key makes the insert fail on KEY's NOT NULL.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        // The int fields can't be null, so they are always bound, as longs.
        stmt.bindLong(2, entity.getAutokid());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(4, symbol);
        }
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(5, country);
        }
        stmt.bindLong(6, entity.getSort());
        stmt.bindLong(7, entity.getOpen());
        stmt.bindLong(8, entity.getCommon());
        stmt.bindLong(9, entity.getRecommend());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Currency entity) {
        // Same binding for greenDAO's Database wrapper; the two overloads must stay in step.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindLong(2, entity.getAutokid());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(4, symbol);
        }
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(5, country);
        }
        stmt.bindLong(6, entity.getSort());
        stmt.bindLong(7, entity.getOpen());
        stmt.bindLong(8, entity.getCommon());
        stmt.bindLong(9, entity.getRecommend());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the KEY column at the row's offset, giving null for a NULL cell.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Currency readEntity(Cursor cursor, int offset) {
        Currency entity = new Currency();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Currency entity, int offset) {
        // getInt would give 0 for a NULL cell, but the int columns are NOT NULL, so only the
        // String columns need the isNull check.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAutokid(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSymbol(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCountry(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
        entity.setOpen(cursor.getInt(offset + 6));
        entity.setCommon(cursor.getInt(offset + 7));
        entity.setRecommend(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(Currency entity, long rowId) {
        // The key comes from the entity, so the row id SQLite returns for the insert is not used.
        return entity.getKey();
    }

    @Override
    public String getKey(Currency entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Currency entity) {
        // The entity must not be null here, unlike in getKey.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
