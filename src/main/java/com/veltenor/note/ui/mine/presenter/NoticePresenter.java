/*
 * Loads pages of notices and marks notices read or deletes them through the API service for
 * NoticeView. Only loadNotices calls the view, with either the list or an error text. Marking all
 * notices read shows a toast, while marking one read only logs and deleting ignores its result.
 * Each subscription is registered through addDisposable in onSubscribe.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.StringHolder;
import com.veltenor.note.ui.mine.bean.MessageStatus;
import com.veltenor.note.ui.mine.bean.NoticeWrapper;
import com.veltenor.note.ui.mine.contract.NoticeContract;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class NoticePresenter extends MvpBasePresenter<NoticeContract.NoticeView> implements NoticeContract.IPresenter {

    @Override
    public void loadNotices(final int targetPage, final int pageLimit) {
        // Both conditions must hold to stop early. When offline with a view attached, the error is
        // shown and the method returns. When offline with no view attached, it falls through and
        // the request is still sent.
        if (!NetworkUtils.isConnected() && isViewAttached()) {
            getView().showNoticeError("网络不可用");
            return;
        }

        // targetPage and pageLimit go to the server unchanged. The presenter keeps no paging
        // state, so the caller tracks which page comes next.
        RetrofitClient.getInstance().getApiService().getGuiderLikeList(targetPage, pageLimit)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<NoticeWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showNoticeError(message);
                        }
                    }

                    @Override
                    protected void onSuccess(NoticeWrapper data) {
                        if (isViewAttached()) {
                            // Only data.list reaches the view, and any other field of the wrapper
                            // is dropped.
                            getView().showNotices(data.list);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void markAllNoticesRead() {
        // Unlike loadNotices, the offline toast does not depend on an attached view, and no
        // request is made.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("网络不可用");
            return;
        }

        RetrofitClient.getInstance().getApiService().setAllNoticesRead()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MessageStatus>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("setNoticeHasRead", "onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(MessageStatus data) {
                        // A success shows a toast only. The view is not told to refresh its list,
                        // so notices already shown keep their unread state until they are loaded
                        // again.
                        ToastUtils.showInfo("全部已读");
                        LogUtils.d("setNoticeHasRead", "onSuccess");
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void markNoticeRead(String id) {

        // Here there is no connectivity check and no view call: the result of the request is only
        // logged.
        RetrofitClient.getInstance().getApiService().setNoticeRead(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<String>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.d("setNoticeHasRead", "onFailure:" + message);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        LogUtils.d("setNoticeHasRead", "onSuccess");
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override public void deleteNotice(String id) {
        RetrofitClient.getInstance().getApiService().deleteNotice(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<StringHolder>() {
                    // Both outcomes are ignored, so the caller gets no signal of whether the
                    // delete succeeded, and any refresh of the list is up to the caller.
                    @Override protected void onFailure(String message) {

                    }

                    @Override protected void onSuccess(StringHolder data) {

                    }

                    @Override public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
