package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.contract.RecordNoteContract;

public class BillDetailContract {


    /**
     * Extends RecordNoteView, so implementers also owe every method of that contract's view.
     */
    public interface BillDetailView extends RecordNoteContract.RecordNoteView {
        void showAccount(Account account);

        void showRecordDeleted(Record record);

        void showRecordType(RecordType recordType);

        void showRecordResult(Record record, boolean isImageUpdate);
    }

    public interface IPresenter extends MvpPresenter<BillDetailContract.BillDetailView> {

        /**
         * isImageUpdate is passed on to showRecordResult with the saved record.
         */
        void updateRecord(Record record, boolean isImageUpdate);

        void deleteRecord(Record record);

        /**
         * A record type is loaded by its id here and an account by its id below, both as Strings.
         */
        void loadRecordType(String recordTypeId);

        void moveRecordToAccount(Account account, Record record);

        void loadAccount(String id);
    }
}
