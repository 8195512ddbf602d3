/*
 * Presenter for a gift list view that makes three calls through the shared API service. One loads
 * the full gift list. One sends a key and value pair and gets a gift list back. One sends a single
 * gift's id as a string and then reports that gift to the view. Each call is composed with
 * ioToMain and registered through addDisposable. Results and errors reach the view only while it
 * is attached.
 */
package com.veltenor.note.ui.record.presenter;

import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.record.bean.GiftBean;
import com.veltenor.note.ui.record.bean.GiftListWrapper;
import com.veltenor.note.ui.record.contract.GiftListContract;

import io.reactivex.disposables.Disposable;

public class GiftListPresenter extends MvpBasePresenter<GiftListContract.GiftListView> implements GiftListContract.IPresenter {

    @Override
    public void deleteGift(GiftBean giftBean) {
        // The id is turned into a string for the request. The giftBean parameter is captured by
        // the observer so that the success callback can hand that exact object back to the view.
        RetrofitClient.getInstance().getApiService().sendGift(String.valueOf(giftBean.id))
                .compose(RxSchedulers.<HttpResult<String>>ioToMain())
                .subscribe(new HttpResultObserver<String>() {
                    @Override
                    protected void onSuccess(String t) {
                        if (isViewAttached()) {
                            // The view gets the gift that was deleted; the server's string reply is
                            // not used.
                            getView().showGiftDeleted(giftBean);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            // Delete failures go to showMessage, unlike list and star-gift failures,
                            // which go to showError.
                            getView().showMessage(msg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // As in the other two calls, the Disposable is handed to the base
                        // presenter so this request is tracked with the presenter's other
                        // subscriptions.
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadGifts() {
        // The request takes no arguments, so every call fetches the same endpoint.
        RetrofitClient.getInstance().getApiService().getGiftList()
                .compose(RxSchedulers.<HttpResult<GiftListWrapper>>ioToMain())
                .subscribe(new HttpResultObserver<GiftListWrapper>() {

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().showError(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(GiftListWrapper t) {
                        if (isViewAttached()) {

                            // The wrapper is passed to the view as received, with no filtering or
                            // unpacking here.
                            getView().showGiftList(t);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadStarGifts(String key, String value) {
        // The star's gifts come as a whole gift list, drawn through the same showGiftList as
        // loadGifts.
        RetrofitClient.getInstance().getApiService().redeemGift(key, value)
                .compose(RxSchedulers.<HttpResult<GiftListWrapper>>ioToMain())
                .subscribe(new HttpResultObserver<GiftListWrapper>() {

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            // Failures here reach the view through showError, the same path that
                            // loadGifts uses.
                            getView().showError(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(GiftListWrapper t) {
                        if (isViewAttached()) {

                            getView().showGiftList(t);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
