/*
 * Creates, edits and deletes bookkeeping accounts in the local store. Whenever an account's
 * starting amount differs from zero or from its old value, it also writes a balancing Record. Each
 * write goes through the account or record repository and is logged with BinLogRepository
 * ("insert" or "update"), and each successful save ends with pushPresenter.pushAllData(). Add and
 * edit follow the same shape: a duplicate-name check whose result reaches the view on the main
 * thread, a save on the io scheduler, side effects in doOnNext, then a LocalResultObserver that
 * reports to the view. With syncData set, an edit also re-derives the currency fields and
 * converted amounts of every record on the account, and of the linked transfer records and their
 * accounts. Two server calls are also made: releaseOtherDeviceLogin, and a check on whether the
 * account currency may be edited.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.event.BaseEvent;
import com.veltenor.note.event.RecordAddEvent;
import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.EnableUpdateLocalCurrencyEntity;
import com.veltenor.note.ui.mine.contract.AddAccountContract;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddAccountPresenter extends MvpBasePresenter<AddAccountContract.AddAccountView>
        implements AddAccountContract.IPresenter {

    /**
     * Repositories are taken once from ManagerHolder when the presenter is built and shared by all
     * methods.
     */
    private final AccountRepository accountDao = ManagerHolder.getAccountRepository();
    private final BinLogRepository syncHelper = ManagerHolder.getBinLogRepository();
    private final RecordRepository recordDao = ManagerHolder.getRecordRepository();
    /**
     * A second presenter that is attached to and detached from the same view as this one. It is
     * used only to push all data after a successful save or delete.
     */
    private PushPresenter pushPresenter = new PushPresenter();

    /**
     * Asks the server to release a login held on another device. On success the view is sent on to
     * the currency picker.
     */
    @Override
    public void releaseOtherDeviceLogin() {
        RetrofitClient.getInstance().getApiService()
                .releaseOtherDeviceLogin()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {

                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        // The result body is not used. Success only calls openCurrencyPicker.
                        if (isViewAttached()) {
                            getView().openCurrencyPicker();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                });
    }

    /**
     * The push presenter has to be attached to the same view, or the pushes started after saves
     * would run without one.
     */
    @Override
    public void attachView(AddAccountContract.AddAccountView view) {
        super.attachView(view);
        pushPresenter.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        pushPresenter.detachView();
    }

    /**
     * Adds a new account. The sort value is the one returned by queryFirstSort plus one; for
     * example, 4 gives sort 5. A non-zero starting amount also creates a balancing record.
     */
    @Override
    public void addAccount(Account account) {
        // A nameless account is never saved. The view is just told the name is empty.
        if (TextUtils.isEmpty(account.name)) {
            if (isViewAttached()) {
                getView().showEmptyNameWarning();
            }
            return;
        }

        // Only user_id, account_type and name are checked. Another account of the same type and
        // name makes the check emit true.
        accountDao.existsAccount(
                account.user_id,
                account.account_type,
                account.name
        )
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        // A duplicate is reported on the main thread and then filtered out. No
                        // item then reaches the later steps, so nothing is saved or pushed, and
                        // onAccountSaved is not called.
                        if (aBoolean && isViewAttached()) {
                            getView().onSaveFailed();
                        }
                        return !aBoolean;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Boolean aBoolean) throws Exception {
                        return accountDao.queryFirstSort(
                                account.user_id
                        );
                    }
                })
                .map(new Function<Integer, Account>() {
                    @Override
                    public Account apply(Integer integer) throws Exception {
                        account.sort = integer + 1;
                        return account;
                    }
                })
                .flatMap(new Function<Account, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Account newAccount) throws Exception {
                        // The modification time is stamped just before saving. The Boolean from
                        // saveAccount flows down to doOnNext and then to the view.
                        newAccount.setMtime(TimeUtils.now());
                        return Observable.just(accountDao.saveAccount(newAccount));
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // A failed save writes no binlog and no balancing record, but onSuccess
                        // still reports false to the view and pushes data.
                        if (!success) {
                            return;
                        }
                        //平账记录
                        if (TextUtils.isEmpty(account.money)) {
                            // An empty amount is stored as "0.00" before the binlog is written, so
                            // the logged account has the same amount as the saved one.
                            account.money = "0.00";
                        }

                        syncHelper.recordAccountChange(account, "insert");

                        // The amount is parsed and formatted. A value that formats to "0.00", such
                        // as "0" or "", needs no balancing record. Text that is not a number makes
                        // Double.valueOf throw, which ends the stream with an error after the
                        // account and its binlog are already saved.
                        if ("0.00".equals(NumberUtils.format(Double.valueOf(account.money)))) {
                            return;
                        }
                        LogUtils.debug("AddAccountPresenter", "addAccount 平账");
                        Record record = new Record();
                        record.user_id = account.user_id;
                        record.uuid = IdUtils.generateUuid();
                        // Flow 3 marks the record built here as a balancing entry, bound to the
                        // new account through account_id.
                        record.flow = 3;
                        record.account_id = account.uuid;
                        record.ctime = TimeUtils.now();
                        record.setCreate_time(System.currentTimeMillis());
                        // The record, modify and creation times all take the same value as ctime.
                        record.rtime = record.mtime = record.ctime;

                        // On a credit account, a minus sign means money is owed. For example,
                        // "-200.00" gives income 1 (an income record), while "200.00" gives income
                        // 2 (an expense record). A non-credit account always gets income 1. In
                        // each case the record amount is the raw account.money string.
                        if (account.isCredit()) {
                            if (account.money.contains("-")) {//表示有欠款
                                record.income = 1;
                                record.content = "平账收入";
                                record.record_money = account.money;
                            } else {
                                record.income = 2;
                                record.content = "平账支出";
                                record.record_money = account.money;
                            }
                        } else {
                            record.income = 1;
                            record.content = "平账收入";
                            record.record_money = account.money;
                        }

                        // 新增账户进行币种转换处理
                        record.setRecord_currency(account.getCurrency());
                        // The record is in the account's own currency, so the exchange rate to the
                        // account is 1.0 and account_money equals the record amount.
                        record.setAccount_exchange_rate(1.0);
                        record.setAccount_money(Double.valueOf(record.getRecord_money()));
                        record.setAccount_currency(account.getCurrency());

                        //汇率转换
                        String rateCurrency = ManagerHolder.getCurrencyRateHelper()
                                .getRate(record.getRecord_currency(), UserSession.getCurrentUser().getCurrent_currency());
                        record.setRate_currency(UserSession.getCurrentUser().getCurrent_currency());
                        record.setRate(Double.valueOf(rateCurrency));
                        record.setRate_money(Double.valueOf(record.getRecord_money()) * Double.valueOf(rateCurrency));

                        // The record is saved first, then logged, then announced through
                        // RecordAddEvent, so listeners can read it from the store.
                        recordDao.saveRecord(record);
                        syncHelper.recordRecordChange(record, "insert");
                        EventBusHelper.post(new RecordAddEvent(record));
                        LogUtils.error("TAG", "POST AddPZRecordEvent");
                    }

                })
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {

                    @Override
                    protected void onFailure(String error) {
                        LogUtils.error("AddAccountPresenter", "addAccount onFailure：" + error);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        if (isViewAttached()) {
                            getView().onAccountSaved(success, account);
                        }
                        // Data is pushed after every completed save, whether the save returned
                        // true or false.
                        pushPresenter.pushAllData();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                });
    }

    /**
     * Saves edits to an existing account. oldMoney is the amount before the edit, while account
     * already carries the edited values. With syncData set, every record on the account is
     * re-converted to the account's new currency. A balancing record is written when the amount
     * changed.
     */
    @Override
    public void editAccount(Account account, String oldMoney, boolean syncData) {
        // An empty oldMoney counts as 0.00.
        final String money = TextUtils.isEmpty(oldMoney) ? "0.00" : oldMoney;
        if (TextUtils.isEmpty(account.name)) {
            if (isViewAttached()) {
                getView().showEmptyNameWarning();
            }
            return;
        }

        // hasReunion compares the two amounts after NumberUtils.round. It picks which balancing
        // helper is used later: 100 edited to 150 makes it true, and 100 to 100 makes it false.
        final double beforeMoney = NumberUtils.round(Double.valueOf(account.getMoney()));
        final double afterMoney = NumberUtils.round(Double.valueOf(money));
        final boolean hasReunion = NumberUtils.compare(beforeMoney,afterMoney) != 0;

        // Unlike the add check, this one also takes the account's own uuid, so the account is
        // compared against other accounts and not against itself.
        accountDao.existsAccountWithName(
                account.user_id,
                account.uuid,
                account.account_type,
                account.name
        )
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        if (aBoolean && isViewAttached()) {
                            getView().onSaveFailed();
                        }
                        return !aBoolean;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // The save's Boolean is passed on, but the next steps run whatever value
                        // it has.
                        account.setMtime(TimeUtils.now());
                        return Observable.just(accountDao.saveAccount(account));
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // 编辑更新币种的情况下，需要更新关联的所有记录
                        if (syncData) {
                            // Change entries are collected here and written in one saveBinLogs
                            // call after all records are stored.
                            List binLogs = new ArrayList<>();
                            List<Record> findRecords = ManagerHolder.getRecordRepository().queryByAccount(account.getUser_id(), account.getUuid());
                            // An account with no records leaves here. The balancing step in the
                            // next doOnNext still runs.
                            if (findRecords == null || findRecords.size() == 0) {
                                return;
                            } else {
                                 for (Record findRecord : findRecords) {
                                    // 账户币种发生变化时 这里需要单独判断下转账的情况
                                    if (findRecord.getFlow() == 2) {
                                        // 先处理转入账户 （传入账户是要编辑的账户 所以优先处理）
                                         if (findRecord.getIncome() == 2) {
                                            findRecord.setMtime(TimeUtils.now());
                                            findRecord.setRecord_currency(account.getCurrency());
                                            findRecord.setAccount_currency(account.getCurrency());
                                            // 计算汇率
                                            String rateCurrency = ManagerHolder.getCurrencyRateHelper()
                                                    .getRate(findRecord.getRecord_currency(), findRecord.getRate_currency());
                                            // If the rate or the amount fails to parse, the error
                                            // is only printed. Both stay 0, so rate and rate_money
                                            // are saved as 0.
                                            double rate = 0, recordMoney = 0;
                                            try {
                                                rate = Double.valueOf(rateCurrency);
                                                recordMoney = Double.valueOf(findRecord.getRecord_money());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            findRecord.setRate(rate);
                                            double after = rate * recordMoney;
                                            findRecord.setRate_money(NumberUtils.round(after));
                                            binLogs.add(syncHelper.createRecordBinLog(findRecord, "update"));

                                            // 再处理转出账户
                                             Record rollOut = recordDao
                                                     .queryRelatedRecord(findRecord.getFlow(),
                                                             findRecord.getUuid(),
                                                             findRecord.getTransfer_rid()).blockingFirst();
                                             rollOut.setMtime(TimeUtils.now());
                                             rollOut.setRecord_currency(account.getCurrency());
                                             // 计算汇率
                                             String rate1 = ManagerHolder.getCurrencyRateHelper().getRate(rollOut.getRecord_currency(), rollOut.getRate_currency());
                                             String rateAccount = ManagerHolder.getCurrencyRateHelper().getRate(rollOut.getRecord_currency(), rollOut.getAccount_currency());
                                             // The linked record's old account_money is kept so
                                             // that only the change is applied to its account
                                             // afterwards.
                                             double before = rollOut.getAccount_money();
                                             double value1 = 0, value2 = 0, record1Money = 0;
                                             try {
                                                 // Unlike the branch above, a parse failure here is
                                                 // rethrown and ends the stream with an error.
                                                 // Records changed earlier in the loop are then not
                                                 // batch-saved.
                                                 value1 = Double.valueOf(rate1);
                                                 value2 = Double.valueOf(rateAccount);
                                                 record1Money = Double.valueOf(findRecord.getRecord_money());
                                             } catch (Exception e) {
                                                 e.printStackTrace();
                                                 throw e;
                                             }

                                             // The linked record's amounts are rebuilt from this
                                             // record's amount. For example, an amount of 120 at
                                             // an account rate of 0.9 gives account_money 108; if
                                             // before was 100, the linked account is adjusted by
                                             // 8.
                                             rollOut.setAccount_exchange_rate(value2);
                                             rollOut.setAccount_money(NumberUtils.round(value2 * record1Money));

                                             rollOut.setRate(value1);
                                             rollOut.setRate_money(NumberUtils.round(value1 * record1Money));
                                             recordDao.saveRecord(rollOut);
                                             // 转出账户
                                             binLogs.add(syncHelper.createRecordBinLog(rollOut, "update"));
                                             Account rollOutAccount = accountDao.queryAccount(rollOut.getUser_id(), rollOut.getAccount_id());
                                             double after2 = rollOut.getAccount_money();
                                             // adjustAccountMoney applies the difference according
                                             // to the linked record's income. The account is then
                                             // upserted and logged.
                                             rollOutAccount = RecordMoneyUtil.adjustAccountMoney(rollOutAccount,
                                                     rollOut.income, after2 - before);
                                             accountDao.upsertAccount(rollOutAccount);
                                             binLogs.add(syncHelper.createAccountBinLog(rollOutAccount, "update"));
                                        } else {
                                            // Only the account currency changes here. The record
                                            // currency stays as it was, and account_money is
                                            // recomputed from the record amount.
                                            findRecord.setMtime(TimeUtils.now());
                                            findRecord.setAccount_currency(account.getCurrency());

                                            String rateAccount = ManagerHolder.getCurrencyRateHelper()
                                                    .getRate(findRecord.getRecord_currency(), findRecord.getAccount_currency());
                                            double before = findRecord.getAccount_money();
                                            double recordMoney = 0;
                                            double accountRate = 0;
                                            try {
                                                recordMoney = Double.valueOf(findRecord.getRecord_money());
                                                accountRate = Double.valueOf(rateAccount);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                throw e;
                                            }
                                            findRecord.setAccount_exchange_rate(accountRate);

                                            findRecord.setAccount_money(NumberUtils.round(accountRate * recordMoney));
                                            binLogs.add(syncHelper.createRecordBinLog(findRecord, "update"));

                                            // The record's own account, looked up by its
                                            // account_id, takes the difference between the new and
                                            // old account_money.
                                            Account recordAccount = accountDao.queryAccount(findRecord.getUser_id(), findRecord.getAccount_id());
                                            double after = findRecord.getAccount_money();
                                            recordAccount = RecordMoneyUtil.adjustAccountMoney(recordAccount, findRecord.income, after - before);
                                            accountDao.upsertAccount(recordAccount);
                                            binLogs.add(syncHelper.createAccountBinLog(recordAccount, "update"));
                                        }

                                    } else {
                                        // A record that is not a transfer gets the new currency as
                                        // both record and account currency. Only its rate to
                                        // rate_currency and rate_money are recomputed;
                                        // account_money is left as it was.
                                        findRecord.setMtime(TimeUtils.now());
                                        findRecord.setRecord_currency(account.getCurrency());
                                        findRecord.setAccount_currency(account.getCurrency());
                                        // 计算汇率
                                        String rateCurrency = ManagerHolder.getCurrencyRateHelper().getRate(findRecord.getRecord_currency(), findRecord.getRate_currency());
                                        double rate = 0, recordMoney = 0;
                                        try {
                                            rate = Double.valueOf(rateCurrency);
                                            recordMoney = Double.valueOf(findRecord.getRecord_money());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        findRecord.setRate(rate);
                                        findRecord.setRate_money(NumberUtils.round(rate * recordMoney));
                                        binLogs.add(syncHelper.createRecordBinLog(findRecord, "update"));
                                    }
                                }
                                // 更新账户记录列表

                                ManagerHolder.getRecordRepository().insertOrReplaceRecords(findRecords);
                                syncHelper.saveBinLogs(binLogs);
                            }

                        }
                    }
                })

                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The account's update is logged before any balancing record is built.
                        syncHelper.recordAccountChange(account, "update");
                        // The old and new amounts are compared as formatted strings. Equal strings
                        // need no balancing record, and no RecordAddEvent is posted.
                        if (NumberUtils.format(Double.valueOf(money)).equals(NumberUtils.format(Double.valueOf(account.money)))) {
                            return;
                        }
                        // 编辑账户进行平账处理: the balancing record runs from the amount before the edit
                        // (money) to the new one, so the account holds the old amount while it is built.
                        String newMoney = account.money;
                        account.money = money;
                        // When hasReunion is false, the formatted strings differ but the rounded
                        // values are equal. In that case the balancing record is made without
                        // updating the account. Otherwise createBalanceRecordAndUpdateAccount is
                        // used.
                        Record record = !hasReunion ? RecordMoneyUtil.createBalanceRecord(account, newMoney) :
                                RecordMoneyUtil.createBalanceRecordAndUpdateAccount(account, newMoney);
                        // The edited amount is put back, so the account object handed to
                        // onEditResult carries the new value.
                        account.money = newMoney;
                        EventBusHelper.post(new RecordAddEvent(record));
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {

                    @Override
                    protected void onFailure(String error) {
                        LogUtils.error("AddAccountPresenter", "updateAccount onFailure：" + error);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        if (isViewAttached()) {
                            getView().onEditResult(success, account);
                        }
                        // After a currency sync, a plain BaseEvent is posted so that listeners
                        // reload.
                        if (syncData) {
                            BaseEvent event = new BaseEvent();
                            EventBusHelper.post(event);
                        }
                        pushPresenter.pushAllData();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * 账户下所有记录的币种是否都与账户币种及当前本位币一致
     */
    public boolean hasNoForeignCurrencyRecords(Account account) {
        if (account == null) {
            return true;
        }

        boolean noForeignCurrencyRecords = true;
        List<Record> recordList = recordDao.queryByAccount(account.getUser_id(), account.getUuid());
        if (recordList != null && recordList.size() != 0) {
            for (Record record : recordList) {
                if (!RecordMoneyUtil.allEqual(record.getRecord_currency(),
                        account.getCurrency(), UserSession.getCurrentUser().getCurrent_currency())) {
                    noForeignCurrencyRecords = false;
                    break;
                }

            }

        }

        return noForeignCurrencyRecords;
    }

    /**
     * Asks the server whether the currency may be changed. If the server allows it, the local
     * record check decides. If not, the server's message goes to the view with false.
     */
    @Override
    public void checkCurrencyEditable(Account account) {
        RetrofitClient.getInstance().getApiService()
                .checkEnableUpdateLocalCurrency()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<EnableUpdateLocalCurrencyEntity>() {

                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.showToast(error);
                    }

                    @Override
                    protected void onSuccess(EnableUpdateLocalCurrencyEntity entity) {
                        // The local check reads the database on the thread that delivers this
                        // result, and only while a view is attached.
                        if (!isViewAttached()) {
                            return;
                        }
                        if (entity.isEnable()) {
                            boolean enable = hasNoForeignCurrencyRecords(account);
                            getView().onCheckResult(enable, "");
                        } else {
                            getView().onCheckResult(false, entity.msg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                });
    }

    /**
     * Marks an account as deleted rather than removing it. dtime is set to the same value as the
     * new mtime, and the account is then saved and logged as an "update".
     */
    @Override
    public void deleteAccount(Account account) {
        if (account == null) {
            return;
        }
        account.setMtime(TimeUtils.now());
        account.setDtime(account.getMtime());
        LogUtils.debug("AddAccountPresenter", "updateFromAccountMoneyByDelete:" + account.dtime);
        accountDao.updateAccountAsync(account)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        syncHelper.recordAccountChange(account, "update");
                    }

                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.error("AddAccountPresenter", "updateFromAccountMoneyByDelete onFailure：" + error);
                    }

                    @Override
                    protected void onSuccess(Boolean success) {
                        if (isViewAttached()) {
                            getView().onDeleteResult(success, account);
                        }
                        // Data is pushed even when the update reports false.
                        pushPresenter.pushAllData();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

}
