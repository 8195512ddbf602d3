/*
 * Fetches the two parts of the training tab's header from the server, the review stars and the
 * record counts, and passes each one to the view separately. Either request may arrive first or
 * fail alone, and neither waits for the other. Each subscription goes to addDisposable. A result
 * is dropped when it is null or when the view has detached.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.contract.TrainMainContract;

import io.reactivex.disposables.Disposable;

/**
 * The training tab's header: how many of the user's replies were passed and checked, and the reviewing
 * details (stars the user guards, review counts).
 */
public class TrainMainPresenter extends MvpBasePresenter<TrainMainContract.View2> implements TrainMainContract.IPresenter {

    @Override
    public void loadReviewStar() {
        // Only a non-null wrapper is shown. A null wrapper or a failure leaves the header's review
        // part as it was.
        RetrofitClient.getInstance().getApiService().getReviewStars().compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<ReviewStarWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(ReviewStarWrapper wrapper) {
                        if (isViewAttached() && wrapper != null) {
                            getView().showStarWrapper(wrapper);
                        }
                    }

                    // Empty, so no error from this request ever reaches the view.
                    @Override
                    protected void onFailure(String msg) {
                    }
                });
    }

    @Override
    public void loadRecordCount() {
        // Follows the same pattern as loadReviewStar: a null entity is skipped rather than shown,
        // and a failure is silent.
        RetrofitClient.getInstance().getApiService().getTrainRecordCount().compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<TrainRecordCountEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(TrainRecordCountEntity entity) {
                        if (isViewAttached() && entity != null) {
                            getView().showRecordCount(entity);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                    }
                });
    }
}
