/*
 * Backs the transfer detail screen, where a saved transfer pair is viewed, edited or deleted. It
 * loads the partner record and account names. It writes changes to both halves: soft deletes,
 * moves to another account with currency conversion, new amount and currency, and a replaced
 * picture. Write paths wrap their work in Observable.zip over two account lookups or two saves.
 * Records are saved through RecordRepository, and binlog entries follow for the records and for
 * account balances recomputed after the save. saveTransfer collects BinLog objects and writes them
 * in one batch, while the other paths write each entry at once. uploadRecordImage sends a picture
 * through FileUploader.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.BinLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.mine.contract.TransferBillDetailContract;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.constant.AppConstants;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TransferBillDetailPresenter
        extends MvpBasePresenter<TransferBillDetailContract.TransferBillDetailView> implements
        TransferBillDetailContract.IPresenter {
    private final AccountRepository accountRepository;
    private final RecordRepository recordRepository;

    /**
     * Gives both immediate writes (recordRecordChange, recordAccountChange) and unsaved BinLog
     * objects for batching (createRecordBinLog, createAccountBinLog), which saveTransfer uses.
     */
    private BinLogRepository binLogManager;
    public TransferBillDetailPresenter() {
        accountRepository = ManagerHolder.getAccountRepository();
        recordRepository = ManagerHolder.getRecordRepository();
        binLogManager = ManagerHolder.getBinLogRepository();
    }

    @Override
    public void loadTransferRecord(int flow, String UUID, String transferRId) {
        // flow, UUID and transferRId are passed unchanged to queryRelatedRecord. A failure is only
        // logged, and the view is not told.
        recordRepository.queryRelatedRecord(flow, UUID, transferRId).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Record>() {
                    @Override
                    protected void onSuccess(Record record) {
                        if (isViewAttached()) {
                            getView().showRecord(record);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.debug("TransferBillDetail", "getRelateRecord onFailure:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addDisposable(d);
                    }
                });
    }

    @Override
    public void deleteTransfer(Record record, Record record1) {
        // A soft delete: the rows stay, get the same mtime and dtime, and are logged as updates.
        // zip calls apply only after both account lookups emit, so if either lookup fails nothing
        // is changed.
        Observable.zip(accountRepository.queryAccountAsync(UserSession.getUserId(),
                record.getAccount_id()),
                accountRepository.queryAccountAsync(UserSession.getUserId(),
                record1.account_id),
                new BiFunction<Account, Account, Boolean>() {
                    @Override
                    public Boolean apply(Account account, Account account2) throws Exception {
                        // One timestamp is used for both halves, so they record the same deletion
                        // time.
                        long c = TimeUtils.currentTime();
                        record.mtime = c;
                        record.dtime = c;
                        recordRepository.saveRecords(record);
                        binLogManager.recordRecordChange(record, "update");

                        // The account's balance is worked out again after the save, so the binlog
                        // carries the new balance.
                        Account latestAccount = accountRepository.getAccountWithBalance(account.getUser_id(),
                                account.getUuid());

                        binLogManager.recordAccountChange(latestAccount, "update");


                        // When record1 has no UUID, only the first half is stamped and saved.
                        // account2 was still looked up but is left unused.
                        if (!TextUtils.isEmpty(record1.getUUID())) {
                            record1.mtime = c;
                            record1.dtime = c;
                            recordRepository.saveRecords(record1);
                            binLogManager.recordRecordChange(record1, "update");

                            Account latestAccount2 = accountRepository.getAccountWithBalance(
                                    account2.getUser_id(),
                                    account2.getUuid());
                            binLogManager.recordAccountChange(latestAccount2, "update");

                        }

                        return true;
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getView().onTransferDeleted();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.debug("TransferBillDetail", "deleteRecordMultiItem onFailure:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Re-saves a transfer pair after an edit that may have moved a half from oldAccountId to
     * newAccountId. Record and account binlogs are collected in a list, and doOnNext saves them in
     * one call after apply returns. If apply throws, none of them is written and the view is not
     * told.
     */
    @Override
    public void saveTransfer(String oldAccountId, String newAccountId, Record recordA, Record recordC,
                             int transFlow, boolean showResult) {
        Observable.zip(accountRepository.queryAccountAsync(UserSession.getUserId(), oldAccountId),
                accountRepository.queryAccountAsync(UserSession.getUserId(), newAccountId), new BiFunction<Account,
                        Account, List<BinLog>>() {
                    @Override
                    public List<BinLog> apply(Account account1, Account account2) throws Exception {
                        List<BinLog> bls = new ArrayList<>();
                        // recordA takes the out place only when its income is 2; otherwise recordC
                        // does. account1 (old) and account2 (new) keep the same positions in both
                        // calls.
                        if (recordA.income == 2) {
                            applyTransferUpdate(transFlow, recordA, recordC, account1, account2, bls);
                        } else {
                            applyTransferUpdate(transFlow, recordC, recordA, account1, account2, bls);
                        }

                        // Three balances are recomputed after the saves: the old account, and the
                        // accounts the two halves now point at. When two of these are the same
                        // account, it is logged once for each appearance. Deleted accounts get no
                        // entry.
                        Account accountA = accountRepository.getAccountWithBalance(account1.getUser_id(), account1.getUuid());

                        Account out = accountRepository.getAccountWithBalance(recordA.getUser_id(), recordA.getAccount_id());

                        Account in = accountRepository.getAccountWithBalance(recordC.getUser_id(), recordC.getAccount_id());

                        if (!accountA.isDeleted()) {
                            bls.add(binLogManager.createAccountBinLog(accountA, "update"));
                        }

                        if (!out.isDeleted()) {
                            bls.add(binLogManager.createAccountBinLog(out, "update"));
                        }

                        if (!in.isDeleted()) {
                            bls.add(binLogManager.createAccountBinLog(in, "update"));
                        }


                        return bls;
                    }
                }).doOnNext(new Consumer<List<BinLog>>() {
            @Override
            public void accept(List<BinLog> binLogs) throws Exception {
                // Records and accounts are logged together here in one batch, after apply has
                // saved every record.
                binLogManager.saveBinLogs(binLogs);
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<List<BinLog>>() {
                    @Override
                    protected void onSuccess(List<BinLog> b) {
                        if (isViewAttached()) {
                            getView().showUpdateResult(showResult);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.debug("TransferBillDetail", "updateRecord onFailure:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addDisposable(d);
                    }
                });
    }

    /**
     * outAccount is always the old account and inAccount the new one, as saveTransfer passes them,
     * whichever record is the out half. transFlow 2 converts the pair through updateTransferPair.
     * Any other value only syncs the in half's money with inAccount and saves the out half as
     * given.
     */
    private void applyTransferUpdate(
            int transFlow, Record outRecord, Record inRecord, Account outAccount,
            Account inAccount, List<BinLog> bls) throws Exception {
        if (transFlow == 2) {
            updateTransferPair(outRecord, inRecord,
                    outAccount, inAccount, bls);
        } else {
            // Only inRecord is synced, and against the new account. The out half is saved without
            // any conversion in this branch.
            Record record1 = RecordMoneyUtil.syncRecordWithAccount(inRecord, inAccount);

            recordRepository.saveRecords(record1);
            bls.add(binLogManager.createRecordBinLog(record1,
                    "update"));

            recordRepository.saveRecords(outRecord);
            bls.add(binLogManager.createRecordBinLog(outRecord,
                    "update"));
        }
    }

    private void updateTransferPair(
            Record outRecord, Record inRecord, Account outAccount, Account inAccount, List<BinLog> bls) throws Exception {
        // Set before conversion so syncRecordWithAccount sees the in account's currency on the out
        // record.
        outRecord.setRecord_currency(inAccount.getCurrency());

        // The out half is converted against the new account, not outAccount.
        Record outRecordC = RecordMoneyUtil.syncRecordWithAccount(outRecord, inAccount);

        // When both accounts share a currency, the in half is saved with its money fields as they
        // came in, with no new rates.
        if (!Objects.equals(outAccount.getCurrency(), inAccount.getCurrency())) {
            outRecordC.setRecord_currency(inAccount.getCurrency());
            inRecord.setMtime(TimeUtils.currentTime());
            inRecord.setRecord_currency(inAccount.getCurrency());

            // Both rates start from the new record currency. For example, record_money "200" with
            // account rate "0.5" and standard rate "7" gives account_money 100 and rate_money 1400
            // before rounding to cents.
            String rateCurrencyStr = ManagerHolder.getCurrencyRateHelper().getRate(inRecord.getRecord_currency(),
                    inRecord.getRate_currency());

            // This rate converts into the in half's own account currency, which it keeps, so only
            // record_currency moves to the new account's currency.
            String accountRateCurrencyStr = ManagerHolder.getCurrencyRateHelper().getRate(inRecord.getRecord_currency(),
                    inRecord.getAccount_currency());
            double standardRate = 0;
            double accountExchangeRate = 0;
            double oldMoney = 0;
            // These share one try, and a failing parse is rethrown so no money field is written
            // from a value that was not read.
            try {
                standardRate = Double.valueOf(rateCurrencyStr);
                accountExchangeRate = Double.valueOf(accountRateCurrencyStr);
                oldMoney = Double.valueOf(inRecord.getRecord_money());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            inRecord.setAccount_exchange_rate(accountExchangeRate);
            inRecord.setAccount_money(NumberUtils.round(accountExchangeRate * oldMoney));

            inRecord.setRate(standardRate);
            inRecord.setRate_money(NumberUtils.round(standardRate * oldMoney));

        }

        // The out half is saved before the in half. Each BinLog here is only created, and
        // saveTransfer's doOnNext writes it later.
        recordRepository.saveRecords(outRecordC);
        bls.add(binLogManager.createRecordBinLog(outRecordC, "update"));

        recordRepository.saveRecords(inRecord);
        bls.add(binLogManager.createRecordBinLog(inRecord, "update"));
    }

    @Override
    public void updateRecordPair(Record recordA, Record recordB, boolean showResult) {
        // Both halves are logged once both saves emit, even if one save reported false. Only the
        // view callback checks the combined flag. Account balances are not recomputed or logged on
        // this path.
        Observable.zip(recordRepository.saveRecordLocally(recordA),
                recordRepository.saveRecordLocally(recordB), new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                        binLogManager.recordRecordChange(recordA, "update");
                        binLogManager.recordRecordChange(recordB, "update");

                        return aBoolean && aBoolean2;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean b) {
                        if (isViewAttached() && b) {
                            getView().showUpdateResult(showResult);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.debug("TransferBillDetail", "updateRecord onFailure:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadAccount(String aid, int type) {
        // type is not used here and is only passed through to the view.
        accountRepository.findAccountOrErrorNullable(UserSession.getUserId(), aid).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Account>() {
                    @Override
                    protected void onSuccess(Account account) {
                        if (isViewAttached()) {
                            getView().showAccountName(account, type);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addDisposable(d);
                    }
                });
    }

    public void updateRecordPairWithImage(Record recordA, Record recordB, RecordImage ri) {
        // Clones are saved so the caller's records keep their own image values while the stored
        // copies get the host path.
        final Record recordAC = recordA.clone();
        final Record recordBC = recordB.clone();

        // The host path is built the same way as in transferAccount, from recordDir + imageKey,
        // which is the key uploadRecordImage uploads to.
        if (!TextUtils.isEmpty(ri.imagePath)) {
            recordAC.image = AppConfig.getInstance().getImageHost() + AppConstants.recordDir + ri.imageKey;
            recordBC.image = AppConfig.getInstance().getImageHost() + AppConstants.recordDir + ri.imageKey;
        }

        Observable.zip(recordRepository.saveRecordLocally(recordAC),
                recordRepository.saveRecordLocally(recordBC), new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                        return aBoolean && aBoolean2;
                    }
                }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                binLogManager.recordRecordChange(recordAC, "update");
                binLogManager.recordRecordChange(recordBC, "update");

                if (!TextUtils.isEmpty(ri.imagePath)) {
                    recordRepository.saveRecordImage(ri);
                }
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The upload reports through its own callback, not through this stream.
                // showUpdateResult(true) can reach the view before the upload ends or even when it
                // fails.
                uploadRecordImage(ri);
            }
        }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean b) {
                        if (isViewAttached() && b) {
                            getView().showUpdateResult(true);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.debug("TransferBillDetail", "updateRecord onFailure:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addDisposable(d);
                    }
                });
    }

    /**
     * The network is checked first, then a null image or path. Either case returns without
     * uploading or saving anything. An empty path is not rejected here.
     */
    public void uploadRecordImage(final RecordImage recordImage) {
        if (!NetworkUtils.isConnected(QnApplication.getInstance())) {
            LogUtils.warn("TransferBillDetail", "uploadRecordImage 没有网络");
            return;
        }

        if (recordImage == null || recordImage.imagePath == null) {
            return;
        }

        FileUploader.getInstance()
                .upload(recordImage.imagePath, AppConstants.recordDir + recordImage.imageKey,
                        new FileUploader.UploadCallback() {
                            @Override
                            public void onFailure(String msg) {
                                ToastUtils.show(msg);

                                LogUtils.debug("TransferBillDetail", "uploadRecordImage fail");
                            }

                            @Override
                            public void onSuccess(String tip) {
                                LogUtils.debug("TransferBillDetail", "uploadRecordImage success:" + tip);
                                // After a good upload the image row is saved again. That stream is
                                // subscribed with no observer and is not passed to addDisposable,
                                // so its outcome is ignored.
                                recordRepository.saveRecordImage(recordImage)
                                        .compose(RxSchedulers.applySchedulers()).subscribe();


                            }
                        });
    }

    /**
     * Both halves get recordMoney in newCurrency, worked out against their own accounts. Both
     * accounts' balances are then worked out again and logged.
     */
    public void updateTransferRecords(Record record, Record record2,
                                      String recordMoney, String newCurrency, boolean showResult) {

        // Each account is looked up by its record's own user and account id. If either lookup
        // fails, neither half is changed.
        Observable.zip(accountRepository.findAccountOrErrorNullable(
                record.getUser_id(), record.getAccount_id()),
                accountRepository.findAccountOrErrorNullable(
                        record2.getUser_id(), record2.getAccount_id()),
                new BiFunction<Account, Account, Boolean>() {
                    @Override
                    public Boolean apply(Account accountA, Account accountB) throws Exception {
                        // Both halves are converted before any save. Both are saved before any
                        // log. Balances are recomputed only after the saves, so the logged
                        // accounts include the new amounts.
                        final Record finalRecordA =
                                RecordMoneyUtil.changeRecordCurrency(record, accountA, recordMoney,
                                        newCurrency);
                        final Record finalRecordB =
                                RecordMoneyUtil.changeRecordCurrency(record2, accountB, recordMoney,
                                        newCurrency);

                        recordRepository.saveRecords(finalRecordA);
                        recordRepository.saveRecords(finalRecordB);

                        binLogManager.recordRecordChange(finalRecordA, "update");
                        binLogManager.recordRecordChange(finalRecordB, "update");

                        Account latest =
                                accountRepository.getAccountWithBalance(accountA.getUser_id(),
                                        accountA.getUuid());
                        Account latest2 =
                                accountRepository.getAccountWithBalance(accountB.getUser_id(),
                                        accountB.getUuid());

                        binLogManager.recordAccountChange(latest, "update");
                        binLogManager.recordAccountChange(latest2, "update");


                        return true;
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean b) {
                        if (isViewAttached() && b) {
                            getView().showUpdateResult(showResult);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.debug("TransferBillDetail", "updateRecord onFailure:" + message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        addDisposable(d);
                    }
                });
    }
}
