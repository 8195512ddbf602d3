/*
 * Requests the character list for one site from the API service and passes it to the attached
 * add-friend view. The presenter keeps no state of its own. Each call starts an independent
 * request whose subscription goes to the base presenter through addDisposable.
 */
package com.veltenor.note.ui.role.presenter;

import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.ui.role.bean.CharacterWrapper;
import com.veltenor.note.ui.role.contract.AddFriendNewContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class AddFriendNewPresenter extends MvpBasePresenter<AddFriendNewContract.AddFriendNewView> implements AddFriendNewContract.IPresenter {

    @Override
    public void getCharacterList(int requestSite) {
        // Fetches the characters for the request site. Errors are toasted even when no view is attached, but
        // results reach the view only while it is attached.
        RetrofitClient.getInstance().getApiService().getCharacters(requestSite)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<CharacterWrapper>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<CharacterWrapper> characterWrappers) {
                        if (isViewAttached()) {
                            getView().showCharacters(characterWrappers);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passing the Disposable to addDisposable lets the base presenter track
                        // this request alongside its other subscriptions.
                        addDisposable(d);
                    }
                });
    }
}
