/*
 * Keeps one process-wide set of greenDAO objects: an open helper over the database file, a schema
 * object built on its writable database, and a session created from that schema. getDaoSession is
 * the usual entry point. If the open helper is still missing, the getDaoMaster call inside it
 * reaches getWritableDatabase, which runs init. release tears the objects down as session, then
 * schema, then helper, so the next getDaoSession call builds a fresh set.
 */
package com.veltenor.note.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltenor.note.QnApplication;
import com.veltenor.note.manager.greendao.DaoSchema;
import com.veltenor.note.manager.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    /** 当前使用的数据库名称！ **/
    private static final String dbName = "ddjz";
    private static final String backupDbName = "ddjz20200101";
    public static boolean loggingEnabled;
    private DatabaseHelper openHelper;
    private DaoSchema daoMaster;
    private DaoSession daoSession;
    /**
     * Set by init. getDaoSession fills it from the application instance when init was never
     * called, so a lazy init triggered later still has a context.
     */
    private Context context;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return Holder.instance;
    }

    /**
     * Empties every table the session has a DAO for. No table is dropped and no connection is
     * closed.
     */
    public void releaseEntities() {
        List<AbstractDao<?, ?>> daos = new ArrayList<>(getDaoSession().getAllDaos());
        for (AbstractDao<?, ?> dao : daos) {
            dao.deleteAll();
        }
    }

    /**
     * Order matters: the session is cleared before the schema and helper it depends on are
     * dropped.
     */
    public void release() {
        closeSession();
        clearDaoMaster();
        closeHelper();
    }

    public void clearDaoMaster() {
        if (this.daoMaster != null) {
            this.daoMaster = null;
        }
    }

    public void closeSession() {
        if (this.daoSession != null) {
            // Clears the entity instances the session has cached, so objects loaded before release
            // are not handed out again.
            this.daoSession.clearIdentityScopes();
            this.daoSession = null;
        }
    }

    public void closeHelper() {
        if (this.openHelper != null) {
            this.openHelper.close();
            this.openHelper = null;
        }
    }

    public DaoSchema getDaoMaster() {
        if (null == daoMaster) {
            // Double-checked creation: the second null test inside the lock keeps two threads from
            // each building a schema.
            synchronized (DatabaseManager.class) {
                if (null == daoMaster) {
                    daoMaster = new DaoSchema(getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        // Lets callers use the manager without calling init first, because the lazy init path
        // needs a context.
        if (null == context) {
            context = QnApplication.getInstance();
        }
        if (null == daoSession) {
            synchronized (DatabaseManager.class) {
                if (null == daoSession) {
                    daoSession = getDaoMaster().newSession();
                }
            }
        }
        return daoSession;
    }

    public SQLiteDatabase getReadableDatabase() {
        if (null == openHelper) {
            init(context);
        }
        return openHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        if (null == openHelper) {
            init(context);
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * Replaces the helper unconditionally. The getDaoMaster and getDaoSession calls that follow
     * only build objects that are null, so a repeat init without release keeps the old schema and
     * session.
     */
    public void init(Context context) {
        this.context = context;
        openHelper = new DatabaseHelper(context, dbName);
        getDaoMaster();
        getDaoSession();
    }

    public void enableDebugLogging() {
        // These are static greenDAO flags, so SQL and bound-value logging turn on for every query
        // builder in the process.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * The nested holder class is initialised on the first getInstance call, and the JVM makes that
     * creation happen exactly once.
     */
    public static class Holder {
        private static final DatabaseManager instance = new DatabaseManager();
    }
}
