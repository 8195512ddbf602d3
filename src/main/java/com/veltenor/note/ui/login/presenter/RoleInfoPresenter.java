/*
 * Loads data for the role info screen and saves a chosen star to the current user's list.
 * uploadHeadImgAndSave first makes sure the star's head image is a remote path. submitTransfer
 * then looks for a matching local star: without one, saveStarRemote creates it on the server; with
 * one, a merged clone goes through transferStar. On a successful save, both paths copy the
 * returned chat group name into the stored user, save the star locally and store the returned chat
 * logs before the view callback runs. loadData, requestGoodNight and loadRoleIntelligence only
 * fetch data for the view.
 */
package com.veltenor.note.ui.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.veltenor.note.bean.Notice;
import com.veltenor.note.bean.NoticeResultWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.AvatarHelper;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.contract.RoleInfoContract;
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.bean.UStarWrapper;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.ValueFormatter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RoleInfoPresenter extends MvpBasePresenter<RoleInfoContract.RoleInfoView>
        implements RoleInfoContract.IPresenter {

    /**
     * Fetches VIP service status for the view; failures are ignored and the view gets no callback.
     */
    @Override
    public void loadData() {
        RetrofitClient.getInstance().getApiService().getVipOpenServiceStatus()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<VipOpenServiceStatus>() {

                    @Override
                    protected void onSuccess(VipOpenServiceStatus data) {
                        if (isViewAttached()) {
                            getView().onVipStatus(data);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Fetches the notice for one role and hands the view a non-null Notice, using an empty one
     * when the response or its notice is null. Failures produce no callback.
     */
    @Override
    public void requestGoodNight(String autokid) {
        // An empty or "0" autokid means nothing is selected, so no notice is requested.
        if (TextUtils.isEmpty(autokid) || TextUtils.equals("0",autokid)) {
            return;
        }
        RetrofitClient.getInstance().getApiService().getRoleNotice(autokid)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<NoticeResultWrapper>() {

                    @Override
                    protected void onSuccess(NoticeResultWrapper data) {
                        if (isViewAttached()) {
                            Notice notice;
                            if (data != null && data.notice != null){
                                notice = data.notice;
                            }else{
                                notice = new Notice();
                            }
                            getView().onNoticeLoaded(notice);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }


                });
    }
    /**
     * Refreshes the stored user from the server without calling the view. A null wrapper leaves
     * the stored user as it is, and failures are only logged.
     */
    public void loadUserInfo() {
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UserResultWrapper>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.error("getUserInfo", "onFailure:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(UserResultWrapper data) {
                        if (data == null){
                            return;
                        }
                        UserSession.saveUser(data.getUser());
                    }
                });
    }
    /**
     * 转移到我的角色
     */
    @Override
    public void transferStar(UStar star, String label_id,boolean delete) {
        // Builds the form map from the star's fields. saveStarNoLabel passes a null label_id,
        // which goes through formatText like the other text fields.
        Map<String, String> map = new HashMap<>();
        map.put("autokid", ValueFormatter.formatText(star.getAutokid()));
        map.put("role_id", ValueFormatter.formatNumber(star.getRole_id()));
        map.put("headimg", ValueFormatter.formatText(star.getHeadImg()));
        map.put("star_nick", ValueFormatter.formatText(star.getStar_nick()));
        map.put("self_nick", ValueFormatter.formatText(star.getSelf_nick()));
        map.put("on_line", ValueFormatter.formatNumber(star.getOn_line()));
        map.put("is_friend", ValueFormatter.formatNumber(star.getIs_friend()));
        map.put("bg_img", ValueFormatter.formatText(star.getBg_img()));
        map.put("is_top", ValueFormatter.formatNumber(star.getIs_top()));
        map.put("label_id", ValueFormatter.formatText(label_id));
        RetrofitClient.getInstance().getApiService().updateStar(map)
                .doOnNext(new Consumer<HttpResult<DataResult>>() {
                    @Override
                    public void accept(HttpResult<DataResult> result) throws Exception {
                        loadUserInfo();
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .doOnNext(new Consumer<HttpResult<DataResult>>() {
                    @Override
                    public void accept(HttpResult<DataResult> result) throws Exception {
                        if (result.success && result.data != null && result.data.isSuccess()){
                            User user = UserSession.getCurrentUser();
                            user.setChat_group_name(result.data.getChat_group_name());
                            UserSession.saveUser(user);
                            ManagerHolder.getStarRepository().saveStar(star);
                            ManagerHolder.getChatLogRepository().saveChatLogsRx(result.data.getLists())
                                    .compose(RxSchedulers.ioToMain())
                                    .subscribe();
                        }
                    }
                })
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            getView().showError(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        if (data == null){
                            return;
                        }
                        // A DataResult that reports failure shows its own message; on success the
                        // caller's delete flag is passed back unchanged.
                        if (data.isSuccess()) {
                            if (isViewAttached()) {
                                getView().onStarUpdated(star, data,delete);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().showError(data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * 保存到用户的角色列表
     */
    public void saveStarRemote(UStarTransParams tParams,boolean fromRecord) {
        // The whole star is sent as JSON under star_info. share_img falls back to "0" when absent;
        // otherwise its toString value is sent.
        Map<String, String> map = new HashMap<>();
        map.put("star_info",JsonUtils.toJson(tParams.getStar()));
        map.put("label_id", ValueFormatter.formatText(tParams.getLabelId()));
        if (tParams.getShare_img() == null){
            map.put("share_img", "0");
        }else{
            map.put("share_img",tParams.getShare_img().toString());
        }
        RetrofitClient.getInstance().getApiService().saveStar(map)
                .doOnNext(new Consumer<HttpResult<UStarWrapper>>() {
                    @Override
                    public void accept(HttpResult<UStarWrapper> result) throws Exception {
                        if (result.success && result.data != null){

                            User user= UserSession.getCurrentUser();
                            user.setChat_group_name(result.data.chat_group_name);
                            UserSession.saveUser(user);
                            ManagerHolder.getStarRepository().saveStar(result.data.uStar);
                            ManagerHolder.getChatLogRepository().saveChatLogsRx(result.data.lists)
                                    .subscribe();
                        }
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<UStarWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()){
                            getView().showMessage(errorMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(UStarWrapper data) {
                        if (data == null){
                            return;
                        }
                        if (isViewAttached()){
                            getView().onStarLoaded(data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });

    }

    /**
     * Handles three head image cases. An http URL skips the upload and goes straight to
     * submitTransfer; an empty value is replaced by a generated avatar file; anything else is
     * taken as a local file to upload. Example: headImg "" and star_name "Mira" give the letter
     * "M", then an avatar file from AvatarHelper, an upload, and submitTransfer with the uploaded
     * path.
     */
    public void uploadHeadImgAndSave(Context context,UStarTransParams tParams){

        if (tParams == null){
            return;
        }
        UStar star = tParams.getStar();
        String headImg = star.getHeadImg();
        if (AccountTextUtils.isHttpUrl(headImg)){
            submitTransfer(tParams);
            return;
        }
        if (TextUtils.isEmpty(headImg)){
            String name = "";
            // The emptiness check guarantees at least one character for substring(0, 1); a missing
            // name leaves name empty.
            if (tParams.getStar().getStar_name() != null && !TextUtils.isEmpty(tParams.getStar().getStar_name())) {
                name = tParams.getStar().getStar_name().substring(0, 1);
            }
            headImg = AvatarHelper.INSTANCE.saveAvatarToFile(context, name);
        }
        // The remote name is the avatar directory plus a name generated from the local path.
        FileUploader.getInstance().upload(headImg, AppConstants.avatarDir + IdUtils.generateName(headImg), new FileUploader.UploadCallback() {

            @Override
            public void onSuccess(String path) {
                star.setHeadimg(path);
                submitTransfer(tParams);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showWarning(error);
                star.setHeadimg("");
                submitTransfer(tParams);
            }
        });
    }

    /**
     * Both this and saveStarWithLabel route to transferStar with delete false; they differ only in
     * the label id.
     */
    public void saveStarNoLabel(UStar star) {
        transferStar(star, null,false);
    }

    public void saveStarWithLabel(UStar star, String label_id) {
        transferStar(star, label_id,false);
    }

    @Override
    public void updateStar(String headImg, UStar star,boolean syncToServer) {
        // Uploads the avatar. On success with syncToServer, the star is saved without a label;
        // otherwise only hideLoading is called and nothing is saved. On failure an error is shown
        // and nothing is saved.
        FileUploader.getInstance().upload(headImg, AppConstants.avatarDir + IdUtils.generateName(headImg), new FileUploader.UploadCallback() {

            @Override
            public void onSuccess(String path) {
                star.setHeadimg(path);
                if (syncToServer){
                    saveStarNoLabel(star);
                }else{
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showError(error);
            }
        });

    }

    /**
     * Looks up a star with the same key and value for the current user to decide between creating
     * and updating.
     */
    @Override
    public void submitTransfer(UStarTransParams tParams) {
        UStar niceStar = tParams.getStar();
        UStar localStar = ManagerHolder.getStarRepository().findFriendByTypeAndUser(
                niceStar.getKey(),
                niceStar.getValue(),
                UserSession.getUserId());
        // New star: it is marked online and friend before the server creates it through
        // saveStarRemote.
        if (localStar == null){
            niceStar.setOn_line(1);
            niceStar.setIs_friend(1);
            saveStarRemote(tParams,tParams.getEnterType().isFromRecord());
        }else{
            // Existing star: the clone keeps local fields such as autokid, bg_img and is_top, and
            // takes role id, nicknames, head image, name and character from the incoming star. It
            // is then saved with the label id through transferStar.
            UStar targetStar = localStar.clone();
            targetStar.setRole_id(niceStar.getRole_id());
            targetStar.setStar_nick(niceStar.getStar_nick());
            targetStar.setSelf_nick(niceStar.getSelf_nick());
            targetStar.setHeadimg(niceStar.getHeadImg());
            targetStar.setStar_name(niceStar.getStar_name());
            targetStar.setOn_line(1);
            targetStar.setIs_friend(1);
            targetStar.setBg_img(targetStar.getBg_img());
            targetStar.setIs_top(targetStar.getIs_top());
            targetStar.setStar_character(niceStar.getStar_character());
            saveStarWithLabel(targetStar,tParams.getLabelId());
        }
    }


    /**
     * When filterExisting is set, fromRecord picks which local star list the filter compares
     * against; the whole chain runs in RoleIntelligenceSubscriber.
     */
    public void loadRoleIntelligence(int starId,boolean filterExisting,boolean fromRecord){
        RetrofitClient.getInstance().getApiService().getRoleIntelligence(starId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new RoleIntelligenceSubscriber(this,filterExisting,fromRecord));
    }

}
