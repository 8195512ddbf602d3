package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Currency;

import java.util.List;

public class TransferAccountContract {

    /**
     * showAccounts and showCurrencies feed the account and currency pickers, and onRatesUpdated
     * follows a rate update.
     */
    public interface TransferAccountView extends MvpView {
        void showAccounts(List<Account> cashAccounts);

        void onRatesUpdated();

        void showTransferResult(boolean isSuccess);

        void showCurrencies(List<Currency> currencies);


    }

    public interface IPresenter extends MvpPresenter<TransferAccountContract.TransferAccountView> {
        /**
         * Loads the accounts of the given user.
         */
        void loadAccounts(int userId);

        void loadCurrencies();
    }
}
