package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.TrainRecordWrapper;

public class TrainRecordContract {
    public interface View2 extends MvpView {
        void showRecords(TrainRecordWrapper recordWrapper);

        void showError(String msg);
    }

    public interface IPresenter extends MvpPresenter<TrainRecordContract.View2> {
        /**
         * endTime is the cursor: the end time of the page before, 0 for the first.
         */
        void loadRecords(long endTime, int pageSize);
    }
}
