/*
 * Loads one order's details and checks Taobao authorization. authorize asks the server for
 * authorization status and passes it to the view along with the caller's authUrl. It then records
 * the result through AlibcTradeHelper.setRecordEnabled, which SearchResultFragment reads to decide
 * whether item clicks can skip the authorization check.
 */
package com.veltenor.note.ui.flower.presenter;

import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.OrderWrapper;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.OrderDetailContract;

import io.reactivex.disposables.Disposable;

public class OrderDetailPresenter
        extends MvpBasePresenter<OrderDetailContract.OrderDetailView>
        implements OrderDetailContract.IPresenter {

    @Override
    public void loadOrderDetail(int orderId) {
        // An id of 0 shows a toast and sends no request.
        if (orderId == 0) {
            ToastUtils.show("订单不存在");
            return;
        }
        RetrofitClient.getInstance()
                .getApiService()
                .getOrderDetail(orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<OrderWrapper.Order>() {
                    @Override
                    protected void onSuccess(OrderWrapper.Order order) {
                        if (isViewAttached()) {
                            getView().showOrderDetail(order);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Failures only show a toast; the view is not told.
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void authorize(boolean isInApp, String authUrl) {
        RetrofitClient.getInstance()
                .getApiService()
                .getTbAuth(isInApp ? 1 : 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<TbAuth>() {
                    @Override
                    protected void onSuccess(TbAuth tbAuth) {
                        if (isViewAttached()) {
                            getView().showAuth(tbAuth, authUrl);
                        }
                        // Only a non-null result changes the recorded state, so a null response
                        // keeps the previous one.
                        if (null != tbAuth) {
                            AlibcTradeHelper.setRecordEnabled(tbAuth.isAuth());
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Failures are only logged, so the view gets no callback.
                        LogUtils.d("TaoBaoPresenter", "tbAuth error:" + errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
