/*
 * Loads the data behind the mine screen and pushes it to MineFragmentView: local dot state from
 * the DotHelper, the email dot from the MailHelper, and server data such as user info, medals, ad
 * assistant pay, mail and message counts. The local dot chains subscribe on the io scheduler and
 * observe on the Android main thread, while the server chains go through
 * RxSchedulers.applySchedulers. Each dot is named by an integer type that is passed to observeDot
 * and handed back unchanged as the second argument of showDot, so the view can tell the results
 * apart. refreshData runs several of these loads at once. loadSpecialDot, loadDDMail, resetDotTwo
 * and clickDot run only when the caller invokes them.
 */
package com.veltenor.note.ui.mine.presenter;

import android.util.Log;

import com.veltenor.note.bean.DDMailWrapper;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.mine.bean.EmailDot;
import com.veltenor.note.ui.mine.bean.MedalsWrapper;
import com.veltenor.note.ui.mine.bean.MessageBean;
import com.veltenor.note.ui.mine.bean.MessageNum;
import com.veltenor.note.ui.mine.contract.MineFragmentContract;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Presenter for the mine screen. Every callback checks isViewAttached before touching the view,
 * because a response can arrive after the view is gone. Every subscription except the one in
 * clickDot is passed to addDisposable.
 */
public class MineFragmentPresenter extends MvpBasePresenter<MineFragmentContract.MineFragmentView> implements MineFragmentContract.IPresenter  {

    @Override
    public void loadDots() {
    }

    /**
     * This calls getAdAssistantPay with an empty string argument. The
     * result goes to showAdAssistantPay and the error text goes to showAdAssistantPayError.
     */
    @Override
    public void loadAdAssistantPay() {
        RetrofitClient.getInstance().getApiService().getAdAssistantPay("")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AdAssistantPayWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showAdAssistantPayError(message);
                        }
                    }

                    @Override
                    protected void onSuccess(AdAssistantPayWrapper data) {
                        if (isViewAttached()) {
                            getView().showAdAssistantPay(data);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * 刷新红点、邮件红点和消息数据
     */
    @Override
    public void refreshData() {

        // When offline, the method returns before any subscription is made, so no showDot,
        // showEmailDot, showMessageNum, showRedDot or showMessageBean call happens and the view
        // keeps whatever it showed before.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        //更新红点
        ManagerHolder.getDotHelper()
                .observeDot(6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalResultObserver<DotEntity>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            // A failed read reaches the view as showDot(null, 6), so showDot must
                            // accept a null entity. The chains for types 1, 2, 5 and 8 below
                            // follow the same null-on-failure rule.
                            getView().showDot(null, 6);
                        }
                    }

                    @Override
                    protected void onSuccess(DotEntity data) {
                        if (isViewAttached()) {
                            getView().showDot(data, 6);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });


        // The chains for types 1 and 2 repeat the type-6 chain. The integer is both the query key
        // and the second argument of showDot, so a new type needs the same number in both places,
        // including the onFailure branch.
        ManagerHolder.getDotHelper()
                .observeDot(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalResultObserver<DotEntity>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showDot(null, 1);
                        }
                    }

                    @Override
                    protected void onSuccess(DotEntity data) {
                        if (isViewAttached()) {
                            getView().showDot(data, 1);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });


        ManagerHolder.getDotHelper()
                .observeDot(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalResultObserver<DotEntity>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showDot(null, 2);
                        }
                    }

                    @Override
                    protected void onSuccess(DotEntity data) {
                        if (isViewAttached()) {
                            getView().showDot(data, 2);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });


        // Read once per refreshData call and captured by both filters below, so a change to the
        // config takes effect only at the next refresh.
        final boolean emailDotEnabled = AppConfig.getInstance().isEmailDotEnabled();
        //更新邮件红点
        ManagerHolder.getMailHelper()
                .observeEmailDot()
                .filter(new Predicate<EmailDot>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull EmailDot emailDot) throws Exception {
                        // When disabled, every EmailDot is dropped here and showEmailDot is never
                        // called. Errors pass through filter unchanged, so onEmailDotError can
                        // still fire.
                        return emailDotEnabled;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<EmailDot>() {

                    @Override
                    protected void onFailure(String message) {
                        // The error message is also logged below even when no view is attached.
                        if (isViewAttached()) {
                            // An error in the email stream is reported through onEmailDotError, not
                            // showEmailDot.
                            getView().onEmailDotError(message);
                        }

                        LogUtils.d("MineFragmentPresenter", "onFailure :" + message);
                    }

                    @Override
                    protected void onSuccess(EmailDot data) {
                        if (isViewAttached()) {
                            LogUtils.d("MailCountSize", "获取叨叨记账邮件:" + data);

                            getView().showEmailDot(data);
                        }
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });

        // Each chain in this method is its own subscription on the io scheduler, so the type-5
        // result can reach showDot before or after the earlier types, whatever the order in the
        // code.
        ManagerHolder.getDotHelper()
                .observeDot(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalResultObserver<DotEntity>() {

                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showDot(null, 5);
                        }
                    }

                    @Override
                    protected void onSuccess(DotEntity data) {
                        if (isViewAttached()) {
                            getView().showDot(data, 5);
                        }
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });


        //一次获取所有消息
        Observable.zip(ManagerHolder.getDotHelper()
                        .observeDotList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),

                RetrofitClient.getInstance().getApiService().getMessageNum()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<HttpResult<MessageNum>>() {
                            // showMessageNum runs as a side effect as soon as this response
                            // arrives, before and apart from the zip result. The view can get the
                            // count even when the combined MessageBean never comes.
                            @Override
                            public void accept(HttpResult<MessageNum> data) {
                                if (isViewAttached()) {
                                    getView().showMessageNum(data.data);
                                }
                            }
                        }),

                        RetrofitClient.getInstance().getApiService().getRedDot()

                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<HttpResult<DotEntity>>() {

                                    // In the same way, showRedDot receives the server dot as soon
                                    // as this request emits, apart from the zip result.
                                    @Override
                                    public void accept(HttpResult<DotEntity> data) {
                                        if (isViewAttached()) {
                                            getView().showRedDot(data.data);
                                        }
                                    }
                                }),

                        ManagerHolder.getMailHelper()
                                .observeEmailDot()
                                .filter(new Predicate<EmailDot>() {
                                    @Override
                                    public boolean test(@io.reactivex.annotations.NonNull EmailDot emailDot) throws Exception {
                                        // With emailDotEnabled false this source emits nothing.
                                        // Zip emits only after each of its four sources has
                                        // produced an item, so in that case showMessageBean is
                                        // never called, while showMessageNum and showRedDot still
                                        // are.
                                        return emailDotEnabled;
                                    }
                                })
                                .compose(RxSchedulers.applySchedulers())
                                .doOnNext(new Consumer<EmailDot>() {
                                    @Override
                                    public void accept(EmailDot emailDot) throws Exception {
                                        LogUtils.d("MailCountSize","observable4:"+emailDot);
                                    }
                                }),

                        new Function4<List<DotEntity>, HttpResult<MessageNum>, HttpResult<DotEntity>, EmailDot, MessageBean>() {
                            // Called once for each set of items, pairing the first item of every
                            // source, then the second, and so on. If any source errors, the zip
                            // errors and onFailure below runs.
                            @Override
                            public MessageBean apply(@io.reactivex.annotations.NonNull List<DotEntity> dotEntities,
                                                     @io.reactivex.annotations.NonNull HttpResult<MessageNum> result,
                                                     @io.reactivex.annotations.NonNull HttpResult<DotEntity> result2,
                                                     @io.reactivex.annotations.NonNull EmailDot emailDot) throws Exception {

                                LogUtils.d("MailCountSize10","zip:"+emailDot+"  isYouth:"+UserSession.getCurrentUser().is_teen_mode());

                                // Any one of the four terms sets hasMessage. Example: two local
                                // dots, teen mode on, unread_total_message_num_v2 of 0, style of 0
                                // and emailDot.showDot() true give false, because teen mode
                                // cancels both local terms. The same inputs with an unread count
                                // of 3 give true, since the server terms count in every mode.
                                boolean hasMessage;
                                //青少年模式下不计本地红点和邮件红点
                                hasMessage = (dotEntities.size() > 0 && !UserSession.getCurrentUser().is_teen_mode())
                                        || result.data.unread_total_message_num_v2 > 0
                                        || result2.data.style != 0
                                        || (emailDot.showDot() && !UserSession.getCurrentUser().is_teen_mode());

                                // Only the server message counts go into the bean. The dot list,
                                // the red dot and the email dot affect only the flag.
                                return new MessageBean(hasMessage, result.data);
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalResultObserver<MessageBean>() {
                    @Override
                    protected void onFailure(String message) {
                        // An error only logs and makes no view call, so the view keeps its
                        // previous message state.
                        LogUtils.e("TAG", "ERROR = " + message);
                    }

                    @Override
                    protected void onSuccess(MessageBean data) {
                        if (isViewAttached()){
                            getView().showMessageBean(data);
                        }
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Fetches the user info. Failure text goes to showUserInfoError and success goes to showUserInfo.
     */
    @Override
    public void loadUserInfo() {
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showUserInfoError(message);
                        }
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper data) {
                        if (isViewAttached()) {
                            getView().showUserInfo(data);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * A failure shows a toast rather than calling a view method, but still only while the view is
     * attached. A success passes just the medal list taken from the wrapper.
     */
    @Override
    public void loadMedals() {
        RetrofitClient.getInstance().getApiService().getMedals()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<MedalsWrapper>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    protected void onSuccess(MedalsWrapper data) {
                        if (isViewAttached()) {
                            getView().showMedals(data.getMedals());
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * Reads a per-user flag: the key ends with the current user id, so each account on the device
     * has its own entry in the "global" preferences. A missing entry counts as false.
     */
    public void checkHuaZhuanFirstClick(){

        boolean isHuaZhuanHomeFirstClick = SpUtils.getInstance("global")
                .getBoolean("hua_zhuan_first_click" + UserSession.getUserId(), false);

        // This method only reads the flag and never writes it, so each call sets the style to
        // "new" again until the stored value for this user's key becomes true.
        if (!isHuaZhuanHomeFirstClick){
            ManagerHolder.getHuaZhuanManager().setDotStyle("new");
        }
    }



    /**
     * Same pattern as the dot chains in refreshData, for type 8. refreshData does not call it, so
     * the caller must trigger it separately.
     */
    public void loadSpecialDot() {

        ManagerHolder.getDotHelper()
                .observeDot(8)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalResultObserver<DotEntity>() {
                    @Override
                    protected void onFailure(String message) {
                        if (isViewAttached()) {
                            getView().showDot(null, 8);
                        }
                    }

                    @Override
                    protected void onSuccess(DotEntity data) {

                        if (isViewAttached()) {
                            getView().showDot(data, 8);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    public void loadDDMail(){
        // All local mail is deleted inside create, so the deletion runs when the chain is
        // subscribed and always comes before the request made in flatMap, whatever the outcome of
        // that request.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                ManagerHolder.getMailHelper()
                        .deleteAll();

                // The single true value only triggers the flatMap and is not read there.
                emitter.onNext(true);

            }
        }).flatMap(new Function<Boolean, ObservableSource<HttpResult<DDMailWrapper>>>() {
            @Override
            public ObservableSource<HttpResult<DDMailWrapper>> apply(Boolean aBoolean) throws Exception {
                return RetrofitClient.getInstance().getApiService().getDDMail();
            }
        })
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(new Consumer<HttpResult<DDMailWrapper>>() {
                    @Override
                    public void accept(HttpResult<DDMailWrapper> wrapperHttpResult) throws Exception {

                        // Storage is updated only for a successful response whose data is not
                        // null. Otherwise nothing is saved, and the observer below decides between
                        // success and failure.
                        if (wrapperHttpResult!= null && wrapperHttpResult.success && wrapperHttpResult.data!= null){

                            DDMailWrapper wrapper = wrapperHttpResult.data;

                            ManagerHolder.getMailHelper()
                                    .saveMailTexts(wrapper.pointText, wrapper.futureText, wrapper.futureLastTime);

                            // saveMails runs as a separate subscription with no callbacks, so the
                            // observer below does not wait for it to finish, and a save error is
                            // not reported anywhere.
                            ManagerHolder.getMailHelper()
                                    .saveMails(wrapper.list)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribe();
                        }

                    }
                }).subscribe(new HttpResultObserver<DDMailWrapper>() {
            @Override
            protected void onFailure(String message) {
                if (isViewAttached()){

                    // On failure the view gets null, so showMailWrapper must handle a null
                    // wrapper.
                    getView().showMailWrapper(null);
                }
            }

            @Override
            protected void onSuccess(DDMailWrapper data) {

                if (isViewAttached()){
                    getView().showMailWrapper(data);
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
     * 重置类型为 2 的红点
     */
    public void resetDotTwo() {

        // Works only on local state: no request is sent, unlike clickDot, and the view is not told
        // to redraw.
        DotEntity entity = ManagerHolder.getDotHelper().getDot(2);
        ManagerHolder.getDotHelper().clearDot(entity);
    }




    @Override
    public void clickDot(int dotType) {

        // The DotEntity returned by the server becomes the new local state through updateDot. A
        // failure only logs, so the local dot stays as it was. Neither callback touches the view,
        // so no isViewAttached check is needed.
        RetrofitClient.getInstance().getApiService().clickDot(dotType).compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DotEntity>() {
                    @Override
                    protected void onFailure(String message) {
                        Log.d("MineFragmentPresenter", "clickMyDot onFailure:"+message);
                    }

                    @Override
                    protected void onSuccess(DotEntity data) {
                        Log.d("MineFragmentPresenter", "clickMyDot onSuccess");
                        // 更新红点状态
                        ManagerHolder.getDotHelper().updateDot(data);
                    }
                });
    }

}
