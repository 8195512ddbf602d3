package com.veltenor.note.manager.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import i.a.a.m.f_2;
import i.a.a.n.d_2;

public class DaoSchema extends i.a.a.b_2 {

    /**
     * This value is passed to the base constructor and to both open helpers. Raising it sends
     * existing databases through j, which drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(i.a.a.m.a db, boolean ifNotExists) {
        // Each DAO listed here must also appear in dropAllTables and in the constructor's e(...)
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
    public static void dropAllTables(i.a.a.m.a db, boolean ifExists) {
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
        // The raw SQLiteDatabase is wrapped in f_2 so that both constructors reach the same setup.
        this(new f_2(database));
    }

    public DaoSchema(i.a.a.m.a db) {
        super(db, SCHEMA_VERSION);
        // Registers each DAO class. The list must match createAllTables and dropAllTables.
        e(AccountDao.class);
        e(BinLogDao.class);
        e(CategoryDao.class);
        e(ChatLogDao.class);
        e(CurrencyDao.class);
        e(CurrencyRateDao.class);
        e(DDMailDao.class);
        e(InteractionDao.class);
        e(LastBinLogDao.class);
        e(RecordDao.class);
        e(RecordImageDao.class);
        e(RecordTypeDao.class);
        e(RoleDao.class);
        e(UStarDao.class);
        e(DotEntityDao.class);
        e(ChatBgBeanDao.class);
        e(PowerLeftDao.class);
    }

    public static DaoSession createDatabase(Context context, String dbName) {
        // The helper creates or upgrades the tables before the schema and session are built on
        // this database.
        i.a.a.m.a db = new UpgradingOpenHelper(context, dbName).g();
        DaoSchema schema = new DaoSchema(db);
        return schema.c();
    }

    @Override
    public DaoSession c() {
        // Same as d with d_2.Session fixed as the type.
        return new DaoSession(a_4, d_2.Session, c);
    }

    @Override
    public DaoSession d(d_2 type) {
        return new DaoSession(a_4, type, c);
    }

    public static abstract class SchemaOpenHelper extends i.a.a.m.b_2 {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void h(i.a.a.m.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs without IF NOT EXISTS, so it fails if any table already exists. In j it follows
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
        public void j(i.a.a.m.a db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from aborting the drop. All stored rows are lost on
            // any version change, because h only recreates empty tables. The drop must run before
            // h.
            dropAllTables(db, true);
            h(db);
        }
    }
}
