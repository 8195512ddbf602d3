/*
 * Backs the group chat screen. It loads the user profile, the group members (stars), the first
 * notice and the online parameters, and it renames or leaves the group. Members are shown from the
 * local star repository first and then refreshed from the server. Renaming and leaving write to
 * the server before they change the local user and stars. The UserSession user and the star
 * repository are shared with the rest of the app, so several methods rewrite them as a side
 * effect. Every view update is guarded by isViewAttached, and every subscription here is passed to
 * addDisposable.
 */
package com.veltenor.note.ui.role.presenter;

import com.veltenor.note.bean.Notice;
import com.veltenor.note.bean.NoticeResultWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.event.TextEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.bean.StarWrapper;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.role.bean.DeleteMembersWrapper;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.ui.role.contract.GroupChatContract;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatPresenter extends MvpBasePresenter<GroupChatContract.GroupChatView> implements GroupChatContract.IPresenter {
    @Override
    public void loadUserInfo() {
        // Stores the fresh profile in UserSession without updating the view; failures are only
        // logged.
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.debug("getUserInfo", "getUserInfo error:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper data) {
                        User user = data.getUser();

                        UserSession.saveUser(user);
                    }
                });
    }

    @Override
    public void loadMembers() {
        // Members are shown in two stages. doOnNext shows the locally observed stars on the main
        // thread. The chain then moves back to IO to fetch the server list, save it and observe
        // the repository again, and that emission reaches onSuccess.
        ManagerHolder.getStarRepository().observeStars(UserSession.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<UStar>>() {
                    @Override
                    public void accept(List<UStar> stars) throws Exception {
                        if (isViewAttached()) {
                            getView().showMembers(stars);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<UStar>, ObservableSource<HttpResult<StarWrapper>>>() {
                    @Override
                    public ObservableSource<HttpResult<StarWrapper>> apply(List<UStar> stars) throws Exception {
                        return RetrofitClient.getInstance().getApiService().getUserStars();
                    }
                })
                .flatMap(new Function<HttpResult<StarWrapper>, ObservableSource<List<UStar>>>() {
                    @Override
                    public ObservableSource<List<UStar>> apply(HttpResult<StarWrapper> listHttpResult) throws Exception {
                        if (listHttpResult.success && listHttpResult.data != null) {
                            // The server list is saved only on success with data. Either way the
                            // repository is observed again, so a failed fetch still ends with the
                            // stored list.
                            ManagerHolder.getStarRepository().saveStars(listHttpResult.data.list);
                        }
                        // The observable returned here replaces the server result, and its lists
                        // are what onSuccess receives.
                        return ManagerHolder.getStarRepository().observeStars(UserSession.getUserId());
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<List<UStar>>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        // On any error in the chain, the members are read directly with
                        // listStarsSql, so the view still gets the stored list.
                        List<UStar> starsWrappers = ManagerHolder.getStarRepository().listStarsSql(UserSession.getUserId());

                        if (isViewAttached()) {
                            getView().showMembers(starsWrappers);
                        }

                        LogUtils.debug("getUserStars", "onFailure:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<UStar> starWrappers) {
                        // A null list is ignored, which leaves the members the view already shows.
                        if (starWrappers == null) {
                            return;
                        }

                        if (isViewAttached()) {
                            getView().showMembers(starWrappers);
                        }
                        LogUtils.debug("getUserStars", "onSuccess_Chat");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadNotice() {
        // Loads the notices and shows only the first one. On failure the error text is passed to
        // showError.
        RetrofitClient.getInstance().getApiService().getNotices()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<NoticeResultWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        // Errors go to showError on the view rather than to a toast, and they are
                        // dropped when no view is attached.
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(NoticeResultWrapper noticeWrapper) {
                        if (isViewAttached()) {
                            Notice notice;
                            // An empty item list yields a blank Notice, so showNotice gets a blank
                            // notice rather than none.
                            if (noticeWrapper.getItems().size() == 0) {
                                notice = new Notice();
                            } else {
                                notice = noticeWrapper.getItems().get(0);
                            }

                            getView().showNotice(notice);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                });
    }

    @Override
    public void saveGroupName(final String groupName) {
        // The server receives only chat_group_name. The local user changes only after the patch
        // succeeds, so a failed rename leaves the stored name untouched.
        Map<String, String> params = new HashMap<>();
        params.put("chat_group_name", groupName);

        RetrofitClient.getInstance().getApiService().patchUserInfo(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        // Rename failures show a warning toast whether or not a view is attached.
                        ToastUtils.showWarning(errorMsg);
                    }

                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        User user = UserSession.getCurrentUser();
                        // groupName is the captured argument, not a value taken from the response.
                        user.setChat_group_name(groupName);
                        UserSession.saveUser(user);
                        //通知聊天组更名
                        EventBusHelper.post(new TextEvent(groupName));

                        if (isViewAttached()) {
                            getView().showGroupNameSaved();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    /**
     * 退出记账群: every star still in the group chat goes off line on the server (the request that
     * removes members), the local stars and user follow, and the view closes the group.
     */
    @Override
    public void exitGroup() {
        // The member list is read and captured before the request, so onSuccess marks offline
        // exactly the stars that were sent.
        final List<UStar> members = ManagerHolder.getStarRepository().listStarsSql(UserSession.getUserId());
        StringBuilder autokids = new StringBuilder("[");
        for (UStar star : members) {
            // A comma is added only once the builder holds more than the opening bracket. For
            // autokids 4 and 9 the result is "[4,9]", and with no members it is "[]".
            autokids.append(autokids.length() > 1 ? "," : "").append(star.getAutokid());
        }
        // The id string goes to the same deleteMembers endpoint that the delete-member presenter
        // uses, so every stored member is sent in a single request.
        RetrofitClient.getInstance().getApiService().deleteMembers(autokids.append("]").toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DeleteMembersWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showError(errorMsg);
                    }

                    @Override
                    protected void onSuccess(DeleteMembersWrapper wrapper) {
                        // Members are marked offline and saved only after the server confirms, and
                        // before the chat log and group name update, which depends on the wrapper.
                        for (UStar star : members) {
                            star.setOn_line(0);
                        }
                        ManagerHolder.getStarRepository().saveStars(members);
                        // A null wrapper still marks the members offline and closes the group;
                        // only the chat logs and group name are skipped.
                        if (wrapper != null) {
                            ManagerHolder.getChatLogRepository().saveChatLogList(wrapper.lists);
                            User user = UserSession.getCurrentUser();
                            user.setChat_group_name(wrapper.chat_group_name);
                            UserSession.saveUser(user);
                        }
                        if (isViewAttached()) {
                            getView().showExitSuccess();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadOnlineStatus() {
        RetrofitClient.getInstance().getApiService().getStarOnlineParams()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<StarOnlineParam>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.debug("getOnlineParams", "onFailure:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(StarOnlineParam param) {
                        if (isViewAttached()) {
                            getView().showOnlineStatus(param);
                        }
                        // The parameters are cached as JSON under "online_param" plus the user id,
                        // even when no view is attached, so each user id gets its own entry.
                        SpUtils.getDefault().putString("online_param" + UserSession.getUserId(), JsonUtils.toJson(param));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
