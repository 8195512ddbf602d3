package com.veltenor.note.helper;

import android.content.Context;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.CategoryDao;
import com.veltenor.note.manager.greendao.ChatLogDao;
import com.veltenor.note.manager.greendao.DaoSchema;
import com.veltenor.note.manager.greendao.InteractionDao;
import com.veltenor.note.manager.greendao.RecordDao;
import com.veltenor.note.manager.greendao.UStarDao;

/**
 * GreenDao 数据库管理
 */
public class DatabaseHelper extends DaoSchema.SchemaOpenHelper {
    private Context context;

    public DatabaseHelper(Context context, String name) {
        super(context, name);

        this.context = context;
    }

    /**
     * The parent handling runs first, then the version pair is logged. After that the five listed
     * DAO classes are handed over together with one callback that creates all tables and one that
     * drops them.
     */
    @Override
    public void j(i.a.a.m.a db, int oldVersion, int newVersion) {
        super.j(db, oldVersion, newVersion);
        LogUtils.log("GreenDaoManager", "oldVersion:" + oldVersion + " newVersion:" + newVersion);

        d.c.b.a.a.b_2.i(db, new d.c.b.a.a.b_2.a() {
            @Override
            public void a(i.a.a.m.a db, boolean ifNotExists) {
                DaoSchema.createAllTables(db, ifNotExists);
            }

            @Override
            public void b(i.a.a.m.a db, boolean ifExists) {
                DaoSchema.dropAllTables(db, ifExists);
            }
        }, ChatLogDao.class, RecordDao.class, UStarDao.class, CategoryDao.class, InteractionDao.class);
    }
}
