/*
 * Reads and writes LastBinLog rows through the greenDAO session taken from DatabaseManager when
 * the repository is built, looked up by user and either sql tag or table. Each row pairs a tag
 * with its last binlog id and, through updateLog, also a table and a next page.
 */
package com.veltenor.note.helper;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.LastBinLogDao;
import com.veltenor.note.table.LastBinLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LastBinLogRepository {

    private DaoSession dao;

    public LastBinLogRepository() {
        dao = DatabaseManager.getInstance().getDaoSession();
    }

    public Observable<Boolean> deleteLogs(final int userId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Runs only when subscribed; it selects this user's rows for the five listed
                // tables and deletes them all in one transaction before emitting true.
                List<LastBinLog> logDeleteList = dao.getLastBinLogDao().queryBuilder().where(LastBinLogDao.Properties.userId.eq(userId))
                        .where(LastBinLogDao.Properties.table.in("robot_chat_log", "interaction_reply_record",
                                "record", "account", "record_type"))
                        .list();
                dao.getLastBinLogDao().deleteInTx(logDeleteList);
                emitter.onNext(true);
            }
        });
    }

    public LastBinLog findLog(int userId, String sqltag) {
        // unique() returns null when no row matches and throws if more than one does.
        return dao.getLastBinLogDao().queryBuilder()
                .where(LastBinLogDao.Properties.userId.eq(userId), LastBinLogDao.Properties.sqltag.eq(sqltag))
                .build()
                .unique();
    }

    public List<LastBinLog> findLogs(int userId, String table) {
        return dao.getLastBinLogDao().queryBuilder()
                .where(LastBinLogDao.Properties.userId.eq(userId), LastBinLogDao.Properties.table.eq(table))
                .build()
                .list();
    }

    public boolean insertLog(int userId, String sqlTag, long lastBinlogId) {
        LastBinLog log = new LastBinLog(userId, sqlTag, lastBinlogId);
        // insertOrReplace returns the row id, so a positive result is read as success; a row with
        // the same key is overwritten.
        return dao.getLastBinLogDao().insertOrReplace(log) > 0;
    }

    public boolean updateLog(int userId, String table, String sqlTag, long last_binlog_id, String next_page) {
        LastBinLog log = new LastBinLog(userId, sqlTag, table, last_binlog_id, next_page);
        LogUtils.log("DataSyncController", "updateLastLog:" + sqlTag + " --" + next_page);
        return dao.getLastBinLogDao().insertOrReplace(log) > 0;
    }

}
