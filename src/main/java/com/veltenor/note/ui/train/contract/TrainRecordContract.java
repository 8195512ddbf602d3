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
         * starId is a long here, while SelectSignatureStarContract passes star ids as Strings.
         */
        void loadRecords(long starId, int submitType);
    }
}
