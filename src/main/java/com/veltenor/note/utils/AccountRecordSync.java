/*
 * Marks every record of the current user that belongs to one fixed account and has dtime 0 as
 * updated. Each record gets a fresh mtime and an "update" bin log, then the records are written
 * back in one transaction and the bin logs are saved after them; nothing happens when the account
 * or its records are missing.
 */
package com.veltenor.note.utils;

import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.RecordDao;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordSync {
    public void syncAccountRecords() {
        // The account is looked up by the current user id together with a fixed id string; without
        // it there is nothing to sync.
        Account toAccount = ManagerHolder.getAccountRepository().queryAccount(UserSession.getUserId(), "1531903356274");
        if (toAccount == null) {
            return;
        }
        LogUtils.d("HandleAccount", "account name:" + toAccount.getName());
        RecordDao recordDao = DatabaseManager.getInstance().getDaoSession().getRecordDao();
        List<Record> toAccountRecords = recordDao.queryBuilder().
                where(RecordDao.Properties.userId.eq(UserSession.getUserId()),
                        RecordDao.Properties.dtime.eq(0),
                        RecordDao.Properties.accountId.in(toAccount.uuid)).build().list();
        if (toAccountRecords == null || toAccountRecords.size() == 0) {
            return;
        }
        LogUtils.d("HandleAccount", "record size:" + toAccountRecords.size());
        List binLogs = new ArrayList<>();
        for (Record record : toAccountRecords) {

            // mtime is set before the bin log is built from the record, and these same objects are
            // saved below.
            record.setMtime(TimeUtils.now());
            binLogs.add(ManagerHolder.getBinLogRepository().createRecordBinLog(record, "update"));
        }

        LogUtils.d("HandleAccount", "binLogs size:" + binLogs.size());
        // Records are stored before the bin logs, so if this transactional write throws,
        // saveBinLogs is never reached.
        DatabaseManager.getInstance().getDaoSession().getRecordDao().insertOrReplaceInTx(toAccountRecords);
        ManagerHolder.getBinLogRepository().saveBinLogs(binLogs);
    }

}
