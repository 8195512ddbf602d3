package com.veltenor.note.helper;

import android.database.Cursor;

import com.veltenor.note.bean.AccountMoney;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.RecordDao;
import com.veltenor.note.manager.greendao.RecordImageDao;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.record.bean.RecordMoneyV2;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.bean.ReportRecordType;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Bills of the user (table "record") and the images waiting for upload (table "record_image").
 * A bill is deleted softly: dtime is set and the row stays until the server has it. Queries skip
 * rows with a dtime.
 */
public class RecordRepository {

    private final DaoSession daoSession;

    public RecordRepository() {
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Drops the cached entities; the table keeps its rows.
     */
    public void clear() {
        daoSession.getRecordDao().detachAll();
    }

    public Record getRecord(int userId, String uuid) {
        return daoSession.getRecordDao().queryBuilder()
                .where(RecordDao.Properties.userId.eq(userId), RecordDao.Properties.uuid.eq(uuid))
                .build().unique();
    }

    public void insertRecords(List<Record> records) {
        daoSession.getRecordDao().insertInTx(records);
    }

    public void insertOrReplaceRecords(List<Record> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        daoSession.getRecordDao().insertOrReplaceInTx(records);
    }

    public void saveRecords(Record... records) {
        daoSession.getRecordDao().insertOrReplaceInTx(records);
    }

    /**
     * Writes at once (some callers drop the result without subscribing) and emits the record.
     */
    public Observable<Record> saveRecord(final Record record) {
        daoSession.getRecordDao().insertOrReplace(record);
        return Observable.just(record);
    }

    /**
     * Stores the record when subscribed and emits whether a row was written.
     */
    public Observable<Boolean> saveRecordLocally(final Record record) {
        return Observable.fromCallable(() -> daoSession.getRecordDao().insertOrReplace(record) > 0);
    }

    /**
     * Sets the push state (is_synced) of one record: 0 when the server took it, 1 when it failed.
     */
    public Observable<Boolean> updatePushStatus(final int userId, final String uuid, final int status) {
        return Observable.fromCallable(() -> {
            Record record = getRecord(userId, uuid);
            if (record == null) {
                return false;
            }
            record.is_synced = status;
            daoSession.getRecordDao().update(record);
            return true;
        });
    }

    /**
     * Puts the uploaded image's key into the record's image field.
     */
    public Observable<Boolean> updateRecordImageKey(final String recordId, final String imageKey) {
        return Observable.fromCallable(() -> {
            Record record = daoSession.getRecordDao().load(recordId);
            if (record == null) {
                return false;
            }
            record.image = imageKey;
            daoSession.getRecordDao().update(record);
            return true;
        });
    }

    /**
     * Writes at once (most callers drop the result without subscribing) and emits whether a row was written.
     */
    public Observable<Boolean> saveRecordImage(final RecordImage recordImage) {
        return Observable.just(daoSession.getRecordImageDao().insertOrReplace(recordImage) > 0);
    }

    public Observable<Boolean> deleteRecordImage(final RecordImage recordImage) {
        return Observable.fromCallable(() -> {
            daoSession.getRecordImageDao().queryBuilder()
                    .where(RecordImageDao.Properties.recordId.eq(recordImage.record_id))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getRecordImageDao().detachAll();
            return true;
        });
    }

    private QueryBuilder<Record> live(int userId) {
        return daoSession.getRecordDao().queryBuilder()
                .where(RecordDao.Properties.userId.eq(userId), RecordDao.Properties.dtime.eq(0));
    }

    /**
     * Bills of the chat feed (show_page) created in [startTime, endTime], oldest first.
     */
    public List<Record> getRecordsByTime(int userId, long startTime, long endTime, int showPage) {
        return live(userId)
                .where(RecordDao.Properties.showPage.eq(showPage),
                        RecordDao.Properties.createTime.between(startTime, endTime))
                .orderAsc(RecordDao.Properties.createTime).list();
    }

    /**
     * The newest pageSize bills of the chat feed created before startTime, newest first.
     */
    public List<Record> getRecordsBefore(int userId, long startTime, int pageSize, int showPage) {
        return live(userId)
                .where(RecordDao.Properties.showPage.eq(showPage), RecordDao.Properties.createTime.lt(startTime))
                .orderDesc(RecordDao.Properties.createTime).limit(pageSize).list();
    }

    /**
     * Bills whose date (rtime, in seconds) lies in [start, end] (milliseconds, as every caller
     * passes them), in date order.
     */
    public Observable<List<Record>> getRecordsBetween(final int userId, final long start, final long end) {
        return Observable.fromCallable(() -> live(userId)
                .where(RecordDao.Properties.rtime.between(start / 1000, end / 1000))
                .orderAsc(RecordDao.Properties.rtime).list());
    }

    /**
     * The user's bills with the given flow (2 is a transfer), newest first.
     */
    public Observable<List<Record>> getRecordsByType(final int userId, final int flow) {
        return Observable.fromCallable(() -> live(userId)
                .where(RecordDao.Properties.flow.eq(flow))
                .orderDesc(RecordDao.Properties.rtime).list());
    }

    /**
     * The user's bills whose note contains the key word, newest first.
     */
    public Observable<List<Record>> searchRecords(final int userId, final String keyWord) {
        return Observable.fromCallable(() -> live(userId)
                .where(RecordDao.Properties.content.like("%" + keyWord + "%"))
                .orderDesc(RecordDao.Properties.rtime).list());
    }

    public List<Record> queryByAccount(int userId, String accountId) {
        return live(userId).where(RecordDao.Properties.accountId.eq(accountId))
                .orderDesc(RecordDao.Properties.rtime).list();
    }

    /**
     * One account's live bills dated (rtime, seconds) in [start, end], newest first. The billing
     * cycles of a credit account are given in milliseconds.
     */
    public Observable<List<Record>> getRecordsByAccountId(final int userId, final String accountId, final long start,
                                                          final long end, final boolean isCredit) {
        final long from = isCredit ? start / 1000 : start;
        final long to = isCredit ? end / 1000 : end;
        return Observable.fromCallable(() -> live(userId)
                .where(RecordDao.Properties.accountId.eq(accountId), RecordDao.Properties.rtime.between(from, to))
                .orderDesc(RecordDao.Properties.rtime).list());
    }

    /**
     * Income and expense of all of one account's live bills, in the account's currency.
     */
    public Observable<AccountMoney> getAccountOutAndIn(final int userId, final String accountId, final boolean isCredit) {
        return Observable.fromCallable(() -> accountMoney(isCredit,
                sumAccountMoney(userId, accountId, 1), sumAccountMoney(userId, accountId, 2)));
    }

    /**
     * Like getAccountOutAndIn, for the bills dated (rtime, seconds) in [start, end].
     */
    public Observable<AccountMoney> getAccountOutAndInRange(final int userId, final String accountId, final boolean isCredit,
                                                            final long start, final long end) {
        return Observable.fromCallable(() -> {
            String sql = "SELECT SUM(CASE WHEN ACCOUNT_MONEY IS NULL THEN RECORD_MONEY ELSE ACCOUNT_MONEY END)"
                    + " FROM " + RecordDao.TABLENAME + " WHERE USER_ID=? AND ACCOUNT_ID=? AND INCOME=? AND DTIME=0 AND RTIME BETWEEN ? AND ?";
            String u = String.valueOf(userId), s = String.valueOf(start), e = String.valueOf(end);
            return accountMoney(isCredit, sum(sql, u, accountId, "1", s, e), sum(sql, u, accountId, "2", s, e));
        });
    }

    private static AccountMoney accountMoney(boolean isCredit, double income, double expense) {
        AccountMoney money = new AccountMoney();
        money.isCredit = isCredit;
        money.income = income;
        money.expand = expense;
        return money;
    }

    /**
     * The other half of a transfer: the bill with the same transfer_rid and another uuid.
     */
    public Observable<Record> queryRelatedRecord(final int flow, final String uuid, final String transferRid) {
        return Observable.fromCallable(() -> {
            List<Record> list = live(UserSession.getUserId())
                    .where(RecordDao.Properties.flow.eq(flow), RecordDao.Properties.transferRid.eq(transferRid),
                            RecordDao.Properties.uuid.notEq(uuid)).list();
            if (list.isEmpty()) {
                throw new IllegalStateException("no related record");
            }
            return list.get(0);
        });
    }

    public long countTotal(int showPage) {
        return live(UserSession.getUserId()).where(RecordDao.Properties.showPage.eq(showPage)).count();
    }

    public long countSinceDelete(long deleteTime, int showPage) {
        return live(UserSession.getUserId())
                .where(RecordDao.Properties.showPage.eq(showPage), RecordDao.Properties.createTime.gt(deleteTime))
                .count();
    }

    /**
     * The guide shows while the user has no bill yet.
     */
    public Observable<Boolean> isShowRecordGuide(final int userId) {
        return Observable.fromCallable(() -> live(userId).count() == 0);
    }

    /**
     * Sum of the account-currency amounts of one account's live bills with the given income flag
     * (1 income, 2 expense). A bill without an account amount counts with its own amount.
     */
    public double sumAccountMoney(int userId, String accountId, int income) {
        String sql = "SELECT SUM(CASE WHEN ACCOUNT_MONEY IS NULL THEN RECORD_MONEY ELSE ACCOUNT_MONEY END)"
                + " FROM " + RecordDao.TABLENAME + " WHERE USER_ID=? AND ACCOUNT_ID=? AND INCOME=? AND DTIME=0";
        return sum(sql, String.valueOf(userId), accountId, String.valueOf(income));
    }

    /**
     * Income and expense of the user's live bills dated in [start, end], in the current currency
     * (rate_money, else the bill's own amount).
     */
    public Observable<RecordMoneyV2> getIncome(final int userId, final long start, final long end) {
        return Observable.fromCallable(() -> {
            String sql = "SELECT SUM(CASE WHEN RATE_MONEY IS NULL THEN RECORD_MONEY ELSE RATE_MONEY END)"
                    + " FROM " + RecordDao.TABLENAME + " WHERE USER_ID=? AND INCOME=? AND DTIME=0 AND RTIME BETWEEN ? AND ?";
            String u = String.valueOf(userId), s = String.valueOf(start), e = String.valueOf(end);
            return new RecordMoneyV2(sum(sql, u, "1", s, e), sum(sql, u, "2", s, e));
        });
    }

    /**
     * The user's bills (flow 1) with the given income flag dated in [start, end], summed per record
     * type in the current currency, largest first.
     */
    public Observable<List<ReportRecordType>> getReportRecordTypes(final int userId, final long start, final long end, final int income) {
        return Observable.fromCallable(() -> {
            List<ReportRecordType> types = new ArrayList<>();
            try (Cursor c = daoSession.getDatabase().rawQuery(reportSql("RECORD_TYPE, CATEGORY_ID", "RECORD_TYPE"), reportArgs(userId, start, end, income))) {
                while (c.moveToNext()) {
                    ReportRecordType type = new ReportRecordType();
                    type.setRecordTypeId(c.getString(0));
                    type.setCategoryId(c.getInt(1));
                    type.setIncome(income);
                    type.setRateMoney(c.getDouble(2));
                    types.add(type);
                }
            }
            return types;
        });
    }

    /**
     * Like getReportRecordTypes, summed per category.
     */
    public Observable<List<ReportCategory>> getReportCategories(final int userId, final long start, final long end, final int income) {
        return Observable.fromCallable(() -> {
            List<ReportCategory> categories = new ArrayList<>();
            try (Cursor c = daoSession.getDatabase().rawQuery(reportSql("CATEGORY_ID", "CATEGORY_ID"), reportArgs(userId, start, end, income))) {
                while (c.moveToNext()) {
                    categories.add(new ReportCategory(c.getInt(0), c.getDouble(1)));
                }
            }
            return categories;
        });
    }

    private static String reportSql(String columns, String group) {
        return "SELECT " + columns + ", SUM(CASE WHEN RATE_MONEY IS NULL THEN RECORD_MONEY ELSE RATE_MONEY END) AS MONEY"
                + " FROM " + RecordDao.TABLENAME + " WHERE USER_ID=? AND INCOME=? AND FLOW=1 AND DTIME=0 AND RTIME BETWEEN ? AND ?"
                + " GROUP BY " + group + " ORDER BY MONEY DESC";
    }

    private static String[] reportArgs(int userId, long start, long end, int income) {
        return new String[]{String.valueOf(userId), String.valueOf(income), String.valueOf(start), String.valueOf(end)};
    }

    private double sum(String sql, String... args) {
        try (Cursor c = daoSession.getDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getDouble(0) : 0;
        }
    }

    /**
     * Writes the new currency into every bill of the current user as the currency of its
     * converted amount.
     */
    public Observable<Boolean> updateCurrency(final String currency) {
        return Observable.fromCallable(() -> {
            List<Record> records = daoSession.getRecordDao().queryBuilder()
                    .where(RecordDao.Properties.userId.eq(UserSession.getUserId())).list();
            for (Record record : records) {
                record.rate_currency = currency;
            }
            daoSession.getRecordDao().updateInTx(records);
            return true;
        });
    }

    public Observable<Boolean> deleteRecordsByUser(final int userId) {
        return Observable.fromCallable(() -> {
            daoSession.getRecordDao().queryBuilder().where(RecordDao.Properties.userId.eq(userId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            daoSession.getRecordDao().detachAll();
            return true;
        });
    }
}
