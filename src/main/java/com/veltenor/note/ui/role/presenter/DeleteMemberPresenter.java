/*
 * Removes a set of stars from the user's group on the server and brings the local data in line.
 * deleteMembers builds a bracketed id string, sends it, and stores the returned chat logs and
 * group name. It then starts a separate fetch of the user's stars, which saves them and posts a
 * VoiceEvent. On success it reloads the profile through refreshUserInfo and hands the server
 * result, together with the original stars, to the view. The current user is read and written
 * through UserSession, so these steps change the session that the rest of the app reads.
 */
package com.veltenor.note.ui.role.presenter;

import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.event.VoiceEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.bean.StarWrapper;
import com.veltenor.note.ui.role.bean.DeleteMembersWrapper;
import com.veltenor.note.ui.role.contract.DeleteMemberContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class DeleteMemberPresenter extends MvpBasePresenter<DeleteMemberContract.DeleteMemberView> implements DeleteMemberContract.IPresenter {

    /**
     * Reloads the profile from the server and stores it in UserSession. Failures are only logged,
     * and nothing reaches the view.
     */
    public void refreshUserInfo() {
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.debug("getUserInfo", "onFailure:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper userWrapper) {
                        // A null wrapper leaves the stored user as it was.
                        if (userWrapper == null) {
                            return;
                        }

                        User user = userWrapper.getUser();
                        UserSession.saveUser(user);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void deleteMembers(final List<UStar> stars) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Builds the ids as a bracketed list. For autokids 3 and 7 the loop gives "[3,7,",
                // and deleting the last character before appending "]" yields "[3,7]".
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (UStar star : stars) {
                    sb.append(star.getAutokid()).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append("]");

                emitter.onNext(sb.toString());
            }
        }).flatMap(new Function<String, ObservableSource<HttpResult<DeleteMembersWrapper>>>() {
            @Override
            public ObservableSource<HttpResult<DeleteMembersWrapper>> apply(String delms) throws Exception {
                return RetrofitClient.getInstance().getApiService().deleteMembers(delms);
            }
        }).doOnNext(new Consumer<HttpResult<DeleteMembersWrapper>>() {
            @Override
            public void accept(HttpResult<DeleteMembersWrapper> deleteMembersWrapperHttpResult) throws Exception {
                // The chat logs and group name are saved only when the server reports success with
                // data. This happens inside the chain, before the result reaches the observer.
                if (deleteMembersWrapperHttpResult.success && deleteMembersWrapperHttpResult.data != null) {
                    ManagerHolder.getChatLogRepository().saveChatLogList(deleteMembersWrapperHttpResult.data.lists);
                    User user = UserSession.getCurrentUser();
                    user.setChat_group_name(deleteMembersWrapperHttpResult.data.chat_group_name);
                    UserSession.saveUser(user);
                }
            }
        }).doOnNext(new Consumer<HttpResult<DeleteMembersWrapper>>() {
            @Override
            public void accept(HttpResult<DeleteMembersWrapper> deleteMembersWrapperHttpResult) throws Exception {
                // This step runs for every result, whatever its success flag, and starts its own
                // star fetch. Its outcome neither delays nor changes what the observer below
                // receives.
                RetrofitClient.getInstance().getApiService().getUserStars()
                        .subscribe(new Consumer<HttpResult<StarWrapper>>() {
                            @Override
                            public void accept(HttpResult<StarWrapper> listHttpResult) throws Exception {
                                if (listHttpResult.success && listHttpResult.data != null) {
                                    // The VoiceEvent is posted only after the refreshed stars are
                                    // saved, so listeners that read the star repository see the
                                    // new list.
                                    ManagerHolder.getStarRepository().saveStars(listHttpResult.data.list);
                                    EventBusHelper.post(new VoiceEvent());
                                }
                            }
                        });
            }
        }).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DeleteMembersWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(DeleteMembersWrapper deleteMembersWrapper) {
                        // The profile reload starts before the view is told, and it runs whether
                        // or not the view is still attached.
                        refreshUserInfo();
                        if (isViewAttached()) {
                            // The view receives the same stars list that was passed in, alongside
                            // the server result.
                            getView().onDeleteResult(deleteMembersWrapper, stars);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
