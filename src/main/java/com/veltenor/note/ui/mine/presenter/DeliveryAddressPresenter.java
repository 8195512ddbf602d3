/*
 * Sends delivery-address delete and save requests to the server and reports each outcome to the
 * attached view. It keeps no state of its own, and each request's subscription is handed to the
 * base presenter through addDisposable.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.contract.DeliveryAddressContract;

import io.reactivex.disposables.Disposable;

public class DeliveryAddressPresenter extends MvpBasePresenter<DeliveryAddressContract.DeliveryAddressView>
        implements DeliveryAddressContract.IPresenter {


    @Override
    public void deleteAddress() {
        // A successful delete request reports through onDeleteSuccess and a failure through
        // showDeleteError. The result body itself is never passed to the view.
        RetrofitClient.getInstance().getApiService()
                .deleteDeliveryAddress()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    // If the view has detached by the time the response arrives, the outcome is
                    // dropped without being recorded anywhere.
                    @Override
                    protected void onFailure(String error) {
                        if (isViewAttached()) {
                            getView().showDeleteError(error);
                        }
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        if (isViewAttached()) {
                            getView().onDeleteSuccess();
                        }
                    }

                    // super runs first so HttpResultObserver still sees the subscription before
                    // addDisposable takes it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void saveAddress(String name, String phone, String province, String city, String region, String detail) {
        // The six fields are sent as given, with no checks here. On success the view gets
        // onAddressSaved, and on failure showSaveError with the error text.
        RetrofitClient.getInstance().getApiService()
                .saveAddress(name, phone, province, city, region, detail)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    // A failed save leaves the view to keep or resubmit the six fields, because
                    // nothing here retries the request.
                    @Override
                    protected void onFailure(String error) {
                        if (isViewAttached()) {
                            getView().showSaveError(error);
                        }
                    }

                    @Override
                    protected void onSuccess(DataResult s) {
                        // The response body is not read. Any success, whatever its contents, is
                        // reported as a saved address.
                        if (isViewAttached()) {
                            getView().onAddressSaved();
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
