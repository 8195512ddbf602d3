/*
 * Searches a user's records and hands the list to the attached view. An empty keyword clears the
 * results with null, one literal keyword is answered by a type-2 record query, and any other
 * keyword goes to the repository's text search. Failures are only logged.
 */
package com.veltenor.note.ui.record.presenter;

import android.text.TextUtils;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.contract.SearchRecordsContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchRecordsPresenter extends MvpBasePresenter<SearchRecordsContract.SearchRecordsView> implements SearchRecordsContract.IPresenter {

    private RecordRepository repository;

    {
        repository = ManagerHolder.getRecordRepository();
    }

    @Override
    public void searchRecords(int userId, String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            if (isViewAttached()) {
                // TextUtils.isEmpty is true for both null and "", so either one sends null to the
                // view and makes no query.
                getView().showSearchResults(null);
            }
            return;
        }
        // Only an exact match takes this path; the same word with extra spaces or other text falls
        // through to the text search.
        if ("转账".equals(keyWord)) {
            repository.getRecordsByType(userId, 2)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new LocalResultObserver<List<Record>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        protected void onSuccess(List<Record> data) {
                            if (isViewAttached()) {
                                getView().showSearchResults(data);
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            // The view is not told about the failure, so whatever it showed before
                            // stays on screen.
                            LogUtils.log("SearchRecordsPresenter", "onFailure :" + message);
                        }
                    });
            // Without this return, the text search would also run for this keyword.
            return;
        }
        repository.searchRecords(userId, keyWord)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<List<Record>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(List<Record> records) {
                        if (isViewAttached()) {
                            getView().showSearchResults(records);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        LogUtils.log("SearchRecordsPresenter", "onFailure :" + message);
                    }
                });
    }
}
