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
     * Backup and restore, and export and import, are separate pairs, but the view has success
     * callbacks only for import and export.
     */
    public interface IPresenter extends MvpPresenter<DataMangerContract.DataMangerView> {
        void clearAllData();

        void clearLocalData();

        void reportDataCleared();

        void resyncData();

        void clearServerData();


    }
}
