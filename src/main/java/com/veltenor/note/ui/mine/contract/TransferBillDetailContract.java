package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;

public class TransferBillDetailContract {


    /**
     * showAccountName takes an int type next to the account, and most results are reported as
     * booleans.
     */
    public interface TransferBillDetailView extends MvpView {
        void showAccountName(Account account, int type);

        void showUpdateResult(boolean isSuccess);

        void showRecord(Record record);

        void onTransferDeleted();

        void showSaveResult(boolean isSuccess);


    }

    public interface IPresenter extends MvpPresenter<TransferBillDetailContract.TransferBillDetailView> {

        /**
         * The load takes the shown record's flow, uuid and transfer id, and finds the other half.
         */
        void loadTransferRecord(int flow, String uuid, String transferRid);

        void loadAccount(String accountId, int type);


        void deleteTransfer(Record fromRecord, Record toRecord);

        /**
         * A transfer is handled as a pair of records, after the account picker of the given type
         * replaced oldAccountId with newAccountId on one of them.
         */
        void saveTransfer(String oldAccountId, String newAccountId, Record record, Record transferRecord, int type, boolean showResult);

        /**
         * Updating also takes both records of the pair.
         */
        void updateRecordPair(Record fromRecord, Record toRecord, boolean showResult);
    }
}
