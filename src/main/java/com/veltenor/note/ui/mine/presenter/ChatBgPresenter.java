/*
 * Manages chat backgrounds by fetching the server list, merging in the copy cached in SpUtils
 * under "chat_bg" plus the user id, and writing the merged list back; on a failed request the
 * cached list is shown instead. A custom background is set in two steps: uploadBg sends the file
 * through FileUploader and hands the URL and key to the view, which then calls setChatBg.
 * setChatBg registers the background with the server, stores it in UserSession and broadcasts it.
 * updateStar posts a star's fields and, when the server accepts, saves the star and the returned
 * chat logs locally.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.KeywordEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.StringHolder;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.ChatBg;
import com.veltenor.note.ui.mine.contract.ChatBgContract;
import com.veltenor.note.utils.IdUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改聊天背景
 */
public class ChatBgPresenter extends MvpBasePresenter<ChatBgContract.ChatBgView> implements ChatBgContract.IPresenter {

    @Override
    public void getChatBgList() {
        RetrofitClient.getInstance().getApiService()
                .getChatBgs()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<List<ChatBg>>() {
                    @Override
                    protected void onFailure(String error) {
                        if (isViewAttached()) {
                            // The cached list is read from the same per-user key that onSuccess
                            // writes, so an offline open shows the last list fetched successfully.
                            String localChatBgs = SpUtils.getInstance("global").getString("chat_bg" + UserSession.getUserId());
                            List<ChatBg> list = JsonUtils.parseList(localChatBgs, ChatBg.class);
                            getView().showChatBgList(JsonUtils.parseList(localChatBgs, ChatBg.class));
                        }
                    }

                    @Override
                    protected void onSuccess(List<ChatBg> data) {
                        if (isViewAttached()) {
                            // Only the leading entries are marked downloaded: with 8 items, i runs
                            // from 0 to 4, each of those is marked and the loop breaks after index
                            // 4, so five are marked; with 4 or fewer items, all are marked.
                            if (data != null && data.size() > 4) {
                                for (int i = 0; i < data.size(); i++) {
                                    ChatBg chatBg = data.get(i);
                                    chatBg.setDownloaded();
                                    if (i >= 4) {
                                        break;
                                    }
                                }
                            } else if (data != null) {
                                for (ChatBg chatBg : data) {
                                    chatBg.setDownloaded();
                                }
                            }
                            String localChatBgs = SpUtils.getInstance("global").getString("chat_bg" + UserSession.getUserId());
                            List<ChatBg> list = JsonUtils.parseList(localChatBgs, ChatBg.class);
                            // Cached entries replace the server entries that equals matches
                            // through indexOf; cached items absent from the server list are not
                            // added, so they drop out of the saved list.
                            if (data != null && list != null) { // 说明有本地的聊天背景
                                for (ChatBg chatBg : list) {
                                    int indexOf = data.indexOf(chatBg);
                                    if (indexOf != -1) {
                                        data.set(indexOf, chatBg);
                                    }
                                }
                            }
                            getView().showChatBgList(data);
                            // The merged list overwrites the cache, so the next failed request
                            // falls back to exactly this list.
                            SpUtils.getInstance("global").putString("chat_bg" + UserSession.getUserId(), JsonUtils.toJson(data));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void uploadBg(String filePath) {
        // The key is derived from the local path by IdUtils and stored under the background-image
        // folder of the remote storage.
        String key = IdUtils.buildFileKey(filePath);
        FileUploader.getInstance().upload(filePath, AppConstants.backgroundImageDir + key, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String message) {
                ToastUtils.showLong("未联网状态，无法同步聊天背景，请检查网络环境后再试");
                if (isViewAttached()) {
                    // On failure only the loading state is cleared; the view receives no URL and
                    // setChatBg is not reached.
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(String bigImg) {
                if (isViewAttached()) {
                    // The key is handed back with the URL so the view can pass it to setChatBg.
                    getView().onBgUploaded(bigImg, key);
                }
            }
        });
    }

    /**
     * position is not sent to the server; it only goes back to the view in onChatBgSet so the view
     * can mark the chosen item.
     */
    public void setChatBg(String imgSrc, String imgName, String thumbnailSrc, int position) {
        RetrofitClient.getInstance().getApiService()
                .uploadFile(imgSrc, imgName, thumbnailSrc)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<StringHolder>() {
                    @Override
                    protected void onFailure(String error) {
                        if (isViewAttached()) {
                            getView().showUploadError(error); // 上传失败
                        }
                        LogUtils.log("ChatBgPresenter", "uploadToQnServer error:" + error);
                    }

                    @Override
                    protected void onSuccess(StringHolder data) {
                        // The source is stored in the session before the KeywordEvent is posted
                        // and before the view is told, so EventBus subscribers see the new value
                        // in that order.
                        UserSession.setChatBgSrc(imgSrc, false);
                        EventBusHelper.post(new KeywordEvent(imgSrc));
                        // 上传成功
                        if (isViewAttached()) {
                            getView().onChatBgSet(position, imgSrc);
                        }
                        LogUtils.log("ChatBgPresenter", "uploadToQnServer success");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void updateStar(final UStar star) {
        // Numeric fields are sent through String.valueOf, while headimg, the nicknames and bg_img
        // are put into the map as the star returns them.
        Map<String, String> params = new HashMap<>();
        params.put("autokid", String.valueOf(star.getAutokid()));
        params.put("role_id", String.valueOf(star.getRole_id()));
        params.put("headimg", star.getHeadImg());
        params.put("star_nick", star.getStar_nick());
        params.put("self_nick", star.getSelf_nick());
        params.put("on_line", String.valueOf(star.getOn_line()));
        params.put("is_friend", String.valueOf(star.getIs_friend()));
        params.put("bg_img", star.getBg_img());
        RetrofitClient.getInstance().getApiService()
                .updateStar(params)
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(dataResultHttpResult -> {
                    // The star and the returned chat logs are saved only when both the HTTP result
                    // and the inner DataResult report success.
                    if (dataResultHttpResult.success && dataResultHttpResult.data != null && dataResultHttpResult.data.isSuccess()) {
                        ManagerHolder.getStarRepository().saveStar(star);
                        // The chat-log save runs as a separate subscription that is not passed to
                        // addDisposable, so it carries on independently of this screen.
                        ManagerHolder.getChatLogRepository().saveChatLogsRx(dataResultHttpResult.data.getLists())
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();
                    }
                })
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String error) {
                        if (isViewAttached()) {
                            getView().showStarBgError(error);
                        }
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        // A null result ends quietly, with neither view callback.
                        if (result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            if (isViewAttached()) {
                                getView().showStarResult(star, result);
                            }
                        } else {
                            // 同步背景图失败， 给与提示，不做其他处理
                            if (isViewAttached()) {
                                getView().showStarBgError(result.getMessage());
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

}
