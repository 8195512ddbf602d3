package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class DataMangerContract {

    public interface DataMangerView extends MvpView {

        void showClearError(String msg);

        void onClearReported();

        void onClearSuccess();
    }

    /**
     * The steps of clearing all data, each started by the one before it. The view hears of a
     * failure, of the clear's success and of the server accepting the report.
     */
    public interface IPresenter extends MvpPresenter<DataMangerContract.DataMangerView> {
        void clearAllData();

        void clearLocalData();

        void reportDataCleared();

        void resyncData();

        void clearServerData();


    }
}
