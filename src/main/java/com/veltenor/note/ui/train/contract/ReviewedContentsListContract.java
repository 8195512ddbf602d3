package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.CheckDiffRecord;
import com.veltenor.note.ui.train.bean.CheckDiffRecordDetail;

import java.util.List;

public class ReviewedContentsListContract {
    public interface View2 extends MvpView {
        void showRecords(List<CheckDiffRecord> contentsRecordList);

        void showDetail(CheckDiffRecordDetail trainContentRecordWrapper);

        void onRecordsLoadFailed();

        void onDetailLoadFailed();
    }

    /**
     * Records are loaded one page at a time; a record's detail by its id and a String type key.
     */
    public interface IPresenter extends MvpPresenter<View2> {
        void loadDiffRecordDetail(int rid, String show);

        /**
         * true reloads from page 1, false loads the next page; the page number is kept on the presenter.
         */
        void loadRecords(boolean refresh);
    }
}
