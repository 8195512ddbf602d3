/*
 * Loads recommendation data either by page or as a refresh for a scene, and both requests report
 * to the same two view methods. Results go to showRecommendData and errors go to showError, each
 * only while a view is attached, so the view cannot tell which request a result came from. Neither
 * method keeps state, so when two calls are in flight, each one updates the view as it finishes.
 */
package com.veltenor.note.ui.role.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.role.bean.RecommendDataWrapper;
import com.veltenor.note.ui.role.contract.RecommendContract;

import io.reactivex.disposables.Disposable;

public class RecommendPresenter extends MvpBasePresenter<RecommendContract.RecommendView> implements RecommendContract.IPresenter {

    @Override
    public void loadRecommend(int page) {
        // page is sent unchanged, and no range check is made here.
        RetrofitClient.getInstance().getApiService().getRecommendData(page)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RecommendDataWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Errors go to the view instead of a toast, so nothing is shown once the
                        // view is detached.
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(RecommendDataWrapper recommendDataWrapper) {
                        if (isViewAttached()) {
                            getView().showRecommendData(recommendDataWrapper);
                        }
                    }

                });
    }

    @Override
    public void refreshRecommend(int sceneId) {
        // Requests a fresh recommendation set for the given sceneId. The result is delivered
        // through the same callback as loadRecommend.
        RetrofitClient.getInstance().getApiService().refreshRecommendData(sceneId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RecommendDataWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(RecommendDataWrapper recommendDataWrapper) {
                        if (isViewAttached()) {
                            getView().showRecommendData(recommendDataWrapper);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
