/*
 * Builds and stores BinLog rows, each describing one change to another entity. Each row holds a
 * fresh id from IdUtils, the entity's uuid as cid, its user id, a fixed table name string, the
 * caller's action and a JSON snapshot of the entity. The create methods only build a BinLog and
 * return it. The record methods build one and store it at once through saveBinLog. Logs are read
 * back by user, or by user and cid, and removed one at a time by key.
 */
package com.veltenor.note.helper;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.BinLogDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.BinLog;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.bean.ChatBgBean;
import com.veltenor.note.utils.IdUtils;

import java.util.List;

public class BinLogRepository {
    /**
     * Exposed for callers to synchronize on; none of the methods in this class lock it themselves.
     */
    public final Object lock = new Object();
    private DaoSession dao;

    public BinLogRepository() {
        this.dao = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * table_name is the fixed string reply_record. The JSON snapshot is taken now, so later edits
     * to chatRecord do not show up in data.
     */
    public BinLog createReplyRecordBinLog(ChatLog chatRecord, String action) {
        BinLog binLog = new BinLog();
        binLog.binlog_id = IdUtils.generateId();
        binLog.cid = chatRecord.uuid;
        binLog.user_id = chatRecord.user_id;
        binLog.table_name = "reply_record";
        binLog.action = action;
        binLog.data = JsonUtils.toJson(chatRecord);
        return binLog;
    }

    /**
     * Same layout as the reply-record log but with table_name record, and it logs the new binlog
     * id at debug level.
     */
    public BinLog createRecordBinLog(Record record, String action) {
        BinLog binLog = new BinLog();
        binLog.binlog_id = IdUtils.generateId();
        binLog.cid = record.uuid;
        binLog.user_id = record.user_id;
        binLog.table_name = "record";
        binLog.action = action;
        binLog.data = JsonUtils.toJson(record);
        LogUtils.debug("getRecordBinLog", "binlog_id:" + binLog.binlog_id);
        return binLog;
    }

    public BinLog createAccountBinLog(Account account, String action) {
        BinLog binLog = new BinLog();
        binLog.binlog_id = IdUtils.generateId();
        binLog.cid = account.uuid;
        binLog.user_id = account.user_id;
        binLog.table_name = "account";
        binLog.action = action;
        binLog.data = JsonUtils.toJson(account);
        LogUtils.debug("getAccountBinLog", "binlog_id:" + binLog.binlog_id);
        return binLog;
    }

    /**
     * Deleted accounts produce no log at all, because the isDeleted check returns before anything
     * is built or saved.
     */
    public void recordAccountChange(Account account, String action) {
        if (account.isDeleted()) {
            return;
        }
        saveBinLog(createAccountBinLog(account, action));
    }

    public List<BinLog> queryBinLogs(int user_id) {
        return dao.getBinLogDao().queryBuilder()
                .where(BinLogDao.Properties.userId.eq(user_id))
                .build().list();
    }

    /**
     * Filters on user id and cid only. table_name is not part of the condition, so logs from
     * different tables that share a cid all match.
     */
    public List<BinLog> queryBinLogsByCidAndTable(int user_id, String cid) {
        return dao.getBinLogDao().queryBuilder()
                .where(BinLogDao.Properties.userId.eq(user_id),
                        BinLogDao.Properties.cid.eq(cid)).build().list();
    }

    /**
     * Removes the row whose primary key equals logId.
     */
    public void deleteBinLog(String logId) {
        dao.getBinLogDao().deleteByKey(logId);
    }

    public void recordChatBgChange(ChatBgBean chatBgBean, String action) {
        BinLog binLog = new BinLog();
        binLog.binlog_id = IdUtils.generateId();
        binLog.cid = chatBgBean.uuid;
        // user_id arrives as a String here and is parsed with Integer.valueOf, so a non-numeric
        // value throws NumberFormatException before anything is saved.
        binLog.user_id = Integer.valueOf(chatBgBean.user_id);
        binLog.table_name = "user_bgimg";
        binLog.action = action;
        binLog.data = JsonUtils.toJson(chatBgBean);
        saveBinLog(binLog);
    }

    public void recordRecordTypeChange(RecordType recordType, String action) {
        BinLog binLog = new BinLog();
        binLog.binlog_id = IdUtils.generateId();
        binLog.cid = recordType.uuid;
        binLog.user_id = recordType.user_id;
        binLog.table_name = "record_type";
        binLog.action = action;
        binLog.data = JsonUtils.toJson(recordType);
        saveBinLog(binLog);
    }

    public void recordInteractionChange(Interaction interaction, String action) {
        BinLog binLog = new BinLog();
        binLog.binlog_id = IdUtils.generateId();
        binLog.cid = interaction.uuid;
        binLog.user_id = interaction.user_id;
        binLog.table_name = "interaction_reply_record";
        binLog.action = action;
        binLog.data = JsonUtils.toJson(interaction);
        saveBinLog(binLog);
    }

    public void recordRecordChange(Record record, String action) {
        saveBinLog(createRecordBinLog(record, action));
    }

    public void recordReplyChange(ChatLog chatRecord, String action) {
        saveBinLog(createReplyRecordBinLog(chatRecord, action));
    }

    /**
     * Returns true whenever insertOrReplace returns normally; the row id it yields is not checked.
     */
    public boolean saveBinLog(BinLog binLog) {
        dao.getBinLogDao().insertOrReplace(binLog);
        return true;
    }

    /**
     * Writes the whole list in one transaction and likewise returns true once the call returns.
     */
    public boolean saveBinLogs(List<BinLog> binLogs) {
        dao.getBinLogDao().insertOrReplaceInTx(binLogs);
        return true;
    }
}
