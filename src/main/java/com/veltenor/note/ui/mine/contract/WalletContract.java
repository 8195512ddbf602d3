/*
 * Declares the wallet view and presenter. loadWallet and refreshWallet take no arguments, and the
 * view gets the account list plus total assets, debt and balance, each through its own callback.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;

import java.util.List;

public class WalletContract {

    /**
     * Totals arrive as doubles; showBalance gets the assets less the debt.
     */
    public interface WalletView extends MvpView {

        void showTotalAssets(double accountAssets);

        void showBalance(double balance);

        void showDebt(double accountLiabilities);

        void showAccounts(List<Account> accounts);
    }

    public interface IPresenter extends MvpPresenter<WalletView> {

        void loadWallet();
        void refreshWallet();
    }
}
