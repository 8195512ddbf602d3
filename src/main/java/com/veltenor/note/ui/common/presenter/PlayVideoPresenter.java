/*
 * Loads data for a video-playing view: a stored chat log from the local chat log repository, and a
 * signature fetched by key from the remote API. Both requests go through ioToMain and hand their
 * subscriptions to addDisposable. They deliver results only while a view is attached, so a result
 * that arrives after the view detaches is dropped.
 */
package com.veltenor.note.ui.common.presenter;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.common.contract.PlayVideoContract;
import com.veltenor.note.ui.train.bean.SignatureWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class PlayVideoPresenter extends MvpBasePresenter<PlayVideoContract.PlayVideoView> implements PlayVideoContract.IPresenter {


    /**
     * A null chat log is ignored. Otherwise the stored copy is found by the given log's user id
     * and chat uuid and passed to showChatLog, and lookup errors appear as an error toast.
     */
    public void loadChatLog(final ChatLog chatLog) {
        if (chatLog == null) return;
        Observable.create(new ObservableOnSubscribe<ChatLog>() {
            @Override
            public void subscribe(ObservableEmitter<ChatLog> emitter) throws Exception {
                // Only onNext is emitted, never onComplete, so the stream stays open until it is
                // disposed. If the stored copy is missing (null), RxJava 2 turns that emission into an
                // onError.
                emitter.onNext(ManagerHolder.getChatLogRepository().findFirstChatLogByUserUuid(chatLog.getUser_id(), chatLog.getChat_uuid()));
            }
        })
                .compose(RxSchedulers.<ChatLog>ioToMain())
                .subscribe(new LocalResultObserver<ChatLog>() {
                    @Override
                    protected void onFailure(String error) {
                        ToastUtils.showError(error);
                    }

                    @Override
                    protected void onSuccess(ChatLog chatLog) {
                        // This chatLog is the stored copy returned by the lookup, and it shadows
                        // the method argument.
                        if (isViewAttached()) {
                            getView().showChatLog(chatLog);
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
     * Fetches the signature for the given key through the Retrofit API service. Unlike
     * loadChatLog, a failure here is only logged, and no message is shown to the user.
     */
    public void loadSignature(String key) {
        RetrofitClient.getInstance().getApiService()
                .getSignature(key)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<SignatureWrapper>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.info("PhotoViewDialog", "onFailure:" + error);
                    }

                    @Override
                    protected void onSuccess(SignatureWrapper signatureWrapper) {
                        if (isViewAttached()) {
                            getView().showSignature(signatureWrapper);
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
