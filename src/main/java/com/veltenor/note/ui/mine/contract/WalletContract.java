package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;

import java.util.List;

public class WalletContract {

    /**
     * Totals arrive as doubles, and showTotalAssets and showBalance both take an assets value.
     */
    public interface WalletView extends MvpView {

        void showTotalAssets(double accountAssets);

        void showBalance(double accountAssets);

        void showDebt(double accountLiabilities);

        void showAccounts(List<Account> accounts);
    }

    /**
     * loadWallet and refreshWallet are separate entry points with no arguments.
     */
    public interface IPresenter extends MvpPresenter<WalletView> {

        void loadWallet();
        void refreshWallet();
    }
}
