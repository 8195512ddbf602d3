package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;

public class EditAccountMoneyContract {

    public interface EditAccountMoneyView extends MvpView {
        void onAccountUpdated(Account account);
    }

    public interface IPresenter extends MvpPresenter<EditAccountMoneyContract.EditAccountMoneyView> {
        /**
         * The old amount is passed as a String, not a number, so any parsing is left to the
         * implementation.
         */
        void updateAccountMoney(Account account, String oldMoney);
    }
}
