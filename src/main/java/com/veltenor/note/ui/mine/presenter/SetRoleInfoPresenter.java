/*
 * Saves a role (star) chosen by the user and refreshes the cached account afterwards. saveRoleInfo
 * checks the star's head image: an empty value or an http url goes straight to saveStarInfo, while
 * a local path is first uploaded by uploadStarHeadImage. That method writes the result into the
 * star and calls saveRoleInfo again. saveStarInfo posts the star, starts a silent
 * loadUserInfo(false) as the response arrives, and on success shows the star and stores it with
 * its chat logs. loadUserInfo with isFirstIn true feeds the view; with false it only updates the
 * stored user, using the gender given to the constructor.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.contract.SetRoleInfoContract;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.bean.UStarWrapper;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.IdUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：设置角色姓名信息
 */

public class SetRoleInfoPresenter extends MvpBasePresenter<SetRoleInfoContract.SetRoleInfoView>
        implements SetRoleInfoContract.IPresenter {

    /**
     * Applied to the user stored by loadUserInfo(false), replacing the gender in the server
     * response.
     */
    private int gender;

    public SetRoleInfoPresenter(int gender) {
        this.gender = gender;
    }

    /**
     * The save response is not inspected, and any emitted response starts the refresh.
     */
    private void reloadUserInfo(HttpResult httpResult) throws Exception {
        loadUserInfo(false);
    }


    private void saveStarInfo(final UStarTransParams uStarTransParams) {
        if (uStarTransParams == null || uStarTransParams.getStar() == null) {
            return;
        }
        UStar star = uStarTransParams.getStar();
        // The star is sent with on_line and is_friend forced to 1.
        star.setOn_line(1);
        star.setIs_friend(1);
        Map<String, String> map = new HashMap<>();
        map.put("star_info", JsonUtils.toJson(star));
        // Missing values fall back to label_id "" and share_img "0"; a present share_img is sent
        // as its toString.
        map.put("label_id", uStarTransParams.getLabelId() == null ? "" : uStarTransParams.getLabelId());
        map.put("share_img", uStarTransParams.getShare_img() == null ? "0" : uStarTransParams.getShare_img().toString());
        RetrofitClient.getInstance().getApiService()
                .saveStar(map)
                .doOnNext(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult o) throws Exception {
                        reloadUserInfo(o);
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UStarWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().showRoleError(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(UStarWrapper uStarWrapper) {
                        if (uStarWrapper == null) {
                            return;
                        }
                        // Local storing sits inside the view check, so if the view has detached,
                        // the star, the chat group name and the chat logs are not saved.
                        if (isViewAttached()) {
                            getView().showStar(uStarWrapper.uStar);
                            User user1 = UserSession.getCurrentUser();
                            if (user1 != null) {
                                user1.setChat_group_name(uStarWrapper.chat_group_name);
                                UserSession.saveUser(user1);
                            }
                            ManagerHolder.getStarRepository().saveStar(uStarWrapper.uStar);
                            ManagerHolder.getChatLogRepository().saveChatLogsRx(uStarWrapper.lists).subscribe();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void uploadStarHeadImage(final UStarTransParams uStarTransParams, final User user) {
        if (uStarTransParams == null || uStarTransParams.getStar() == null) {
            return;
        }
        final UStar star = uStarTransParams.getStar();
        String headImg = star.getHeadImg();
        // The remote path is avatarDir plus a hash of the local path.
        FileUploader.getInstance().upload(headImg, AppConstants.avatarDir + IdUtils.hash(headImg), new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String msg) {
                // A failed upload clears the head image, so the second pass through saveRoleInfo
                // takes the empty-image branch and saves the star without an avatar.
                star.setHeadimg("");
                saveRoleInfo(uStarTransParams, user);
            }

            @Override
            public void onSuccess(String headImgKey) {
                // The uploaded key replaces the local path before saveRoleInfo runs again with the
                // same params.
                star.setHeadimg(headImgKey);
                saveRoleInfo(uStarTransParams, user);
            }
        });
    }

    @Override
    public void saveRoleInfo(final UStarTransParams uStarTransParams, final User user) {
        if (uStarTransParams == null || uStarTransParams.getStar() == null) {
            return;
        }
        String headImg = uStarTransParams.getStar().getHeadImg();
        if (TextUtils.isEmpty(headImg)) {
            saveStarInfo(uStarTransParams);
            return;
        }
        // An http url counts as already uploaded and is sent as is.
        if (AccountTextUtils.isHttpUrl(headImg)) {
            saveStarInfo(uStarTransParams);
            return;
        }
        uploadStarHeadImage(uStarTransParams, user);
    }

    @Override
    public void loadUserInfo(final boolean isFirstIn) {
        RetrofitClient.getInstance().getApiService()
                .getUserInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        // Errors reach the view only on the first load; background refreshes fail
                        // silently.
                        if (isViewAttached() && isFirstIn) {
                            getView().showUserInfoError(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper userResultWrapper) {
                        if (isViewAttached() && isFirstIn) {
                            getView().showUserResult(userResultWrapper);
                        }
                        // Background refresh stores the fetched user with the presenter's gender
                        // instead of the server's.
                        if (!isFirstIn) {
                            if (userResultWrapper != null) {
                                User user = userResultWrapper.getUser();
                                if (user != null) {
                                    user.setGender(gender);
                                    UserSession.saveUser(user);
                                }
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    @Override
    public void updateUser(User user) {
        // Only gender is sent, and the other fields of user are ignored; success does nothing,
        // while failure is shown through showSaveError.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("gender", (user.getGender() + ""));
        RetrofitClient.getInstance().getApiService().patchUserInfo(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onSuccess(DataResult dataResult) {

                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().showSaveError(msg);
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
