/*
 * Stores and queries per-user RecordType rows through the shared DAO session, with some reads done
 * as raw SQL. The list and existence queries skip rows whose dtime is not 0. The "delete" methods
 * persist the entity with update rather than removing the row, so any deletion state must already
 * be set on it. Async wrappers built with Observable.create run on subscription and emit one value
 * without completing. The exceptions are getRecordTypesByCategoryAsync on a null result and
 * updateRecordTypesAsync, which uses fromCallable and therefore completes.
 */
package com.veltenor.note.helper;

import android.database.Cursor;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.RecordTypeDao;
import com.veltenor.note.table.RecordType;

import org.greenrobot.greendao.query.Query;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeRepository {

    private DaoSession daoSession;

    public RecordTypeRepository() {
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Drops the cached entities; the table keeps its rows.
     */
    public void clear() {
        daoSession.getRecordTypeDao().detachAll();
    }

    /**
     * Removes every row for every user from the table, unlike clear.
     */
    public void deleteAll() {
        daoSession.getRecordTypeDao().deleteAll();
    }

    /**
     * Loads that user's rows, including ones with nonzero dtime, and then deletes them in one
     * transaction.
     */
    public Observable<Boolean> deleteByUserId(int userId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<RecordType> records = daoSession.getRecordTypeDao().queryBuilder()
                        .where(RecordTypeDao.Properties.userId.eq(userId)).list();
                daoSession.getRecordTypeDao().deleteInTx(records);
                emitter.onNext(true);
            }
        });

    }

    /**
     * A type counts as active when its common flag is 1 and its dtime is 0. Results are ordered by
     * commonSort.
     */
    public List<RecordType> getActiveRecordTypes(int userId) {
        return daoSession.getRecordTypeDao().queryBuilder()
                .where(RecordTypeDao.Properties.userId.eq(userId), RecordTypeDao.Properties.isCommon
                        .eq(1), RecordTypeDao.Properties.dtime.eq(0))
                .orderAsc(RecordTypeDao.Properties.commonSort).build().list();
    }

    /**
     * The max aggregate returns a single row, so the loop reads one value. Example: common_sort
     * values 3 and 7 give 7. The cursor is closed before returning.
     */
    public int getMaxCommonSort(int userId) {
        int maxSort = 0;

        String sql = "select max(common_sort) as value from record_type where is_common = 1" + " " +
                "and user_id = " + userId;
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            maxSort = c.getInt(c.getColumnIndex("value"));
            c.moveToNext();
        }
        c.close();

        return maxSort;
    }

    /**
     * The list is sorted ascending by sort, so the last element holds the highest value. Example:
     * sorts 1, 4, 9 emit 9. Rows with nonzero dtime are included, and a category with no rows
     * emits 0.
     */
    public Observable<Integer> getMaxSortByUserIdAndCategory(final int userId, final int categoryId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                LogUtils.e("SCHEDULER", "getMaxSortByUserIdAndCategory在" + Thread
                        .currentThread().getName());

                List<RecordType> result = daoSession.getRecordTypeDao().queryBuilder()
                        .where(RecordTypeDao.Properties.userId.eq(userId), RecordTypeDao.Properties.categoryId.eq(categoryId)).orderAsc(RecordTypeDao.Properties.sort).list();
                if (result.size() == 0) {
                    emitter.onNext(0);
                } else {
                    RecordType lastRecordType = result.get(result.size() - 1);
                    emitter.onNext(lastRecordType.getSort());
                }

            }
        });
    }

    /**
     * Returns null when nothing matches, or the first row if several share the uuid.
     */
    public RecordType findRecordType(int userId, String uuid) {
        List<RecordType> list = daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.uuid
                        .eq(uuid), RecordTypeDao.Properties.userId.eq(userId)).build().forCurrentThread().list();
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    /**
     * Emits a new empty RecordType instead of null, because RxJava 2 rejects null values passed to
     * onNext.
     */
    public Observable<RecordType> findRecordTypeAsync(final int userId, final String uuid) {
        return Observable.create(new ObservableOnSubscribe<RecordType>() {
            @Override
            public void subscribe(ObservableEmitter<RecordType> emitter) throws Exception {
                RecordType recordType = findRecordType(userId, uuid);
                emitter.onNext(recordType == null ? new RecordType() : recordType);
            }
        });
    }

    /**
     * Performs the same lookup as findRecordType, but through raw SQL on the readable database,
     * filling each entity by hand from the cursor columns. Returns null when no row matches.
     */
    public RecordType queryRecordTypeByUuid(int userId, String uuid) {
        String sql = "select * from record_type where user_id=? and uuid =?";
        Cursor c = DatabaseManager.getInstance().getReadableDatabase()
                .rawQuery(sql, new String[]{String.valueOf(userId), uuid});
        c.moveToFirst();
        List<RecordType> result = new ArrayList<>();
        while (!c.isAfterLast()) {
            int category_id = c.getInt(c.getColumnIndex(RecordTypeDao.Properties.categoryId.columnName));
            String val_uuid = c.getString(c.getColumnIndex(RecordTypeDao.Properties.uuid.columnName));
            int val_userId = c.getInt(c.getColumnIndex(RecordTypeDao.Properties.userId.columnName));
            String content = c.getString(c.getColumnIndex(RecordTypeDao.Properties.content.columnName));
            String img_id = c.getString(c.getColumnIndex(RecordTypeDao.Properties.imgId.columnName));
            int is_common = c.getInt(c.getColumnIndex(RecordTypeDao.Properties.isCommon.columnName));
            int sort = c.getInt(c.getColumnIndex(RecordTypeDao.Properties.sort.columnName));
            int common_sort = c.getInt(c.getColumnIndex(RecordTypeDao.Properties.commonSort.columnName));
            long ctime = c.getLong(c.getColumnIndex(RecordTypeDao.Properties.ctime.columnName));
            long mtime = c.getLong(c.getColumnIndex(RecordTypeDao.Properties.mtime.columnName));
            long dtime = c.getLong(c.getColumnIndex(RecordTypeDao.Properties.dtime.columnName));

            RecordType value = new RecordType();
            value.setCategory_id(category_id);
            value.setUser_id(val_userId);
            value.setUuid(val_uuid);
            value.setContent(content);
            value.setImg_id(img_id);
            value.setIs_common(is_common);
            value.setSort(sort);
            value.setCommon_sort(common_sort);
            value.setCtime(ctime);
            value.setMtime(mtime);
            value.setDtime(dtime);
            result.add(value);
            c.moveToNext();
        }
        c.close();
        return result.size() == 0 ? null : result.get(0);
    }

    /**
     * Returns a built query bound to the calling thread, so callers can re-run it. greenDAO checks
     * that such a query is used only on the thread that owns it.
     */
    public Query<RecordType> getRecordTypeQuery(int userId, String uuid) {
        return daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.uuid.eq(uuid),
                RecordTypeDao.Properties.userId.eq(userId)).build().forCurrentThread();
    }

    /**
     * Excludes rows with nonzero dtime and orders the rest by sort.
     */
    public List<RecordType> getSortedRecordTypes(int userId) {
        return daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.userId.eq(userId),
                RecordTypeDao.Properties.dtime.eq(0))
                .orderAsc(RecordTypeDao.Properties.sort).build().list();
    }

    public List<RecordType> getRecordTypesByCategory(int userId, int categoryId) {
        return daoSession.getRecordTypeDao().queryBuilder().where(RecordTypeDao.Properties.userId.eq(userId),
                RecordTypeDao.Properties.categoryId.eq(categoryId), RecordTypeDao.Properties.dtime.eq(0))
                .orderAsc(RecordTypeDao.Properties.sort).build().list();
    }

    /**
     * A null result is swapped for an empty list, so onNext never receives null.
     */
    public Observable<List<RecordType>> getRecordTypesAsync(final int userId) {
        return Observable.create(new ObservableOnSubscribe<List<RecordType>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordType>> emitter) throws Exception {
                List<RecordType> recordTypes = getSortedRecordTypes(userId);
                emitter.onNext(recordTypes == null ? new ArrayList<RecordType>() : recordTypes);

            }
        });
    }

    /**
     * A null result completes the stream without emitting, instead of passing null.
     */
    public Observable<List<RecordType>> getRecordTypesByCategoryAsync(final int userId, final
    int categoryId) {
        return Observable.create(new ObservableOnSubscribe<List<RecordType>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordType>> emitter) throws Exception {
                List<RecordType> recordTypes = getRecordTypesByCategory(userId, categoryId);
                if (recordTypes != null) {
                    emitter.onNext(recordTypes);
                } else {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Uses a plain insert, unlike updateRecordTypes, which replaces rows that have the same key.
     */
    public void saveRecordTypes(List<RecordType> recordTypes) {
        daoSession.getRecordTypeDao().insertInTx(recordTypes);
    }

    /**
     * True when insertOrReplace returns a row id above zero.
     */
    public boolean saveRecordType(RecordType recordType) {
        return daoSession.getRecordTypeDao().insertOrReplace(recordType) > 0;
    }

    public void updateRecordTypes(List<RecordType> recordTypes) {
        daoSession.getRecordTypeDao().insertOrReplaceInTx(recordTypes);
    }

    /**
     * Writes the given types over their stored rows (a new one is added); emits true once done.
     */
    public Observable<Boolean> updateRecordTypesAsync(final List<RecordType> recordTypes) {
        // fromCallable emits the true value and then completes.
        return Observable.fromCallable(() -> {
            updateRecordTypes(recordTypes);
            return true;
        });
    }

    /**
     * Emits the row id that insertOrReplace returns.
     */
    public Observable<Long> insertRecordTypeAsync(final RecordType recordType) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                LogUtils.e("SCHEDULER", "insertRecordType在" + Thread.currentThread()
                        .getName());

                emitter.onNext(daoSession.getRecordTypeDao().insertOrReplace(recordType));
            }
        });
    }

    /**
     * Only rows that are not deleted and match user, content and category count, so a type whose
     * dtime is set no longer blocks the same name.
     */
    public Observable<Boolean> isRecordTypeExistAsync(final int userId, final String content,
                                                      final int categoryId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                LogUtils.e("SCHEDULER", "isExistRecordTypeByUserIdAndContent在" +
                        Thread.currentThread().getName());

                List<RecordType> result = daoSession.getRecordTypeDao().queryBuilder()
                        .where(RecordTypeDao.Properties.userId.eq(userId), RecordTypeDao.Properties.content.eq(content), RecordTypeDao.Properties.categoryId.eq(categoryId), RecordTypeDao.Properties.dtime.eq(0))
                        .build().list();
                if (result.size() == 0) {
                    emitter.onNext(false);
                } else {
                    emitter.onNext(true);
                }
            }
        });
    }

    /**
     * The row with the given uuid is excluded, so a type being edited does not match itself.
     * Example: renaming type X to its current content returns false unless another live row has
     * that content.
     */
    public boolean isRecordTypeExist(final int userId, final String content,
                                     final int categoryId, String uuid) {
        List<RecordType> result = daoSession.getRecordTypeDao().queryBuilder()
                .where(RecordTypeDao.Properties.userId.eq(userId), RecordTypeDao.Properties.content.eq(content), RecordTypeDao.Properties.categoryId.eq(categoryId), RecordTypeDao.Properties.uuid.notEq(uuid), RecordTypeDao.Properties.dtime.eq(0))
                .build().list();
        return result.size() != 0;

    }

    /**
     * update writes by the entity's key and emits the same object it was given.
     */
    public Observable<RecordType> updateRecordTypeAsync(final RecordType recordType) {
        return Observable.create(new ObservableOnSubscribe<RecordType>() {
            @Override
            public void subscribe(ObservableEmitter<RecordType> emitter) throws Exception {
                daoSession.getRecordTypeDao().update(recordType);
                emitter.onNext(recordType);
            }
        });
    }

    /**
     * Deletion here is an update of the entity as given. A failed update is logged and emits false
     * instead of signalling an error.
     */
    public Observable<Boolean> deleteRecordType(final RecordType recordType) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    LogUtils.e("SCHEDULER", "deleteRecordType在" + Thread.currentThread()
                            .getName());
                    daoSession.getRecordTypeDao().update(recordType);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(false);
                    return;
                }
                emitter.onNext(true);
            }
        });
    }

    /**
     * Writes every entity with update inside one transaction and then emits true.
     */
    public Observable<Boolean> deleteRecordTypesAsync(final List<RecordType> recordTypes) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                daoSession.getRecordTypeDao().updateInTx(recordTypes);
                emitter.onNext(true);
            }
        });
    }
}
