package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.contract.EditAccountMoneyContract;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Sets an account's balance by saving the account with its new amount and then writing a balance
 * record from the old amount to the new one.
 */
public class EditAccountMoneyPresenter extends MvpBasePresenter<EditAccountMoneyContract.EditAccountMoneyView>
        implements EditAccountMoneyContract.IPresenter {

    private final AccountRepository accountStore = ManagerHolder.getAccountRepository();
    private final RecordRepository recordStore = ManagerHolder.getRecordRepository();
    private BinLogRepository changeLogStore = ManagerHolder.getBinLogRepository();

    @Override
    public void updateAccountMoney(final Account account, final String money) {
        // doOnNext runs for every emitted value, including false, so the change log and balance
        // record are written even if the save reports false. An exception thrown by either call
        // ends in onFailure, which only logs it.
        accountStore.saveAccountsAsync(account)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        changeLogStore.recordAccountChange(account, "update");
                        // The balancing record runs from the old amount (money) to the new one.
                        String newMoney = account.money;
                        account.money = money;
                        RecordMoneyUtil.createBalanceRecord(account, newMoney);
                        account.money = newMoney;
                    }
                })
                .compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.d("EditAccountMoney", "updateFromAccountMoney onFailure:" + error);
                    }

                    @Override
                    protected void onSuccess(Boolean result) {
                        // The view receives the same Account instance that was passed in.
                        if (isViewAttached()) {
                            getView().onAccountUpdated(account);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
