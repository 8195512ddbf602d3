/*
 * Pulls changed rows for several local tables from the server and merges them into the database,
 * moving a stored per-tag cursor (LastBinLog) forward as it goes. convertKey, buildAllJson and
 * buildTagsJson turn sqltags into a JSON array of PullParam, each built from that tag's stored
 * binlog id and next-page JSON. run checks the session, the network and the key, then posts the
 * key through pullData and passes the decoded PullResultWrapper to syncWrapper. syncWrapper runs
 * the six table merges as zipped observables and then refreshes account balances. Finally it
 * reports to the callback the sqltags of wrappers not marked over, which pullTags can take to
 * request their next pages. Every subscription goes into one CompositeDisposable, so dispose
 * cancels all pending pulls and merges at once.
 */
package com.veltenor.note.push;

import android.text.TextUtils;
import android.util.Log;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.PullCallback;
import com.veltenor.note.bean.PullParam;
import com.veltenor.note.bean.PullResultWrapper;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.LastBinLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * run and convertKey are the SyncTask methods; the key is either a single sqltag or ALL_TAG, and
 * convertKey turns it into the JSON that run sends.
 */
public class PullDataController implements SyncTask<PullCallback> {
    /**
     * convertKey expands this key into the eight request params built by buildAllJson instead of a
     * single one.
     */
    public static final String ALL_TAG = "all";
    /**
     * These tags are only passed to isFullSync to look up stored cursors; the request tags below
     * name the pages actually sent to the server.
     */
    public static final String RECORD_TAG = "record";
    public static final String ROBOT_CHAT_LOG_TAG = "robot_chat_log";
    public static final String INTERACTION_REPLY_RECORD_TAG = "interaction_reply_record";
    public static final String ACCOUNT_TAG = "account";
    public static final String CATEGORY_TAG = "category";
    public static final String RECORD_TYPE_TAG = "record_type";
    /**
     * The page tags are the sqltags sent in the requests of buildAllJson, and each has its own
     * LastBinLog row read by getNextPage and buildSyncValue.
     */
    public static final String REPLY_RECORD_PAGE = "reply_record_page";
    public static final String REPLY_RECORD_PAGE_M = "reply_record_page_m";
    public static final String INTERACTION_REPLY_RECORD_PAGE = "interactionReplyRecord_page";
    public static final String INTERACTION_REPLY_RECORD_PAGE_M = "interactionReplyRecord_page_m";
    public static final String RECORD_PAGE = "record_page";
    public static final String RECORD_TYPE_PAGE = "recordType";
    public static final String ACCOUNT_PAGE_SYNC_TAG = "account_20190918";
    public static final String CATEGORY_ALT_TAG = "category";
    /**
     * Holds the network subscription from run and each subscription made in syncWrapper and
     * pullTags; once dispose has run, a CompositeDisposable disposes anything added later straight
     * away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Used here only to read table names, which become part of each cursor row written through
     * updateLog.
     */
    private DaoSession daoManager = DatabaseManager.getInstance().getDaoSession();

    /**
     * Merges each returned page of accounts and stores its cursor; the result is true on every
     * path, and a failing save throws instead of returning false.
     */
    private boolean syncAccounts(List<PullResultWrapper.AccountWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return true;
        }
        for (PullResultWrapper.AccountWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            // An empty page still moves the cursor when it carries next-page JSON; without that
            // JSON the stored row is left untouched.
            if (wrapper.lists == null || wrapper.lists.size() == 0) {
                if (!TextUtils.isEmpty(wrapper.getNextPageJson())) {
                    ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                            daoManager.getAccountDao().getTablename(), wrapper.getSqltag(),
                            wrapper.getLastBinlogId(), wrapper.getNextPageJson());
                }
                continue;
            }
            LogUtils.debug("DataSyncController", "account:" + wrapper.lists.size());
            // The mode is decided per wrapper from ACCOUNT_TAG cursors, not from the wrapper's own
            // sqltag, so one wrapper's cursor write can change the mode for the next wrapper in
            // the same list.
            boolean isAll = isFullSync(ACCOUNT_TAG);
            LogUtils.debug("PullDataController", "isAll:" + isAll);
            if (isAll) {
                // With no cursor yet, the whole page is bulk inserted; if that throws, the same
                // list is written again through saveAccountList.
                try {
                    ManagerHolder.getAccountRepository().insertAccounts(wrapper.lists);
                } catch (Exception e) {
                    ManagerHolder.getAccountRepository().saveAccountList(wrapper.lists);
                }
            } else {
                List<Account> newAccountList = new ArrayList<>();
                for (int i = 0; i < wrapper.lists.size(); i++) {
                    Account newAccount = wrapper.lists.get(i);
                    Account queryAccount = ManagerHolder.getAccountRepository().queryAccount(newAccount.user_id, newAccount.uuid);

                    // Incremental mode keeps only rows that are new or strictly newer: cached
                    // mtime 100 against incoming 100 is skipped, while incoming 120 is saved.
                    if (queryAccount == null || queryAccount.mtime < newAccount.mtime) {
                        newAccountList.add(newAccount);
                    }
                }
                ManagerHolder.getAccountRepository().saveAccountList(newAccountList);
            }
            // The cursor is written only after the rows are saved; a save that throws leaves the
            // old cursor in place and fails the whole zipped merge.
            ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                    daoManager.getAccountDao().getTablename(), wrapper.getSqltag(),
                    wrapper.getLastBinlogId(), wrapper.getNextPageJson());
        }
        return true;
    }

    /**
     * Categories get no full/incremental split, no mtime comparison and no cursor write; each
     * non-empty page is passed straight to saveCategories.
     */
    private boolean syncCategories(List<PullResultWrapper.CategoryWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return true;
        }
        for (PullResultWrapper.CategoryWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            if (wrapper.lists == null || wrapper.lists.size() == 0) {
                continue;
            }
            ManagerHolder.getCategoryRepository().saveCategories(wrapper.lists);
        }
        return true;
    }

    /**
     * Same flow as syncAccounts for chat logs, with the cursor stored under the chat log table
     * name.
     */
    private boolean syncChatLogs(List<PullResultWrapper.ChatLogWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return true;
        }
        for (PullResultWrapper.ChatLogWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            if (wrapper.lists == null || wrapper.lists.size() == 0) {
                if (!TextUtils.isEmpty(wrapper.getNextPageJson())) {
                    ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                            daoManager.getChatLogDao().getTablename(), wrapper.getSqltag(),
                            wrapper.getLastBinlogId(), wrapper.getNextPageJson());
                }
                continue;
            }
            LogUtils.debug("DataSyncController", "chatlog:" + wrapper.lists.size());

            // The mode comes from cursors stored under ROBOT_CHAT_LOG_TAG.
            boolean isAll = isFullSync(ROBOT_CHAT_LOG_TAG);
            LogUtils.debug("PullDataController", "isAll:" + isAll);
            if (isAll) {
                try {
                    ManagerHolder.getChatLogRepository().saveAll(wrapper.lists);
                } catch (Exception e) {
                    // The bulk-save failure is logged before the same list is saved again through
                    // saveChatLogList.
                    Log.d("PullDataController", "compareChatLog()" + e.getMessage());
                    ManagerHolder.getChatLogRepository().saveChatLogList(wrapper.lists);
                }
            } else {

                List<ChatLog> newList = new ArrayList<>();

                for (int i = 0; i < wrapper.lists.size(); i++) {
                    ChatLog item = wrapper.lists.get(i);
                    // Cached chat logs are matched by user_id and chat_uuid rather than uuid.
                    ChatLog cacheChatLog = ManagerHolder.getChatLogRepository().getChatLog(item.user_id,
                            item.getChat_uuid());

                    // Unlike the other tables, an equal mtime also replaces the cached row: cached
                    // 100 and incoming 100 is saved, and only incoming 90 is skipped.
                    if (cacheChatLog == null || cacheChatLog.mtime <= item.mtime) {
                        newList.add(item);
                    }
                }

                ManagerHolder.getChatLogRepository().saveChatLogList(newList);
            }

            ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                    daoManager.getChatLogDao().getTablename(), wrapper.getSqltag(),
                    wrapper.getLastBinlogId(), wrapper.getNextPageJson());
        }
        return true;
    }

    /**
     * Same flow as syncAccounts for interactions, with the mode taken from
     * INTERACTION_REPLY_RECORD_TAG and rows matched on user_id and uuid.
     */
    private boolean syncInteractions(List<PullResultWrapper.InteractionWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return true;
        }
        for (PullResultWrapper.InteractionWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            if (wrapper.lists == null || wrapper.lists.size() == 0) {
                if (!TextUtils.isEmpty(wrapper.getNextPageJson())) {
                    ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                            daoManager.getInteractionDao().getTablename(), wrapper.getSqltag(),
                            wrapper.getLastBinlogId(), wrapper.getNextPageJson());
                }
                continue;
            }
            LogUtils.debug("DataSyncController", "interaction:" + wrapper.lists.size());
            boolean isAll = isFullSync(INTERACTION_REPLY_RECORD_TAG);
            LogUtils.debug("PullDataController", "isAll:" + isAll);
            // The full-sync path tries insertAll and falls back to saveAll on any exception, the
            // same call the incremental path uses.
            if (isAll) {
                try {
                    ManagerHolder.getInteractionStore().insertAll(wrapper.lists);
                } catch (Exception e) {
                    ManagerHolder.getInteractionStore().saveAll(wrapper.lists);
                }
            } else {
                List<Interaction> newList = new ArrayList<>();
                for (int i = 0; i < wrapper.lists.size(); i++) {
                    Interaction item = wrapper.lists.get(i);
                    Interaction cacheInteraction = ManagerHolder.getInteractionStore().findInteraction(item.user_id, item.uuid);

                    // Strictly newer only: cached mtime 200 and incoming 200 leaves the cached
                    // interaction as it is.
                    if (cacheInteraction == null || cacheInteraction.mtime < item.mtime) {
                        newList.add(item);
                    }
                }
                ManagerHolder.getInteractionStore().saveAll(newList);
            }
            ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                    daoManager.getInteractionDao().getTablename(), wrapper.getSqltag(),
                    wrapper.getLastBinlogId(), wrapper.getNextPageJson());
        }
        return true;
    }

    /**
     * Same flow as syncAccounts for records, with the mode taken from RECORD_TAG and the cursor
     * stored under the record table name.
     */
    private boolean syncRecords(List<PullResultWrapper.RecordWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return true;
        }
        for (PullResultWrapper.RecordWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            if (wrapper.lists == null || wrapper.lists.size() == 0) {
                if (!TextUtils.isEmpty(wrapper.getNextPageJson())) {
                    ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                            daoManager.getRecordDao().getTablename(), wrapper.getSqltag(),
                            wrapper.getLastBinlogId(), wrapper.getNextPageJson());
                }
                continue;
            }
            LogUtils.debug("DataSyncController", "record:" + wrapper.lists.size());
            boolean isAll = isFullSync(RECORD_TAG);
            LogUtils.debug("PullDataController", "isAll:" + isAll);
            if (isAll) {
                try {
                    // If the plain bulk insert throws, the list is written with
                    // insertOrReplaceRecords, which the incremental path also uses.
                    ManagerHolder.getRecordRepository().insertRecords(wrapper.lists);
                } catch (Exception e) {
                    ManagerHolder.getRecordRepository().insertOrReplaceRecords(wrapper.lists);
                }
            } else {
                List<Record> newList = new ArrayList<>();
                for (int i = 0; i < wrapper.lists.size(); i++) {
                    Record item = wrapper.lists.get(i);
                    Record cacheRecord = ManagerHolder.getRecordRepository().getRecord(item.user_id, item.uuid);
                    // A record missing locally, or one with a larger incoming mtime, is kept; for
                    // example cached 300 and incoming 301 is written.
                    if (cacheRecord == null || cacheRecord.mtime < item.mtime) {
                        newList.add(item);
                    }
                }
                ManagerHolder.getRecordRepository().insertOrReplaceRecords(newList);
            }
            ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                    daoManager.getRecordDao().getTablename(), wrapper.getSqltag(),
                    wrapper.getLastBinlogId(), wrapper.getNextPageJson());
        }
        return true;
    }

    /**
     * Same flow as syncAccounts for record types, with the mode taken from RECORD_TYPE_TAG.
     */
    private boolean syncRecordTypes(List<PullResultWrapper.RecordTypeWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return true;
        }
        for (PullResultWrapper.RecordTypeWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            if (wrapper.lists == null || wrapper.lists.size() == 0) {

                if (!TextUtils.isEmpty(wrapper.getNextPageJson())) {
                    ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                            daoManager.getRecordTypeDao().getTablename(), wrapper.getSqltag(),
                            wrapper.getLastBinlogId(), wrapper.getNextPageJson());
                }

                continue;
            }
            LogUtils.debug("DataSyncController", "recordType:" + wrapper.lists.size());

            boolean isAll = isFullSync(RECORD_TYPE_TAG);
            LogUtils.debug("PullDataController", "isAll:" + isAll);

            if (isAll) {
                try {
                    // If saveRecordTypes throws on the full page, updateRecordTypes is tried with
                    // the same list.
                    ManagerHolder.getRecordTypeRepository().saveRecordTypes(wrapper.lists);
                } catch (Exception e) {
                    ManagerHolder.getRecordTypeRepository().updateRecordTypes(wrapper.lists);
                }
            } else {
                List<RecordType> newList = new ArrayList<>();
                for (int i = 0; i < wrapper.lists.size(); i++) {
                    RecordType item = wrapper.lists.get(i);
                    RecordType cacheData = ManagerHolder.getRecordTypeRepository().findRecordType(item.user_id,
                            item.uuid);

                    // Only missing or strictly newer record types go on to updateRecordTypes.
                    if (cacheData == null || cacheData.mtime < item.mtime) {
                        newList.add(item);
                    }
                }
                ManagerHolder.getRecordTypeRepository().updateRecordTypes(newList);
            }
            ManagerHolder.getLastBinLogRepository().updateLog(UserSession.getUserId(),
                    daoManager.getRecordTypeDao().getTablename(), wrapper.getSqltag(),
                    wrapper.getLastBinlogId(), wrapper.getNextPageJson());
        }
        return true;
    }

    /**
     * Each table's merge runs in its own Observable subscribed on Schedulers.io, so the six merges
     * can run at the same time on different threads. Each one emits exactly once, after its merge,
     * the sqltags from collectSqlTags. The list copy in each emitter turns a null list into an
     * empty one and widens the element type to BaseWrapper.
     */
    private void syncWrapper(PullResultWrapper wrapper, PullCallback callback) {
        Observable<List<String>> recordObservable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                syncRecords(wrapper.record);
                // Emitting only after syncRecords returns means zip cannot combine results before
                // this table is written; an exception from the merge becomes an error for the
                // zipped stream instead.
                e.onNext(collectSqlTags(new ArrayList<>(wrapper.record == null ? new ArrayList<PullResultWrapper.RecordWrapper>() : wrapper.record)));
            }
        }).subscribeOn(Schedulers.io());
        Observable<List<String>> interactionObservable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                syncInteractions(wrapper.interactionReplyRecord);
                e.onNext(collectSqlTags(new ArrayList<>(wrapper.interactionReplyRecord == null ? new ArrayList<PullResultWrapper.InteractionWrapper>() : wrapper.interactionReplyRecord)));
            }
        }).subscribeOn(Schedulers.io());
        Observable<List<String>> replyRecordObservable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                syncChatLogs(wrapper.replyRecord);
                e.onNext(collectSqlTags(new ArrayList<>(wrapper.replyRecord == null ? new ArrayList<PullResultWrapper.ChatLogWrapper>() : wrapper.replyRecord)));
            }
        }).subscribeOn(Schedulers.io());
        Observable<List<String>> accountObservable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                syncAccounts(wrapper.account);
                e.onNext(collectSqlTags(new ArrayList<>(wrapper.account == null ? new ArrayList<PullResultWrapper.AccountWrapper>() : wrapper.account)));
            }
        }).subscribeOn(Schedulers.io());
        Observable<List<String>> categoryObservable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                syncCategories(wrapper.category);
                e.onNext(collectSqlTags(new ArrayList<>(wrapper.category == null ? new ArrayList<PullResultWrapper.CategoryWrapper>() : wrapper.category)));
            }
        }).subscribeOn(Schedulers.io());
        Observable<List<String>> recordTypeObservable = Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                syncRecordTypes(wrapper.recordType);
                e.onNext(collectSqlTags(new ArrayList<>(wrapper.recordType == null ? new ArrayList<PullResultWrapper.RecordTypeWrapper>() : wrapper.recordType)));
            }
        }).subscribeOn(Schedulers.io());

        long currentTimeMillis = System.currentTimeMillis();
        // zip waits for one list from each of the six sources, so it emits a single combined list
        // or, if any merge throws, an error that goes to onPullFail.
        Disposable subscribe = Observable.zip(recordObservable, interactionObservable, replyRecordObservable,
                accountObservable, categoryObservable, recordTypeObservable,
                new Function6<List<String>, List<String>, List<String>, List<String>, List<String>, List<String>, List<String>>() {

                    @Override
                    public List<String> apply(List<String> t1, List<String> t2, List<String> t3,
                                              List<String> t4, List<String> t5, List<String> t6) throws Exception {
                        // The tags are concatenated in the order records, interactions, chat logs,
                        // accounts, categories and record types; duplicates are kept.
                        List<String> sqlTags = new ArrayList<>();
                        sqlTags.addAll(t1);
                        sqlTags.addAll(t2);
                        sqlTags.addAll(t3);
                        sqlTags.addAll(t4);
                        sqlTags.addAll(t5);
                        sqlTags.addAll(t6);
                        return sqlTags;
                    }
                }).doOnNext(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {

                // This runs once, upstream of the scheduler compose, so balances are refreshed
                // only after all six tables have been written and before the callback sees the
                // tags.
                ManagerHolder.getAccountRepository().refreshBalances(UserSession.getUserId());

            }
        }).compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {

                        // Elapsed time since just before the zip, logged as the third timing stage
                        // after pullTags and run.
                        LogUtils.debug("DataSyncController_start", "start3:" + (System.currentTimeMillis() - currentTimeMillis));
                        if (callback != null) {
                            // The list holds the sqltags whose wrappers are not over; an empty
                            // list means no returned wrapper asked for another page.
                            callback.onPullSuccess(strings);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            callback.onPullFail(e.getMessage());
                        }
                    }
                });

        // The subscription is kept so dispose can cancel a merge still in progress.
        disposables.add(subscribe);
    }

    /**
     * Returns the paging state stored with the tag's cursor, parsed from JSON; with no row or an
     * empty next_page, a fresh NextPage is sent instead.
     */
    private PullParam.NextPage getNextPage(String sqltag) {
        LastBinLog lastBinLog = ManagerHolder.getLastBinLogRepository().findLog(UserSession.getUserId(),
                sqltag);
        if (lastBinLog != null && !TextUtils.isEmpty(lastBinLog.getNext_page())) {
            PullParam.NextPage nextPage = JsonUtils.fromJson(
                    lastBinLog.getNext_page(), PullParam.NextPage.class);
            LogUtils.debug("compareChatLog", "chatLogWrapper3nextPage：" + nextPage);
            return nextPage;
        } else {
            return new PullParam.NextPage();
        }
    }

    /**
     * Builds one request entry; buildValue and getNextPage each look up the tag's LastBinLog row
     * on their own.
     */
    private PullParam buildParam(String sqltag) {
        PullParam param = new PullParam();
        param.sqltag = sqltag;
        param.values = buildValue(sqltag);
        param.page = getNextPage(sqltag);
        return param;
    }

    /**
     * The user id is sent as a string, and last_binlog_id is copied only when a cursor row exists,
     * so a first pull leaves it at its default.
     */
    private PullParam.IValue buildSyncValue(String sqltag) {
        PullParam.SyncValue value = new PullParam.SyncValue();
        value.userId = String.valueOf(UserSession.getUserId());
        LastBinLog lastBinLog = ManagerHolder.getLastBinLogRepository().findLog(UserSession.getUserId(),
                sqltag);
        if (lastBinLog != null) {
            value.last_binlog_id = lastBinLog.getLast_binlog_id();
        }

        return value;
    }

    /**
     * Only CATEGORY_TAG gets a NormalValue, which carries the user id and no binlog id; every
     * other tag is sent with its cursor.
     */
    private PullParam.IValue buildValue(String sqltag) {
        switch (sqltag) {
            case CATEGORY_TAG:
                PullParam.NormalValue normalValue = new PullParam.NormalValue();
                normalValue.userId = String.valueOf(UserSession.getUserId());
                return normalValue;
            default:
                return buildSyncValue(sqltag);
        }
    }

    // A full sync is one with no stored cursor that has moved past binlog id 0.
    private boolean isFullSync(String sqltag) {
        // Unlike findLog, this checks every stored row for the tag: rows with ids null and 0 still
        // count as a full sync, while one row with id 57 makes it incremental.
        List<LastBinLog> temp = ManagerHolder.getLastBinLogRepository().findLogs(UserSession.getUserId(),
                sqltag);
        if (temp == null || temp.size() == 0) {
            return true;
        }

        for (LastBinLog item : temp) {
            if (item != null && item.last_binlog_id != null && item.last_binlog_id > 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void run(String key, final PullCallback callback) {

        // The three guards run in order (session, network, key); each one reports failure with an
        // empty message and sends nothing.
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onPullFail("");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(QnApplication.getInstance())) {
            if (callback != null) {
                callback.onPullFail("");
            }
            return;
        }

        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onPullFail("");
            }
            return;
        }

        final long startTime = System.currentTimeMillis();
        // The server reply is decoded into PullResultWrapper, and the observer receives it after
        // RxSchedulers.ioToMain is applied.
        RetrofitClient.getInstance().getApiService().pullData(key)
                .compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<PullResultWrapper>() {

            @Override
            protected void onFailure(String msg) {
                if (callback != null) {
                    callback.onPullFail(msg);
                }
            }

            @Override
            protected void onSuccess(PullResultWrapper wrapper) {

                // A successful HTTP result with no body is treated as a failure with a fixed
                // message, so syncWrapper never receives null.
                if (wrapper == null) {
                    if (callback != null) {
                        callback.onPullFail("返回结果为空");
                    }
                    return;
                }

                // Logs the time spent from the call to run until the response arrived, as the
                // second timing stage.
                LogUtils.debug("DataSyncController_start", "start2:" + (System.currentTimeMillis() - startTime));
                syncWrapper(wrapper, callback);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The request subscription joins the shared CompositeDisposable, so dispose can
                // also cancel a pull still waiting on the network.
                disposables.add(d);
            }
        });

    }

    /**
     * Builds the request JSON inside an Observable composed with RxSchedulers.ioToMain, then hands
     * it to run from the subscriber. Because buildTagsJson reads cursor rows for every tag, any
     * exception there, including one from a null list, ends up in the error consumer as a fixed
     * failure message.
     */
    public void pullTags(final List<String> sqlTags, final PullCallback callback) {
        final long currentTimeMillis = System.currentTimeMillis();
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String key = buildTagsJson(sqlTags);
                LogUtils.debug("DataSyncController", "syncData:pull json： " + key);
                e.onNext(key);
            }
        }).compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.debug("DataSyncController_start", "start1:" + (System.currentTimeMillis() - currentTimeMillis));
                        // The built JSON becomes run's key; an empty sqlTags list produces an
                        // empty JSON array, which is not an empty string and so passes run's key
                        // check.
                        run(s, callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (callback != null) {
                            callback.onPullFail("参数解析有误");
                        }
                    }
                });
        disposables.add(subscribe);
    }

    @Override
    public String convertKey(String key) {
        if (ALL_TAG.equals(key)) {
            return buildAllJson();
        }
        List<PullParam> list = new ArrayList<>();
        list.add(buildParam(key));
        return JsonUtils.toJson(list);
    }

    /**
     * After this, the CompositeDisposable stays disposed, so later pulls on this controller are
     * cancelled as soon as they are added.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Requests eight pages in a fixed order; both the main and the _m variants of the reply and
     * interaction pages are included.
     */
    public String buildAllJson() {
        List<PullParam> list = new ArrayList<>();
        list.add(buildParam(RECORD_PAGE));
        list.add(buildParam(INTERACTION_REPLY_RECORD_PAGE));
        list.add(buildParam(INTERACTION_REPLY_RECORD_PAGE_M));
        list.add(buildParam(REPLY_RECORD_PAGE));
        list.add(buildParam(REPLY_RECORD_PAGE_M));
        list.add(buildParam(RECORD_TYPE_PAGE));
        list.add(buildParam(ACCOUNT_PAGE_SYNC_TAG));
        list.add(buildParam(CATEGORY_TAG));
        return JsonUtils.toJson(list);
    }

    /**
     * Keeps the sqltags of wrappers that are not over and drops the rest; a null or empty list
     * gives a new empty list.
     */
    public List<String> collectSqlTags(List<PullResultWrapper.BaseWrapper> wrappers) {
        if (wrappers == null || wrappers.size() == 0) {
            return new ArrayList<>();
        }
        List<String> sqlTags = new ArrayList<>();
        for (PullResultWrapper.BaseWrapper wrapper : wrappers) {
            if (wrapper.isOver()) {
                continue;
            }
            sqlTags.add(wrapper.getSqltag());
        }

        return sqlTags;
    }

    /**
     * One param per tag in the given order; a repeated tag produces repeated params, each read
     * from the same stored cursor.
     */
    public String buildTagsJson(List<String> sqlTags) {
        List<PullParam> params = new ArrayList<>();
        for (String sqlTag : sqlTags) {
            params.add(buildParam(sqlTag));
        }
        return JsonUtils.toJson(params);
    }
}
