/*
 * Fetches splash-ad images and ad-assistant pay info from the server, saves the chosen splash icon
 * and reads the assistant's open status, reporting each result to the view. Every method makes one
 * call through RetrofitClient's API service, moves it onto the shared RxSchedulers threading and
 * subscribes with an HttpResultObserver. Each subscription is handed to addDisposable so the base
 * presenter tracks it. Results reach the view only while isViewAttached() holds, so a reply that
 * arrives after the view has gone is dropped.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;
import com.veltenor.note.ui.mine.contract.AdOpenAssistantSetContract;

import io.reactivex.disposables.Disposable;

public class AdOpenAssistantSetPresenter extends MvpBasePresenter<AdOpenAssistantSetContract.AdOpenAssistantSetView> implements AdOpenAssistantSetContract.IPresenter {


    /**
     * Requests the splash image list. On success the whole wrapper goes to showSplashImage.
     */
    @Override
    public void loadSplashImages() {
        String token = "";
        RetrofitClient.getInstance().getApiService()
                .getAdSplashImage(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AdSplashImageWrapper>() {
                    @Override
                    protected void onFailure(String error) {
                        // A failure is toasted even with no view attached. The view, if present,
                        // also gets showError, so the message shows twice when a view is attached.
                        ToastUtils.show(error);
                        if (isViewAttached()) {
                            getView().showError(error);
                        }
                    }

                    @Override
                    protected void onSuccess(AdSplashImageWrapper wrapper) {
                        if (isViewAttached()) {
                            getView().showSplashImage(wrapper);
                        }
                    }

                    // Calling super keeps the HttpResultObserver's own subscribe handling.
                    // addDisposable then registers the same Disposable with the presenter. The
                    // other methods repeat this pattern.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Requests the assistant pay info and passes it to showPayInfo. A failure is only toasted; the
     * view gets no error callback.
     */
    @Override
    public void loadPayInfo() {
        String token = "";
        RetrofitClient.getInstance().getApiService()
                .getAdAssistantPay(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AdAssistantPayWrapper>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(AdAssistantPayWrapper wrapper) {
                        // A null wrapper is ignored, so the view keeps whatever it showed before.
                        if (wrapper == null) {
                            return;
                        }
                        if (isViewAttached()) {
                            getView().showPayInfo(wrapper);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Sends status "set" together with iconId to saveAdSplash. The reply body is not read.
     */
    @Override
    public void setSplashIcon(int iconId, int position){
        String status = "set";
        String token = "";
        RetrofitClient.getInstance().getApiService()
                .saveAdSplash(status, token, iconId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<String>() {
                    @Override
                    protected void onFailure(String errorMessage) {
                        if(isViewAttached()){
                            getView().showMessage(errorMessage);
                        }
                    }

                    @Override
                    protected void onSuccess(String result) {
                        if(isViewAttached()){
                            // The position shown is the one the caller passed in, not one read from
                            // the response. Only iconId is sent to the server. On failure the view
                            // gets the message and the state is left as it was.
                            getView().onSplashIconSet(position);

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                });
    }


    /**
     * Reads the assistant's open status from the server. It does not send a new state.
     */
    @Override
    public void toggleAssistant(){
        RetrofitClient.getInstance().getApiService()
                .getAssistantOpenStatus()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.show(error);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        if(isViewAttached()){
                            // The switch is on only when getOpen() is exactly 1. Any other value,
                            // such as 0 or 2, turns it off.
                            getView().setSwitchState(result.getOpen() == 1);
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
