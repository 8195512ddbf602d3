/*
 * Sends a like ("zan") for a source item to the server and shows the returned comment-and-like
 * data, or an error, on the attached view.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.bean.CommentOrZanWrapper;
import com.veltenor.note.ui.mine.contract.CommendContract;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.disposables.Disposable;

public class CommendPresenter extends MvpBasePresenter<CommendContract.CommendView> implements CommendContract.IPresenter {

    @Override
    public void sendLike(int sourceId, int type, String content) {
        // The offline early return applies only while a view is attached; with no view, the
        // request is still sent.
        if (!NetworkUtils.isNetworkAvailable() && isViewAttached()) {
            ToastUtils.showShort("网络不可用");
            getView().showCommentError("网络不可用");
            return;
        }
        RetrofitClient.getInstance().getApiService()
            .submitInteraction("zan", sourceId, type)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(new HttpResultObserver<CommentOrZanWrapper>() {
                @Override
                protected void onFailure(String error) {
                    if (isViewAttached()) {
                        getView().showCommentError(error);
                    }
                }

                @Override
                protected void onSuccess(CommentOrZanWrapper data) {
                    if (isViewAttached()) {
                        // The server's response goes straight to showCommentList, so the view
                        // refreshes from returned data rather than changing its own state.
                        getView().showCommentList(data);
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    super.onSubscribe(disposable);
                    addDisposable(disposable);
                }
            });
    }

}
