/*
 * Opens the app's GreenDao database under the given file name, and on a schema upgrade carries the
 * rows of the listed entity tables over to the new table layout through MigrationHelper. The
 * upgrade path logs the version pair, then hands the table list and two schema callbacks to the
 * migration library.
 */
package com.veltenor.note.helper;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.AccountDao;
import com.veltenor.note.manager.greendao.BinLogDao;
import com.veltenor.note.manager.greendao.CategoryDao;
import com.veltenor.note.manager.greendao.ChatBgBeanDao;
import com.veltenor.note.manager.greendao.ChatLogDao;
import com.veltenor.note.manager.greendao.CurrencyDao;
import com.veltenor.note.manager.greendao.CurrencyRateDao;
import com.veltenor.note.manager.greendao.DDMailDao;
import com.veltenor.note.manager.greendao.DaoSchema;
import com.veltenor.note.manager.greendao.DotEntityDao;
import com.veltenor.note.manager.greendao.InteractionDao;
import com.veltenor.note.manager.greendao.LastBinLogDao;
import com.veltenor.note.manager.greendao.PowerLeftDao;
import com.veltenor.note.manager.greendao.RecordDao;
import com.veltenor.note.manager.greendao.RecordImageDao;
import com.veltenor.note.manager.greendao.RecordTypeDao;
import com.veltenor.note.manager.greendao.RoleDao;
import com.veltenor.note.manager.greendao.UStarDao;

import org.greenrobot.greendao.database.Database;

/**
 * GreenDao 数据库管理
 */
public class DatabaseHelper extends DaoSchema.SchemaOpenHelper {
    private Context context;

    public DatabaseHelper(Context context, String name) {
        // The parent opens the named database file, and SQLite calls onUpgrade when the version
        // stored in that file is lower than the one the parent declares.
        super(context, name);

        this.context = context;
    }

    /**
     * The parent handling runs first, then the version pair is logged. After that every DAO class
     * is handed over, so each table keeps its rows, together with one callback that creates all
     * tables and one that drops them.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtils.log("GreenDaoManager", "oldVersion:" + oldVersion + " newVersion:" + newVersion);

        // MigrationHelper copies each listed table into a temporary table, calls onDropAllTables
        // and then onCreateAllTables, and copies the rows back for the columns both layouts share;
        // a schema table left out of the class list comes back empty.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // The library chooses ifNotExists; when it is true, a table that already exists is
                // kept instead of raising an error.
                DaoSchema.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoSchema.dropAllTables(db, ifExists);
            }
        }, AccountDao.class, BinLogDao.class, CategoryDao.class, ChatLogDao.class, CurrencyDao.class,
                CurrencyRateDao.class, DDMailDao.class, InteractionDao.class, LastBinLogDao.class, RecordDao.class,
                RecordImageDao.class, RecordTypeDao.class, RoleDao.class, UStarDao.class, DotEntityDao.class,
                ChatBgBeanDao.class, PowerLeftDao.class);
    }
}
