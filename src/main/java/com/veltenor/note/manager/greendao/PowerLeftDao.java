/*
 * Persists PowerLeft entities in the SQLite table interaction_power through greenDAO's
 * AbstractDao, keyed by the text column STAR_AUTOKID. Properties gives each column its ordinal.
 * createTable lays out the columns in that order, bindValues writes field n to statement parameter
 * n + 1, and both readEntity methods read column offset + n, so all four must keep the same order.
 * rewardAd is the only non-scalar field: it passes through one converter instance, which turns it
 * into text on write and back into an object on read.
 */
package com.veltenor.note.manager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltenor.note.ui.record.bean.PowerLeft;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "interaction_power".
*/
public class PowerLeftDao extends AbstractDao<PowerLeft, String> {

    public static final String TABLENAME = "interaction_power";

    /**
     * Both bindValues overloads and both readEntity methods use this converter. It is only ever
     * called with a non-null value, because each caller checks for null first and stores or reads
     * SQL NULL instead.
     */
    private final PowerLeft.RewardAdConverter rewardAdConverter = new PowerLeft.RewardAdConverter();
    
    /**
     * Properties of entity PowerLeft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in the table and in the cursor. The true
         * flag marks the primary key, which getKey and readKey read at ordinal 0.
         */
        public final static Property starAutokid = new Property(0, String.class, "star_autokid", true, "STAR_AUTOKID");
        public final static Property userId = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property powerLeft = new Property(2, int.class, "power_left", false, "POWER_LEFT");
        /**
         * This boolean is stored as INTEGER 0 or 1 by bindValues and read back with a non-zero
         * test, so any non-zero value in the column reads as true.
         */
        public final static Property isFirst = new Property(3, boolean.class, "is_first", false, "IS_FIRST");
        public final static Property isVip = new Property(4, boolean.class, "is_vip", false, "IS_VIP");
        public final static Property vipPowerLimit = new Property(5, int.class, "vipPowerLimit", false, "VIP_POWER_LIMIT");
        public final static Property onceRewardPowerCount = new Property(6, int.class, "onceRewardPowerCount", false, "ONCE_REWARD_POWER_COUNT");
        public final static Property normalBasePower = new Property(7, int.class, "normalBasePower", false, "NORMAL_BASE_POWER");
        public final static Property rewardAd = new Property(8, String.class, "rewardAd", false, "REWARD_AD");
    }


    public PowerLeftDao(DaoConfig config) {
        super(config);
    }
    
    public PowerLeftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"interaction_power\" (" + //
                "\"STAR_AUTOKID\" TEXT PRIMARY KEY NOT NULL ," + // 0: star_autokid
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"POWER_LEFT\" INTEGER NOT NULL ," + // 2: power_left
                "\"IS_FIRST\" INTEGER NOT NULL ," + // 3: is_first
                "\"IS_VIP\" INTEGER NOT NULL ," + // 4: is_vip
                "\"VIP_POWER_LIMIT\" INTEGER NOT NULL ," + // 5: vipPowerLimit
                "\"ONCE_REWARD_POWER_COUNT\" INTEGER NOT NULL ," + // 6: onceRewardPowerCount
                "\"NORMAL_BASE_POWER\" INTEGER NOT NULL ," + // 7: normalBasePower
                "\"REWARD_AD\" TEXT);"); // 8: rewardAd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"interaction_power\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PowerLeft entity) {
        // Parameters skipped below because their value is null must read as SQL NULL. Clearing
        // first keeps a reused statement from carrying the previous entity's values into them.
        stmt.clearBindings();
 
        String star_autokid = entity.getStar_autokid();
        // A key must be set before insert: a null key leaves parameter 1 NULL, which the NOT NULL
        // primary key column rejects when the statement runs.
        if (star_autokid != null) {
            stmt.bindString(1, star_autokid);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getPower_left());
        // true binds 1 and false binds 0, the form readEntity decodes with getShort(...) != 0.
        stmt.bindLong(4, entity.getIs_first() ? 1L: 0L);
        stmt.bindLong(5, entity.getIs_vip() ? 1L: 0L);
        stmt.bindLong(6, entity.getVipPowerLimit());
        stmt.bindLong(7, entity.getOnceRewardPowerCount());
        stmt.bindLong(8, entity.getNormalBasePower());
 
        PowerLeft.RewardAd rewardAd = entity.getRewardAd();
        // When rewardAd is null, parameter 9 stays cleared, so REWARD_AD, the only nullable
        // column, is stored as NULL.
        if (rewardAd != null) {
            stmt.bindString(9, rewardAdConverter.convertToDatabaseValue(rewardAd));
        }
    }

    /**
     * This overload makes the same bindings for greenDAO's statement wrapper, so the two overloads
     * must change together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PowerLeft entity) {
        // clears previous bindings
        stmt.clearBindings();
 
        String star_autokid = entity.getStar_autokid();
        if (star_autokid != null) {
            stmt.bindString(1, star_autokid);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getPower_left());
        stmt.bindLong(4, entity.getIs_first() ? 1L: 0L);
        stmt.bindLong(5, entity.getIs_vip() ? 1L: 0L);
        stmt.bindLong(6, entity.getVipPowerLimit());
        stmt.bindLong(7, entity.getOnceRewardPowerCount());
        stmt.bindLong(8, entity.getNormalBasePower());
 
        PowerLeft.RewardAd rewardAd = entity.getRewardAd();
        if (rewardAd != null) {
            stmt.bindString(9, rewardAdConverter.convertToDatabaseValue(rewardAd));
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public PowerLeft readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column ordinals.
        // offset shifts every column when the entity's columns do not start at position 0; for
        // example, offset 3 reads power_left from column 5.
        PowerLeft entity = new PowerLeft( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // star_autokid
            cursor.getInt(offset + 1), // user_id
            cursor.getInt(offset + 2), // power_left
            cursor.getShort(offset + 3) != 0, // is_first
            cursor.getShort(offset + 4) != 0, // is_vip
            cursor.getInt(offset + 5), // vipPowerLimit
            cursor.getInt(offset + 6), // onceRewardPowerCount
            cursor.getInt(offset + 7), // normalBasePower
            cursor.isNull(offset + 8) ? null : rewardAdConverter.convertToEntityProperty(cursor.getString(offset + 8)) // rewardAd
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity in place, using the same ordinals and the same
     * null and boolean decoding as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, PowerLeft entity, int offset) {
        entity.setStar_autokid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setPower_left(cursor.getInt(offset + 2));
        entity.setIs_first(cursor.getShort(offset + 3) != 0);
        entity.setIs_vip(cursor.getShort(offset + 4) != 0);
        entity.setVipPowerLimit(cursor.getInt(offset + 5));
        entity.setOnceRewardPowerCount(cursor.getInt(offset + 6));
        entity.setNormalBasePower(cursor.getInt(offset + 7));
        entity.setRewardAd(cursor.isNull(offset + 8) ? null : rewardAdConverter.convertToEntityProperty(cursor.getString(offset + 8)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PowerLeft entity, long rowId) {
        // The key is text supplied by the caller, so the SQLite rowId is ignored and the key
        // already on the entity is returned.
        return entity.getStar_autokid();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads column 0, the STAR_AUTOKID ordinal, from a row that starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    @Override
    public String getKey(PowerLeft entity) {
        if (entity != null) {
            return entity.getStar_autokid();
        }
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PowerLeft entity) {
        // Unlike getKey, this assumes a non-null entity.
        return entity.getStar_autokid() != null;
    }

}
