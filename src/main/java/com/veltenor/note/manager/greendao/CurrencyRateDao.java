/*
 * Maps CurrencyRate objects to the SQLite table "currency_rate", three TEXT columns keyed by the
 * entity's String key. Properties numbers the columns, bindValues writes them in that order as
 * statement parameters 1 to 3, and readEntity reads them back from the cursor offset in the same
 * order. Apart from KEY, every column may hold NULL, and each null field is left unbound and so
 * stored as NULL.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.table.CurrencyRate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "currency_rate".
 */
public class CurrencyRateDao extends AbstractDao<CurrencyRate, String> {

    public static final String TABLENAME = "currency_rate";

    /**
     * Properties of entity CurrencyRate.
     */
    public static class Properties {
        /**
         * Callers refer to these as CurrencyRateDao.Properties.key and so on; lastUpdate stands
         * for column LAST_UPDATE, reached through getLast_update and setLast_update.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property lastUpdate = new Property(2, String.class, "last_update", false, "LAST_UPDATE");
    }

    public CurrencyRateDao(DaoConfig config) {
        super(config);
    }

    public CurrencyRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY must come from the entity; VALUE and LAST_UPDATE are stored as text and never parsed
        // in this class.
        db.execSQL("CREATE TABLE " + constraint + "\"currency_rate\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT," + // 1: value
                "\"LAST_UPDATE\" TEXT);"); // 2: last_update
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"currency_rate\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrencyRate entity) {
        // After clearBindings every parameter is NULL, so a null field only has to be skipped; a
        // null key fails the insert on NOT NULL.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        String last_update = entity.getLast_update();
        if (last_update != null) {
            stmt.bindString(3, last_update);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrencyRate entity) {
        // Same three bindings for the Database wrapper; change both overloads together.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        String last_update = entity.getLast_update();
        if (last_update != null) {
            stmt.bindString(3, last_update);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CurrencyRate readEntity(Cursor cursor, int offset) {
        CurrencyRate entity = new CurrencyRate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CurrencyRate entity, int offset) {
        // Each column gets an isNull check because all three are TEXT and a NULL cell becomes a
        // null field.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLast_update(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(CurrencyRate entity, long rowId) {
        // The TEXT key is the entity's own, so the insert's row id is ignored.
        return entity.getKey();
    }

    @Override
    public String getKey(CurrencyRate entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurrencyRate entity) {
        // Throws on a null entity, where getKey returns null.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
