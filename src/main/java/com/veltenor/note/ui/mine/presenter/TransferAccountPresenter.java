/*
 * Backs the screen that creates a transfer between two accounts. It loads currencies and accounts
 * for the pickers and refreshes exchange rates from the server. transferAccount splits one entered
 * record into a linked pair of records: the caller's record becomes the outgoing half and a new
 * record becomes the incoming half. The pair is saved, record and account changes are written to
 * the binlog, a RecordCompareEvent is posted, and then PushPresenter pushes all data. Each
 * subscription's Disposable goes to addDisposable, and view callbacks run only while
 * isViewAttached() is true.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.event.RecordCompareEvent;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.mine.contract.TransferAccountContract;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.constant.AppConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class TransferAccountPresenter extends MvpBasePresenter<TransferAccountContract.TransferAccountView> implements
        TransferAccountContract.IPresenter {

    private final AccountRepository accountRepository;
    private final RecordRepository recordRepository;
    /**
     * Gives immediate binlog writes for the saved records and for the recomputed account balances.
     */
    private BinLogRepository binLogManager;

    /**
     * Created with this presenter; transferAccount uses it only to call pushAllData once the
     * transfer pair is stored.
     */
    private PushPresenter pushPresenter;

    public TransferAccountPresenter() {
        accountRepository = ManagerHolder.getAccountRepository();
        recordRepository = ManagerHolder.getRecordRepository();
        binLogManager = ManagerHolder.getBinLogRepository();
        pushPresenter = new PushPresenter();
    }

    @Override
    public void loadCurrencies() {
        // A failure is only logged, and the view gets no callback.
        ManagerHolder.getCurrencyRepository().getCommonCurrenciesAsync()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<List<Currency>>() {
                    @Override
                    protected void onSuccess(List<Currency> list) {
                        if (isViewAttached()) {
                            getView().showCurrencies(list);
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        LogUtils.debug("getCommonCurrencyList", "onFailure:" + s);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Each subscription in this presenter hands its Disposable to the base
                        // presenter the same way.
                        addDisposable(d);
                    }
                });
    }

    /**
     * record is changed in place into the outgoing half on toAccount, and a new incoming half is
     * placed on fromAccount. recordMoney must parse as a double. recordImage must not be null
     * because its imagePath is read, though the path itself may be empty.
     */
    public void transferAccount(Record record, Account fromAccount, Account toAccount, RecordImage recordImage,
                                String recordMoney) {
        // Any exception thrown inside subscribe ends the stream with an error, so the view is not
        // called and the failure is only logged.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                // The out half must be built first. buildTransferOutRecord sets record.mtime to
                // the new ctime, and buildTransferInRecord then copies record.mtime, so both
                // halves carry that timestamp.
                Record tOutRecord = buildTransferOutRecord(record, toAccount, recordMoney);
                Record tInRecord = buildTransferInRecord(record, fromAccount, recordMoney);

                // The shared fresh id is what pairs the halves, and the detail presenter passes it
                // as transferRId when it loads the partner.
                tOutRecord.setTransfer_rid(IdUtils.generateUuid());
                tInRecord.setTransfer_rid(tOutRecord.getTransfer_rid());
                // The prefixes are added after both halves are built, so each starts from the
                // original content. The in half (on fromAccount) names toAccount, and the out half
                // (on toAccount) names fromAccount.
                tInRecord.setContent("[" + toAccount.name + "转入] " + tInRecord.content);
                tOutRecord.setContent("[" + "转出到" + fromAccount.name + "] " + tOutRecord.content);

                // Both halves hold record.image at this point, so this keeps the value the caller
                // passed in so it can be put back after saving.
                String recordImageOrigin2 = tInRecord.getImage();

                // When a picture was picked, the stored rows point to image host + recordDir +
                // imageKey. recordDir + imageKey is the same key that uploadRecordImage uses for
                // the remote file.
                if (!TextUtils.isEmpty(recordImage.imagePath)) {
                    tInRecord.image = AppConfig.getInstance().getImageHost() + AppConstants.recordDir + recordImage.imageKey;
                    tOutRecord.image = AppConfig.getInstance().getImageHost() + AppConstants.recordDir + recordImage.imageKey;
                }

                // Both rows are saved in one call before any binlog entry is written, so the
                // entries describe records that are already stored.
                recordRepository.saveRecords(tInRecord, tOutRecord);
                binLogManager.recordRecordChange(tOutRecord, "insert");
                binLogManager.recordRecordChange(tInRecord, "insert");

                // Accounts are worked out again after the records are saved, so the binlog holds
                // their new balances.
                Account accountOut = accountRepository.getAccountWithBalance(tInRecord.getUser_id(), tInRecord.getAccount_id());

                // accountOut is fromAccount, which holds the in half, and accountIn is toAccount,
                // which holds the out half.
                Account accountIn = accountRepository.getAccountWithBalance(tOutRecord.getUser_id(), tOutRecord.getAccount_id());

                binLogManager.recordAccountChange(accountOut, "update");
                binLogManager.recordAccountChange(accountIn, "update");

                // The image row is stored only when a path was picked, and only after the records
                // and accounts are logged.
                if (!TextUtils.isEmpty(recordImage.imagePath)) {
                    recordRepository.saveRecordImage(recordImage);
                }

                // The in-memory halves get the caller's image value back before the event is
                // posted. Listeners see that value, while the stored rows keep the host path.
                tOutRecord.setImage(recordImageOrigin2);
                tInRecord.setImage(recordImageOrigin2);

                final RecordCompareEvent compareEvent = new RecordCompareEvent(tOutRecord, tInRecord);
                EventBusHelper.post(compareEvent);

                // Only one value is ever emitted, and it is true. No onComplete follows it.
                e.onNext(true);

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        pushPresenter.pushAllData();
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        if (isViewAttached()) {
                            // aBoolean can only be true here, because subscribe emits nothing
                            // else.
                            getView().showTransferResult(aBoolean);
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        LogUtils.debug("addRecord", "onFailure：" + s);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Builds the income 1 half on fromAccount. account_money = recordMoney × rate(record currency
     * → fromAccount currency), and rate_money = recordMoney × rate(record currency → user's
     * current currency). For example, "100" at rate "0.5" gives 50.0 (rounded to cents).
     */
    private Record buildTransferInRecord(Record record, Account fromAccount, String recordMoney) {

        // This is a fresh row with its own uuid. flow 2 marks it as a transfer, and income 1 makes
        // it the incoming side, against income 2 on the out half.
        Record tInRecord = new Record();
        tInRecord.user_id = UserSession.getUserId();
        tInRecord.uuid = IdUtils.generateUuid();
        tInRecord.record_money = recordMoney;
        tInRecord.account_id = fromAccount.uuid;
        tInRecord.flow = 2;
        tInRecord.income = 1;
        tInRecord.content = record.content;
        tInRecord.image = record.image;
        tInRecord.ctime = TimeUtils.currentTime();
        tInRecord.setCreate_time(System.currentTimeMillis());
        // mtime is the value buildTransferOutRecord already wrote into record, so it equals the
        // out half's ctime.
        tInRecord.rtime = record.rtime;
        tInRecord.mtime = record.mtime;

        String record_currency = record.getRecord_currency();
        tInRecord.setRecord_currency(record_currency);
        String accountRateStr = ManagerHolder.getCurrencyRateHelper().getRate(record_currency, fromAccount.currency);
        double accountRate = 0;
        double accountMoney = 0;
        // Both parses share one try. A failure in either is rethrown, so the transfer fails
        // instead of saving a record with account_money 0.
        try {
            accountMoney = Double.valueOf(recordMoney);
            accountRate = Double.valueOf(accountRateStr);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        tInRecord.setAccount_exchange_rate(accountRate);
        tInRecord.setAccount_currency(fromAccount.currency);
        tInRecord.setAccount_money(NumberUtils.round(accountMoney * accountRate));


        // Unlike the account rate, a failed parse here is swallowed. rate stays 0 and rate_money
        // becomes 0.
        String rateStr = ManagerHolder.getCurrencyRateHelper().getRate(record_currency,
                UserSession.getCurrentUser().getCurrent_currency());
        double rate = 0;
        try {
            rate = Double.valueOf(rateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tInRecord.setRate(rate);
        tInRecord.setRate_currency(UserSession.getCurrentUser().getCurrent_currency());
        tInRecord.setRate_money(NumberUtils.round(rate * accountMoney));
        return tInRecord;
    }

    /**
     * Reuses the caller's record as the outgoing half (income 2) on toAccount, so the caller's
     * object is changed. The account amount stays in the record currency: for example, "80" gives
     * account_money 80.0 with exchange rate 1.0, and at a standard rate of "7" it gives rate_money
     * 560.0.
     */
    private Record buildTransferOutRecord(Record record, Account toAccount, String recordMoney) {
        record.record_money = recordMoney;
        record.flow = 2;
        record.account_id = toAccount.uuid;
        record.income = 2;
        record.ctime = TimeUtils.currentTime();
        record.setCreate_time(System.currentTimeMillis());
        // Here mtime equals ctime, and buildTransferInRecord copies it into the in half.
        record.mtime = record.ctime;

        double accountMoney = 0;
        // A failed parse is swallowed here, so account_money and rate_money both become 0 instead
        // of failing the transfer.
        try {
            accountMoney = Double.valueOf(recordMoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
        record.setAccount_exchange_rate(1.0);
        record.setAccount_currency(record.getRecord_currency());
        record.setAccount_money(NumberUtils.round(accountMoney));

        String rateStr = ManagerHolder.getCurrencyRateHelper().getRate(record.getRecord_currency(),
                UserSession.getCurrentUser().getCurrent_currency());
        double rate = 0;
        try {
            rate = Double.valueOf(rateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        record.setRate(rate);
        record.setRate_currency(UserSession.getCurrentUser().getCurrent_currency());
        record.setRate_money(NumberUtils.round(rate * accountMoney));

        return record;
    }

    /**
     * Rates are saved in doOnNext, ahead of the observer. So by the time onRatesUpdated reaches
     * the view, later getRate calls read the new table. A result whose success flag is false is
     * not saved.
     */
    public void updateCurrencyRate() {
        RetrofitClient.getInstance().getApiService().getCurrencyRates(0)
                .doOnNext(new Consumer<HttpResult<List<CurrencyRate>>>() {
                    @Override
                    public void accept(HttpResult<List<CurrencyRate>> listHttpResult) throws Exception {
                        if (listHttpResult.success) {
                            ManagerHolder.getCurrencyRateHelper().saveRates(listHttpResult.data);
                        }
                    }
                }).compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<List<CurrencyRate>>() {
                    @Override
                    protected void onSuccess(List<CurrencyRate> list) {
                        if (isViewAttached()) {
                            getView().onRatesUpdated();
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        LogUtils.debug("updateCurrencyRate", "onFailure:" + s);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadAccounts(int userId) {

        // A failure is dropped without logging, and the view gets no callback.
        accountRepository.listAccounts(userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<List<Account>>() {
                    @Override
                    protected void onSuccess(List<Account> accountList) {
                        if (isViewAttached()) {
                            getView().showAccounts(accountList);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });

    }
}
