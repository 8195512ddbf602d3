/*
 * Presenter for a contact chat view that does three jobs. It reads one contact's mails from the
 * local mail helper and hands the list to the view. It tells the server that a batch of starred
 * mails has been read, and only after that marks them read locally and posts a DismissEvent. It
 * also applies consumePower to a PowerLeft before showing it. Both Rx subscriptions are registered
 * through addDisposable, and every call into the view is guarded by isViewAttached.
 */
package com.veltenor.note.ui.record.presenter;

import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.event.DismissEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.DDMail;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.contract.ContactChatContract;
import com.veltenor.note.ui.record.helper.PowerLeftDialogs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ContactChatPresenter extends MvpBasePresenter<ContactChatContract.ContactChatView>
        implements ContactChatContract.IPresenter {

    /**
     * Because of SOURCE retention, uses of this annotation are dropped at compile time. The five
     * members are plain int constants numbered 1 to 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactChatType {
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
        int TYPE_FIVE = 5;
    }

    @Override
    public void selectPowerLeft(PowerLeft powerLeft, int side) {
        // The view receives the same PowerLeft instance that was passed to consumePower, so
        // whatever that call changes on the object is what gets shown.
        PowerLeftDialogs.consumePower(powerLeft, side);
        if (isViewAttached()) {
            getView().showPowerLeft(powerLeft);
        }
    }

    public void loadContactMails(String contactId) {
        // The query runs inside subscribe, so it executes only once the chain is subscribed, on
        // whatever scheduler ioToMain applies. An exception thrown by queryMails is routed by Rx
        // to the observer's error path instead of escaping here.
        Observable.create(new ObservableOnSubscribe<List<DDMail>>() {

            @Override
            public void subscribe(ObservableEmitter<List<DDMail>> e) throws Exception {
                e.onNext(ManagerHolder.getMailHelper().queryMails(contactId));
            }
        }).compose(RxSchedulers.<List<DDMail>>ioToMain())
                .subscribe(new LocalResultObserver<List<DDMail>>() {

                    @Override
                    protected void onSuccess(List<DDMail> t) {
                        if (isViewAttached()) {
                            getView().showDdMails(t);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering the Disposable with the base presenter ties this
                        // subscription to the presenter's own disposal handling, alongside its
                        // other subscriptions.
                        addDisposable(d);
                    }
                });
    }

    public void markStarMailsRead(String contactName, List<String> mailIds) {
        // Returning early on a null or empty list means no request is sent. It is also needed
        // because deleteCharAt on an empty builder would be called with -1 and throw.
        if (mailIds == null || mailIds.size() == 0) {
            return;
        }
        // Join the mail ids into a comma separated list
        StringBuilder builder = new StringBuilder();
        for (String id : mailIds) {
            builder.append(id);
            builder.append(",");
        }
        // This drops the trailing comma left by the loop: ["a", "b"] builds "a,b," and is sent as
        // "a,b".
        builder.deleteCharAt(builder.length() - 1);
        RetrofitClient.getInstance().getApiService().readStarMail(builder.toString())
                .compose(RxSchedulers.<HttpResult<Void>>ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    protected void onSuccess(Void t) {
                        // Local read flags change only after the server call succeeds, so a failed
                        // request leaves local state untouched. The dismiss event follows the
                        // local update.
                        ManagerHolder.getMailHelper().markMailsRead(mailIds);
                        EventBusHelper.post(new DismissEvent());
                        LogUtils.log("ContactListPresenter", "readStarMail onSuccess");
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.log("ContactListPresenter", "readStarMail error:" + msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
