/*
 * Wipes the signed-in user's data on the server and on the device, then rebuilds it from the
 * server. Each network or database subscription goes through addDisposable, so it is handed to the
 * base presenter. The stored context is used only to stop and restart SyncService around the local
 * wipe. Errors in the clearing steps reach the view through showClearError, while resyncData and
 * reportDataCleared only log or ignore theirs. reportDataCleared stands outside the chain: nothing
 * in this class calls it.
 */
package com.veltenor.note.ui.mine.presenter;

import android.content.Context;

import com.veltenor.note.bean.CleanData;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.helper.CurrencyRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.home.bean.CurrencyWrapper;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.contract.DataMangerContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Presenter for the data-management screen. The chain runs clearAllData, then clearServerData, then
 * clearLocalData, then resyncData. Each step starts only from the previous step's success callback,
 * so a failure anywhere stops the rest.
 */
public class DataManagerPresenter extends MvpBasePresenter<DataMangerContract.DataMangerView>
        implements DataMangerContract.IPresenter {

    /**
     * Used only to stop and restart SyncService. It is kept for as long as the presenter lives.
     */
    private Context context;

    public DataManagerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void clearServerData() {
        // Asks the server to clear this user's data. A failure is shown through showClearError
        // while a view is attached. A success goes on to clearLocalData even with no view attached.
        RetrofitClient.getInstance().getApiService()
                .clearUserData()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    // The chain stops here, so clearLocalData never runs and the local data stays
                    // as it was.
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showClearError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(DataResult newUser) {
                        //清除数据，重新拉取所有数据，包括账本详情，记录详情
                        clearLocalData();
                    }

                    // super runs first so HttpResultObserver still sees the subscription. The
                    // presenter then takes it through addDisposable.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Tells the server that clearing has finished. The view hears back only on an HTTP success
     * whose body code is 200.
     */
    @Override
    public void reportDataCleared() {
        RetrofitClient.getInstance().getApiService()
                .uploadCleanDataSuccess()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<CleanData>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.d("DataManagerPresenter","uploadCleanDataSuccess onFailure:"+errorMsg);
                    }

                    @Override
                    protected void onSuccess(CleanData cleanData) {
                        if (isViewAttached()) {
                            // The body code is checked apart from the HTTP result. For example, a
                            // body code of 500 only logs "onSuccess error:500", and the view is
                            // not told.
                            if (cleanData.code==200) {
                                LogUtils.d("DataManagerPresenter","uploadCleanDataSuccess onSuccess");
                                getView().onClearReported();
                            }else {
                                LogUtils.d("DataManagerPresenter","uploadCleanDataSuccess onSuccess error:"+cleanData.code);
                            }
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
    public void resyncData() {
        // Sync is restarted here because clearLocalData stopped it. The two requests below run
        // independently: neither waits for the other, and the view is not told when they finish.
        SyncService.startSync(context, false, true);//触发同步个人信息
        //同步个人信息
        RetrofitClient.getInstance().getApiService()
                .getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {
                    @Override
                    protected void onSuccess(UserResultWrapper userResultWrapper) {
                        // The server's user is stored in the session, replacing the user that
                        // clearLocalData saved with an empty currency and a zero budget.
                        UserSession.saveUser(userResultWrapper.getUser());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    // A profile fetch failure is ignored, and the session keeps the cleared user.
                    @Override
                    protected void onFailure(String error) {
                    }
                });
        //同步币种
        RetrofitClient.getInstance().getApiService()
                .getAllCurrency()
                .flatMap(new Function<HttpResult<CurrencyWrapper>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResult<CurrencyWrapper> currencyResult) throws Exception {
                        // Currencies are cleared only on a successful response, before the new
                        // ones are written. A successful response with null data still clears the
                        // table and emits false, leaving it empty.
                        if (currencyResult != null && currencyResult.success) {
                            ManagerHolder.getCurrencyRepository().clearCurrencies();
                            if (currencyResult.data != null) {
                                CurrencyRepository currencyRepository = ManagerHolder.getCurrencyRepository();
                                return currencyRepository.updateCurrencyCommon(currencyResult.data.all, currencyResult.data.commons);
                            }
                        }
                        // Emits false rather than an error, so onSuccess runs for a failed
                        // response too.
                        return Observable.just(false);
                    }
                })
                .compose(RxSchedulers.<Boolean>applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.d("getAllCurrency", "onFailure:" + error);
                    }

                    // The emitted Boolean is not read; it is only logged.
                    @Override
                    protected void onSuccess(Boolean cancelled) {
                        LogUtils.d("getAllCurrency", "onSubscribe");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void clearAllData() {
        // Pushes with the scope "all". Only a successful push leads to clearServerData, so the server
        // is cleared only after local changes have been uploaded.
        SyncManager.getInstance().push("all", new PushCallback() {
            // The push failed before the server was touched, so nothing has been cleared and the
            // view shows the message.
            @Override
            public void onPushFail(String message) {
                if (isViewAttached()) {
                    getView().showClearError(message);
                }
            }

            @Override
            public void onPushSuccess(List<PushResultWrapper> pushResult) {
                clearServerData();
            }
        });
    }

    @Override
    public void clearLocalData() {
        // Sync is stopped before the local wipe. resyncData starts it again once the wipe has
        // fully succeeded.
        SyncService.stopSync(context);
        User user = UserSession.getCurrentUser();
        // The current currency is cleared because resyncData rebuilds the currency table. The user
        // is saved before any table is deleted.
        user.setCurrent_currency("");
        UserSession.saveUser(user);
        // Resets this user's chat background setting in the "global" preferences. For user id 42
        // the key is "chat_bg42".
        SpUtils.getInstance("global").putString("chat_bg" + UserSession.getUserId(), null);
        //清空所有数据
        addDisposable(Observable.zip(
                ManagerHolder.getRecordRepository().deleteRecordsByUser(UserSession.getUserId()),
                ManagerHolder.getInteractionStore().deleteByUserAsync(UserSession.getUserId()),
                ManagerHolder.getAccountRepository().deleteAccountsOfUserAsync(UserSession.getUserId()),
                ManagerHolder.getRecordTypeRepository().deleteByUserId(UserSession.getUserId()),
                ManagerHolder.getChatLogRepository().deleteChatLogsByUser(UserSession.getUserId()),
                // The budget has no table of its own: it lives on the user.
                Observable.fromCallable(() -> {
                    // Runs inside the zip on the io thread, after the user was already saved with
                    // an empty currency. The same user object is saved a second time, now with a
                    // zero budget.
                    user.setBudget(0);
                    UserSession.saveUser(user);
                    return true;
                }),
                new Function6<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3,
                                         Boolean aBoolean4, Boolean aBoolean5, Boolean aBoolean6) throws Exception {
                        // Every one of the six deletes must report true. If any reports false, the
                        // result is false, and the subscriber below skips resyncData without
                        // showing an error.
                        return aBoolean && aBoolean2 && aBoolean3 && aBoolean4 && aBoolean5 && aBoolean6;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        // On false, sync stays stopped, because resyncData is the only place that
                        // starts it again.
                        if (success) {
                            resyncData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from any of the six sources ends the zip. The remaining results
                        // are dropped, resyncData is not called, and sync stays stopped.
                        if (isViewAttached()) {
                            getView().showClearError(throwable.getMessage());
                        }
                    }
                }));
    }
}
