package com.veltenor.note.manager.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSchema extends AbstractDaoMaster {

    /**
     * This value is passed to the base constructor and to both open helpers. Raising it sends
     * existing databases through onUpgrade, which drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO listed here must also appear in dropAllTables and in the constructor's registerDaoClass(...)
        // list, or its table goes missing or lingers.
        AccountDao.createTable(db, ifNotExists);
        BinLogDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ChatLogDao.createTable(db, ifNotExists);
        CurrencyDao.createTable(db, ifNotExists);
        CurrencyRateDao.createTable(db, ifNotExists);
        DDMailDao.createTable(db, ifNotExists);
        InteractionDao.createTable(db, ifNotExists);
        LastBinLogDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        RecordImageDao.createTable(db, ifNotExists);
        RecordTypeDao.createTable(db, ifNotExists);
        RoleDao.createTable(db, ifNotExists);
        UStarDao.createTable(db, ifNotExists);
        DotEntityDao.createTable(db, ifNotExists);
        ChatBgBeanDao.createTable(db, ifNotExists);
        PowerLeftDao.createTable(db, ifNotExists);
    }


    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccountDao.dropTable(db, ifExists);
        BinLogDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ChatLogDao.dropTable(db, ifExists);
        CurrencyDao.dropTable(db, ifExists);
        CurrencyRateDao.dropTable(db, ifExists);
        DDMailDao.dropTable(db, ifExists);
        InteractionDao.dropTable(db, ifExists);
        LastBinLogDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        RecordImageDao.dropTable(db, ifExists);
        RecordTypeDao.dropTable(db, ifExists);
        RoleDao.dropTable(db, ifExists);
        UStarDao.dropTable(db, ifExists);
        DotEntityDao.dropTable(db, ifExists);
        ChatBgBeanDao.dropTable(db, ifExists);
        PowerLeftDao.dropTable(db, ifExists);
    }

    public DaoSchema(SQLiteDatabase database) {
        // The raw SQLiteDatabase is wrapped in StandardDatabase so that both constructors reach the same setup.
        this(new StandardDatabase(database));
    }

    public DaoSchema(Database db) {
        super(db, SCHEMA_VERSION);
        // Registers each DAO class. The list must match createAllTables and dropAllTables.
        registerDaoClass(AccountDao.class);
        registerDaoClass(BinLogDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ChatLogDao.class);
        registerDaoClass(CurrencyDao.class);
        registerDaoClass(CurrencyRateDao.class);
        registerDaoClass(DDMailDao.class);
        registerDaoClass(InteractionDao.class);
        registerDaoClass(LastBinLogDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(RecordImageDao.class);
        registerDaoClass(RecordTypeDao.class);
        registerDaoClass(RoleDao.class);
        registerDaoClass(UStarDao.class);
        registerDaoClass(DotEntityDao.class);
        registerDaoClass(ChatBgBeanDao.class);
        registerDaoClass(PowerLeftDao.class);
    }

    public static DaoSession createDatabase(Context context, String dbName) {
        // The helper creates or upgrades the tables before the schema and session are built on
        // this database.
        Database db = new UpgradingOpenHelper(context, dbName).getWritableDb();
        DaoSchema schema = new DaoSchema(db);
        return schema.newSession();
    }

    @Override
    public DaoSession newSession() {
        // Same as newSession(type) with IdentityScopeType.Session fixed as the type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs without IF NOT EXISTS, so it fails if any table already exists. In onUpgrade it follows
            // a full drop, so nothing is left to collide with.
            createAllTables(db, false);
        }
    }

    public static class UpgradingOpenHelper extends SchemaOpenHelper {

        public UpgradingOpenHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from aborting the drop. All stored rows are lost on
            // any version change, because onCreate only recreates empty tables. The drop must run before
            // onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
