/*
 * Drives the bill-detail screen by saving each change to a record locally and then writing bin-log
 * entries through recordSyncer for the record and for its account, which is re-read after the
 * save. Each method runs its storage work in an RxJava chain, applies
 * RxSchedulers.applySchedulers() and ends in a LocalResultObserver. That observer hands its
 * disposable to addDisposable, so the base presenter holds every subscription. Results reach the
 * view only while it is attached, and most failures become toasts. Category and record-type
 * loading go to a nested RecordNotePresenter that shares this presenter's view, so attachView and
 * detachView are forwarded to it.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.contract.BillDetailContract;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.presenter.RecordNotePresenter;
import com.veltenor.note.utils.AppConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BillDetailPresenter extends MvpBasePresenter<BillDetailContract.BillDetailView> implements BillDetailContract.IPresenter {


    /**
     * Loads categories and record types for this screen; it must be attached and detached together
     * with this presenter, which attachView and detachView do.
     */
    private RecordNotePresenter recordNotePresenter;
    private final RecordTypeRepository recordTypeDao;
    private final AccountRepository accountDao;
    private final RecordRepository recordDao;
    /**
     * Records change entries for records, accounts and replies; each save path below calls it
     * after the local write, so the change is logged only once the save has emitted.
     */
    private BinLogRepository recordSyncer;

    /**
     * The repositories are taken once from ManagerHolder and kept in fields, so a presenter
     * instance uses the same ones for its whole lifetime.
     */
    public BillDetailPresenter() {
        recordNotePresenter = new RecordNotePresenter();
        recordTypeDao = ManagerHolder.getRecordTypeRepository();
        accountDao = ManagerHolder.getAccountRepository();
        recordDao = ManagerHolder.getRecordRepository();
        recordSyncer = ManagerHolder.getBinLogRepository();
    }

    @Override
    public void attachView(BillDetailContract.BillDetailView view) {
        super.attachView(view);
        // The nested presenter gets the same view, so its category results are shown on this
        // screen.
        recordNotePresenter.attachView(view);
    }

    /**
     * Saves a copy of the record with its image URL and queues the image row. The view gets the
     * saved copy, so later edits keep the URL.
     */
    public void updateRecordWithImage(final Record record, final RecordImage image) {
        Record clone = record.clone();
        // An empty imagePath means no new image was given: the clone keeps its current image
        // field, and the image row is not saved either.
        if (!TextUtils.isEmpty(image.imagePath)) {
            clone.image = AppConfig.getInstance().getImageHost() + AppConstants.recordDir + image.imageKey;
        }
        recordDao.saveRecordLocally(clone)
                .doOnNext(aBoolean -> {
                    // doOnNext runs before onSuccess, so the bin-log entry and the image row are
                    // already written when the view is told; an exception here turns into
                    // onFailure.
                    recordSyncer.recordRecordChange(clone, "update");
                    if (!TextUtils.isEmpty(image.imagePath)) {
                        recordDao.saveRecordImage(image);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(Boolean isSuccess) {
                        // The work can finish after the screen has gone, so the view is called
                        // only while it is still attached.
                        if (isViewAttached()) {
                            getView().showRecordResult(clone, true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The disposable is registered with the base presenter, so this chain can
                        // be disposed together with the presenter's other subscriptions.
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void updateRecord(final Record record, boolean isImageUpdate) {
        // The record is saved as given, then logged together with its account, so a change to the
        // amount or account is reflected in both bin-log entries.
        recordDao.saveRecordLocally(record)
                .doOnNext(aBoolean -> {
                    recordSyncer.recordRecordChange(record, "update");
                    // The account is read here, after the save has emitted, so it comes from
                    // storage that already holds the updated record.
                    Account account = accountDao.getAccountWithBalance(record.getUser_id(), record.getAccount_id());
                    recordSyncer.recordAccountChange(account, "update");
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(Boolean isSuccess) {
                        if (isViewAttached()) {
                            // isImageUpdate is passed through unchanged; the presenter itself does
                            // not look at it.
                            getView().showRecordResult(record, isImageUpdate);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void deleteRecord(final Record record) {
        // The method changes no field of the record: it saves the record exactly as passed in and
        // logs it as "update", the same way the edit methods do.
        recordDao.saveRecordLocally(record)
                .flatMap((Function<Boolean, ObservableSource<Boolean>>) isSuccess -> {
                    // When the save reports false, nothing is logged and false flows on to the
                    // next step.
                    if (isSuccess) {
                        recordSyncer.recordRecordChange(record, "update");
                        Account account = accountDao.getAccountWithBalance(record.getUser_id(), record.getAccount_id());
                        recordSyncer.recordAccountChange(account, "update");
                        return Observable.just(true);
                    }
                    return Observable.just(false);
                })
                .flatMap((Function<Boolean, ObservableSource<List<ChatLog>>>) isSuccess -> {
                    if (isSuccess) {
                        // Chat logs tied to this record are looked up by its uuid for the current
                        // session user, and each gets its own "update" bin-log entry.
                        return Observable.fromCallable(() -> ManagerHolder.getChatLogRepository().getChatLogsByRecord(UserSession.getUserId(), record.uuid))
                                .doOnNext(logs -> {
                                    if (logs == null) {
                                        return;
                                    }
                                    // The batch holds one entry per chat log, in the order the
                                    // logs were returned.
                                    List binLogs = new ArrayList<>();
                                    for (ChatLog log : logs) {
                                        binLogs.add(recordSyncer.createReplyRecordBinLog(log, "update"));
                                    }
                                    // All entries are saved in a single call once the loop has
                                    // built them.
                                    recordSyncer.saveBinLogs(binLogs);
                                });
                    } else {
                        // An empty list keeps the stream's type, so onSuccess is still reached and
                        // showRecordDeleted still runs.
                        return Observable.just(new ArrayList<>());
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<List<ChatLog>>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    protected void onSuccess(List<ChatLog> data) {
                        if (isViewAttached()) {
                            // The emitted chat-log list itself is not used; reaching onSuccess is
                            // what triggers the view.
                            getView().showRecordDeleted(record);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Sets the record's amount and currency and works out its account and base-currency amounts,
     * then saves and logs both the record and the account.
     */
    public void updateRecordMoney(final Record record, String recordMoney, String newCurrency, boolean isImageUpdate) {
        // The account is loaded first because the currency change needs it; if this Observable
        // errors, map is skipped and onFailure shows the message.
        accountDao.findAccountOrErrorNullable(record.getUser_id(), record.getAccount_id())
                .map(account -> {
                    // changeRecordCurrency returns the record that is saved and logged; the view
                    // is still handed the original record argument in onSuccess.
                    Record recordData = RecordMoneyUtil.changeRecordCurrency(record, account, recordMoney, newCurrency);
                    // Saving inside map means any exception from the save or the logging ends in
                    // onFailure instead of reaching the view.
                    recordDao.saveRecord(recordData);
                    recordSyncer.recordRecordChange(recordData, "update");
                    // The account is read again by the loaded account's own user id and uuid,
                    // after the record has been saved.
                    Account account1 = accountDao.getAccountWithBalance(account.getUser_id(), account.getUuid());
                    recordSyncer.recordAccountChange(account1, "update");
                    return true;
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(Boolean isSuccess) {
                        if (isViewAttached()) {
                            getView().showRecordResult(record, isImageUpdate);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * The same save-and-log sequence as updateRecord, but the view is told whether the image
     * changed.
     */
    public void refreshRecord(final Record record, boolean isImageUpdate) {
        recordDao.saveRecordLocally(record)
                .doOnNext(aBoolean -> {
                    recordSyncer.recordRecordChange(record, "update");
                    Account account = accountDao.getAccountWithBalance(record.getUser_id(), record.getAccount_id());
                    recordSyncer.recordAccountChange(account, "update");
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(Boolean isSuccess) {
                        if (isViewAttached()) {
                            getView().showRecordResult(record, isImageUpdate);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }


    /**
     * Delegated: the results reach the shared view through the nested presenter.
     */
    public void loadCategories() {
        recordNotePresenter.loadCategories();
    }

    /**
     * The type is passed straight to selectRecordType without any check here.
     */
    public void loadSecondColumns(int type) {
        recordNotePresenter.selectRecordType(type);
    }

    @Override
    public void detachView() {
        // Both presenters are detached, so the nested one no longer delivers results to the view
        // either.
        super.detachView();
        recordNotePresenter.detachView();
    }

    @Override
    public void loadAccount(String accountId) {
        // The account is looked up for the session user from UserSession, not for the record's
        // user id as the record methods do.
        accountDao.findAccountOrErrorNullable(UserSession.getUserId(), accountId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Account>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.log("BillDetailPresenter", "getRecordType onFailure:" + error);
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(Account account) {
                        if (isViewAttached()) {
                            getView().showAccount(account);

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void loadRecordType(String recordTypeId) {
        // Failures are only logged, with no toast as in loadAccount, so a record type that cannot
        // be loaded leaves the view as it was.
        recordTypeDao.findRecordTypeAsync(UserSession.getUserId(), recordTypeId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<RecordType>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.log("BillDetailPresenter", "getRecordType onFailure:" + error);
                    }

                    @Override
                    protected void onSuccess(RecordType data) {
                        if (isViewAttached()) {
                            getView().showRecordType(data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void moveRecordToAccount(Account account, Record record) {
        // Observable.create catches an exception thrown in this block and passes it to the
        // observer as an error, so a failed save or lookup ends in onFailure.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The source account id is captured before anything is saved, because it is needed
            // after the save to log the account the record leaves.
            String fromAccountNo = record.getAccount_id();
            // syncRecordRate produces the record that is saved and logged; the view later receives
            // the original record argument.
            Record clone = RecordMoneyUtil.syncRecordRate(record, account);
            recordDao.saveRecord(clone);
            recordSyncer.recordRecordChange(clone, "update");

            // Both the source and the target account are read after the save, so each logged
            // account comes from storage that already holds the moved record.
            Account fromAccount = accountDao.getAccountWithBalance(record.getUser_id(), fromAccountNo);
            recordSyncer.recordAccountChange(fromAccount, "update");

            Account toAccount = accountDao.getAccountWithBalance(record.getUser_id(), account.getUuid());
            recordSyncer.recordAccountChange(toAccount, "update");

            emitter.onNext(true);
        })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        // Failures are only logged; the user sees no message.
                        LogUtils.log("updateAccount", "onFailure:" + error);
                    }

                    @Override
                    protected void onSuccess(Boolean isSuccess) {
                        if (isViewAttached()) {
                            // isImageUpdate is always false here, because moving a record to
                            // another account involves no image.
                            getView().showRecordResult(record, false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

}
