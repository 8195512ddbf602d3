/*
 * Requests one page of training records from the server and gives the view either the page or the
 * failure message. The caller keeps all paging state: it passes the cursor and page size in, and
 * this presenter stores nothing between calls.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.TrainRecordWrapper;
import com.veltenor.note.ui.train.contract.TrainRecordContract;

import io.reactivex.disposables.Disposable;

/**
 * The user's training rules with their replies, a page at a time from a cursor (the end time of the
 * page before; 0 for the first).
 */
public class TrainRecordPresenter extends MvpBasePresenter<TrainRecordContract.View2> implements TrainRecordContract.IPresenter {

    @Override
    public void loadRecords(long endTime, int pageSize) {
        // endTime and pageSize reach the server unchanged. For example, (0, 20) asks for the first
        // page, and the next call passes the end time taken from that page.
        RetrofitClient.getInstance().getApiService().getTrainRecords(endTime, pageSize).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<TrainRecordWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(TrainRecordWrapper wrapper) {
                        if (isViewAttached()) {
                            // A null wrapper is replaced by a freshly constructed
                            // TrainRecordWrapper, so showRecords is never handed null.
                            getView().showRecords(wrapper == null ? new TrainRecordWrapper() : wrapper);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            // A failure goes to showError instead of showRecords, so the view does
                            // not receive a page for that request.
                            getView().showError(msg);
                        }
                    }
                });
    }
}
