/*
 * Drives the add-friend screen with three flows. It fetches recommended friends by type, sends an
 * add-friend request that reports loading state and the row to remove, and reads the user's own
 * stars from the local star repository. Remote and local results are delivered through ioToMain,
 * and every callback that touches the view first checks isViewAttached, because results can arrive
 * after the view is gone. Each subscription is passed to addDisposable.
 */
package com.veltenor.note.ui.role.presenter;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.contract.AddFriendContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AddFriendPresenter extends MvpBasePresenter<AddFriendContract.AddFriendView> implements AddFriendContract.IPresenter {

    @Override
    public void loadFriends(int type) {
        RetrofitClient.getInstance().getApiService().getRecommendFriends(type)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RecommendFriendWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(RecommendFriendWrapper result) {
                        if (isViewAttached()) {
                            // Only the wrapper's list field reaches the view; the rest of the
                            // wrapper is not used here.
                            getView().showThemes(result.list);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    /**
     * Only kid is sent to the server. position is handed back to the view unchanged on success.
     */
    public void addFriend(int kid, int position) {
        RetrofitClient.getInstance().getApiService().addFriend(kid)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    // onSubscribe runs before the request is sent, so the loading state is shown
                    // first. Both onFailure and onSuccess call onUnloadData, which pairs the two
                    // calls for every request that starts.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (isViewAttached()) {
                            getView().onLoadData();
                        }

                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().onUnloadData();
                            // The failure message is shown only while the view is attached, unlike
                            // the other requests here, which toast errors whatever the view state.
                            ToastUtils.showMessage(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            // The row is removed before the loading state ends, so the list is
                            // already updated when the indicator goes away.
                            getView().removeFriendRequestRow(position);
                            getView().onUnloadData();
                        }
                    }

                });
    }

    @Override
    public void setSearchMode(boolean isMySearch) {
        // Only true does anything; false returns without touching the view, which keeps whatever
        // it already shows.
        if (!isMySearch) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<IFriend>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IFriend>> emitter) throws Exception {
                // listStars is read as a raw List and copied into an ArrayList<IFriend> so that it
                // fits the emitter's element type.
                List friends = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());

                // The emitter sends a single list and does not complete; the observer acts on that
                // one onNext.
                emitter.onNext(new ArrayList<IFriend>(friends));
            }
        }).compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<List<IFriend>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<IFriend> iFriends) {
                        if (isViewAttached()) {
                            getView().showFriends(iFriends);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });

    }
}
