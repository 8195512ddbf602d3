/*
 * Declares the view and presenter for adding, editing and deleting an account. Each presenter
 * action has a result callback on the view that carries a success flag and the Account involved,
 * and checkCurrencyEditable answers through onCheckResult with a message.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.table.Account;

public class AddAccountContract {

    /**
     * Extends PushContract.PushView rather than MvpView directly, so every add-account view also
     * meets that contract.
     */
    public interface AddAccountView extends PushContract.PushView {
        void onAccountSaved(boolean isSuccess, Account account);

        void onSaveFailed();

        void openCurrencyPicker();

        void showEmptyNameWarning();

        void onEditResult(boolean isSuccess, Account account);

        void onCheckResult(boolean isSuccess, String message);

        void onDeleteResult(boolean isSuccess, Account account);


    }

    public interface IPresenter extends MvpPresenter<AddAccountContract.AddAccountView> {
        void checkCurrencyEditable(Account account);

        void addAccount(Account account);

        /**
         * The balance before the edit and the syncData flag travel in the same call as the account.
         */
        void editAccount(Account account, String oldMoney, boolean syncData);

        void deleteAccount(Account account);

        void releaseOtherDeviceLogin();
    }
}
