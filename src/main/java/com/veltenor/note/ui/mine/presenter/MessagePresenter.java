/*
 * Fetches one page of messages from the server and passes the result to the view. A quick
 * connectivity check runs first, and failures from the request itself are dropped.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.bean.MessageWrapper;
import com.veltenor.note.ui.mine.contract.MessageContract;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.disposables.Disposable;

public class MessagePresenter extends MvpBasePresenter<MessageContract.MessageView> implements MessageContract.IPresenter {

    @Override
    public void loadMessages(int current_page, int per_page) {
        // The early exit needs both conditions. When the device is offline and no view is
        // attached, the request is still sent. When a view is attached, a toast and the view both
        // get the same network-unavailable text.
        if (!NetworkUtils.isConnected() && isViewAttached()) {
            ToastUtils.show("网络不可用");
            getView().showMessageError("网络不可用");
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .getMessages(current_page, per_page)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MessageWrapper>() {
                    @Override
                    protected void onSuccess(MessageWrapper wrapper) {
                        if (isViewAttached()) {
                            getView().showMessages(wrapper);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    // Request failures are ignored, so the view gets neither messages nor an
                    // error.
                    @Override
                    protected void onFailure(String error) {

                    }
                });
    }
}
