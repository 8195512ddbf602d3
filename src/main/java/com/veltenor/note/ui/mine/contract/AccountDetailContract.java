package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.bean.AccountMoney;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.bean.MonthBean;

import java.util.List;

/**
 * Groups the account detail view and the presenter that drives it; the presenter is typed to this
 * view only.
 */
public class AccountDetailContract {



    public interface AccountDetailView extends MvpView {
        void showAccount(Account account);

        void showAccountMoney(AccountMoney accountMoney);

        void showMonthList(List<MonthBean> monthBeans);

        void showTotalMoney(AccountMoney accountMoney);
    }

    public interface IPresenter extends MvpPresenter<AccountDetailContract.AccountDetailView> {
        void loadAccountDetail(int userId,String accountId);

        /**
         * Same arguments as loadRecords plus a start and end time; both loads take the user id
         * and the account id together.
         */
        void loadRecordsInRange(int userId,String accountId,boolean isCredit,long startTime, long endTime);

        void loadRecords(int userId,String accountId,boolean isCredit);

        /**
         * The year is passed as a plain int next to the account.
         */
        void loadMonthList(Account account, int year);
    }

}
