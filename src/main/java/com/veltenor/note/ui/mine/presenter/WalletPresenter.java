/*
 * Two independent loads feed the wallet view. loadWallet fetches the current user's accounts from
 * the account repository. refreshWallet computes two sums for the user off the calling thread and
 * derives a third value from them. Both loads compose ioToMain, register their subscription
 * through addDisposable, and call the view only while it is attached, so a result that arrives
 * after detach is dropped. Failures are ignored in both, which leaves whatever the view last
 * showed.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.contract.WalletContract;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * The wallet tab: the user's accounts, and the totals over their bills in the user's currency:
 * assets (what the non-credit accounts hold), debts (what the credit accounts owe) and the net
 * balance between them.
 */
public class WalletPresenter extends MvpBasePresenter<WalletContract.WalletView> implements WalletContract.IPresenter {

    /** The credit account types (see Account.isCredit). */
    private static final Integer[] CREDIT_TYPES = {3, 7, 8};

    @Override
    public void loadWallet() {
        // The user id is read when the call is made; after a user switch, another call is needed.
        ManagerHolder.getAccountRepository().listAccounts(UserSession.getUserId())
                .compose(RxSchedulers.<List<Account>>ioToMain())
                .subscribe(new LocalResultObserver<List<Account>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(List<Account> accounts) {
                        if (isViewAttached()) {
                            getView().showAccounts(accounts);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                    }
                });
    }

    @Override
    public void refreshWallet() {
        // Captured once, so both sums use the same user even if the session changes in the
        // meantime.
        final int userId = UserSession.getUserId();
        // fromCallable defers both sums until subscription, so they run where the composed
        // schedulers place the subscription, not at call time.
        Observable.fromCallable(() -> {
            AccountRepository accounts = ManagerHolder.getAccountRepository();
            // Index 0 is the opposite-balance sum over the credit types and index 1 is the balance
            // sum over them; onSuccess reads them as assets and debt.
            return new double[]{accounts.getOppositeBalance(userId, CREDIT_TYPES), accounts.getBalance(userId, CREDIT_TYPES)};
        })
                .compose(RxSchedulers.<double[]>ioToMain())
                .subscribe(new LocalResultObserver<double[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(double[] totals) {
                        if (isViewAttached()) {
                            getView().showTotalAssets(totals[0]);
                            getView().showDebt(totals[1]);
                            // The net balance is assets minus debt. For example, 5000.0 and 1200.0
                            // give 3800.0.
                            getView().showBalance(totals[0] - totals[1]);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                    }
                });
    }
}
