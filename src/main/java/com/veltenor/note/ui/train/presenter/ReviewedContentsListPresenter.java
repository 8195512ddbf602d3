/*
 * Presenter for the list of entries the user has reviewed: it pages through records and loads the
 * detail of a single record. pageIndex is the only state, and it is set before each list request
 * and rolled back when that request fails. Results reach the view only while it is attached.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.CheckDiffRecord;
import com.veltenor.note.ui.train.bean.CheckDiffRecordDetail;
import com.veltenor.note.ui.train.contract.ReviewedContentsListContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * description 我审核的词条列表
 */
public class ReviewedContentsListPresenter extends MvpBasePresenter<ReviewedContentsListContract.View2> implements
        ReviewedContentsListContract.IPresenter {

    /**
     * The 1-based number of the page requested last.
     */
    private int pageIndex = 1;
    /**
     * Number of records asked for in each list request.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    public void loadRecords(boolean refresh) {

        // A refresh starts again from page 1, and any other call asks for the page after the last
        // one. For example, after pages 1 and 2 have loaded, pageIndex is 2 and load-more requests
        // page 3.
        if (refresh) {
            pageIndex = 1;
        } else {
            pageIndex += 1;
        }

        RetrofitClient.getInstance().getApiService()
                .getCheckDiffRecords(pageIndex, PAGE_SIZE).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<CheckDiffRecord>>() {
                    @Override
                    protected void onSuccess(List<CheckDiffRecord> recordList) {
                        if (isViewAttached()) {
                            getView().showRecords(recordList);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().onRecordsLoadFailed();
                        }
                        // The rollback means the next load-more asks for the same page again: a
                        // failed page 3 leaves pageIndex at 2, and the next call requests 3. After
                        // a failed refresh, pageIndex is 0, so the next load-more requests page 1.
                        pageIndex -= 1;
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });

    }

    /**
     * Loads the detail for record rid. show is passed to the server unchanged. A failure tells the
     * view and shows a toast.
     */
    @Override
    public void loadDiffRecordDetail(int rid, String show) {

        // rid and show are sent unchanged; the detail goes to showDetail on success.
        RetrofitClient.getInstance().getApiService().getCheckDiffRecordDetail(rid, show).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<CheckDiffRecordDetail>() {
                    @Override
                    protected void onSuccess(CheckDiffRecordDetail checkDiffRecordDetail) {
                        if (isViewAttached()) {
                            getView().showDetail(checkDiffRecordDetail);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().onDetailLoadFailed();
                        }
                        ToastUtils.show(msg);
                    }
                });
    }
}
