/*
 * Fetches one page of recommended hot areas and passes the whole wrapper to the attached view.
 * page and limit go to the server unchanged, so paging is driven by the caller. Errors are toasted
 * whether or not a view is attached, and the subscription is handed to addDisposable.
 */
package com.veltenor.note.ui.role.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.contract.RecommendHotAreaContract;

import io.reactivex.disposables.Disposable;

public class RecommendHotAreaPresenter extends MvpBasePresenter<RecommendHotAreaContract.RecommendHotAreaView>
        implements RecommendHotAreaContract.IPresenter {

    @Override
    public void loadHotArea(int page, int limit) {
        RetrofitClient.getInstance().getApiService().getRecommendHotArea(page, limit)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RecommendFriendWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(RecommendFriendWrapper recommendFriendWrapper) {
                        if (isViewAttached()) {
                            // The wrapper is passed whole, so the view reads whatever it needs
                            // from it.
                            getView().showHotArea(recommendFriendWrapper);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
