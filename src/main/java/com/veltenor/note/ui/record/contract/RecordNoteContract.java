/*
 * Defines how the record-entry screen and its presenter work together. The presenter loads
 * currencies, record types and accounts, saves accounts and records, and sends records. The view
 * receives each result through a matching show method. RecordNoteView extends the raw MvpView,
 * while IPresenter is typed to RecordNoteView.
 */
package com.veltenor.note.ui.record.contract;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.bean.ISecondColumn;

import java.util.List;

public class RecordNoteContract {

    public interface RecordNoteView extends MvpView {
        void showCurrencies(List<Currency> currencyList);

        /**
         * Takes the category id that the columns belong to, together with a list of item lists.
         */
        void showSecondColumns(int cateId, List<List<ISecondColumn >> secondColumns);

        /**
         * Adds one more level of nesting than showSecondColumns: a list of column groups, each
         * group being a list of item lists.
         */
        void showRecordTypes(List<List<List<ISecondColumn>>> topColumns);

        void showAccounts(List<Account> accounts);

        void showAccountSaved(boolean saved);

        void showRecord(Record record);

        void showCategories(List<Category> categories);

        void showInteraction(Interaction interaction);

        void showCurrencyRatesUpdated();
    }

    /**
     * 业务逻辑
     */
    public interface IPresenter extends MvpPresenter<RecordNoteView> {

        //加载常用货币
        void loadCurrencies();

        /**
         * Takes a category id; the loaded types come back through showRecordTypes.
         */
        void selectRecordType(int categoryId);

        void selectAccounts(int userId);

        void saveAccount(Account account);

        /**
         * imagePath is a local picture's path; an empty one sends no picture.
         */
        void sendRecord(Emoticons emoticons, String comment, String imagePath, List<UStar> uStars);

        /**
         * The amount arrives as a String, so any parsing or validation of the number happens in
         * the implementation. It is passed alongside the account, type and image entities and an
         * int showPage.
         */
        void saveRecord(int showPage, Record record, Account account,
                        RecordType recordType, RecordImage recordImage, String money, String starAutokid);
    }
}
