/*
 * Receives the role intelligence response for RoleInfoPresenter and keeps the presenter and the
 * two filter flags that RoleListFilter reads. A response with roles starts a second observable
 * that filters them, and RoleListConsumer then delivers the result. Errors from that step go to
 * onFailure, which only logs.
 */
package com.veltenor.note.ui.login.presenter;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

class RoleIntelligenceSubscriber extends HttpResultObserver<RoleIntelligenceWrapper> {
    final RoleInfoPresenter presenter;
    final boolean filterExisting;
    final boolean fromRecord;
    RoleIntelligenceSubscriber(RoleInfoPresenter presenter,
                               boolean filterExisting, boolean fromRecord){
        this.presenter = presenter;
        this.filterExisting = filterExisting;
        this.fromRecord = fromRecord;
    }
    @Override
    protected void onSuccess(RoleIntelligenceWrapper data) {
        if (data == null || data.roles == null) {
            return;
        }
        // The inner subscription is added to the presenter's disposables; a null response or role
        // list ends here with no view callback.
        presenter.addDisposable(Observable.create(new RoleListFilter(this, data))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new RoleListConsumer(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onFailure(throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onFailure(String errorMsg) {
        LogUtils.error("RoleInfoPresenter", "onFailure:" + errorMsg);
    }

}
