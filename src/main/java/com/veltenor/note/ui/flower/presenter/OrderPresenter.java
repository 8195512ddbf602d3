/*
 * Requests one page of orders and forwards either the list or the error message to the view while
 * it is attached. The subscription's disposable is handed to addDisposable so the request can be
 * disposed with the presenter.
 */
package com.veltenor.note.ui.flower.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.OrderWrapper;
import com.veltenor.note.ui.flower.contract.OrderContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class OrderPresenter
        extends MvpBasePresenter<OrderContract.OrderView>
        implements OrderContract.IPresenter {

    @Override
    public void loadOrders(int pageSize, int pageIndex, int type, int status) {
        // pageSize, pageIndex, type and status are passed to the API unchanged.
        RetrofitClient.getInstance()
                .getApiService()
                .getOrders(pageSize, pageIndex, type, status)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<List<OrderWrapper.Order>>() {
                    @Override
                    protected void onSuccess(List<OrderWrapper.Order> orders) {
                        if (isViewAttached()) {
                            // The list is passed as received, with no null check.
                            getView().showOrders(orders);
                        }
                        LogUtils.d("OrderPresenter", "getOrders onSuccess");
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            // The error goes to the view's showError; log lines are written in
                            // both outcomes.
                            getView().showError(errorMsg);
                        }
                        LogUtils.d("OrderPresenter", "getOrders onFailure");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
