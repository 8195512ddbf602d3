/*
 * Uploads a batch of emoticon images to a photo-wall category and skips images the server already
 * holds. uploadPhotos or uploadPublicPhotos record the mode and category, then
 * filterExistingEmoticons asks the server which hashes it knows. Matches uploaded by the current
 * user keep their server url, and all matches leave the pending list. uploadPendingPhotos uploads
 * the remaining local files one by one. After each item settles it calls submitEmoticons, which
 * posts the list only once every item in the batch has been counted. The counters and
 * selfEmoticons are shared by all callbacks of one batch and are reset when a batch starts.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.ui.mine.contract.PhotoWallContract;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.IdUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述：照片墙
 */

public class PhotoWallPresenter extends MvpBasePresenter<PhotoWallContract.PhotoWallView>
        implements PhotoWallContract.IPresenter {
    /**
     * Server-known items that the current user uploaded; submitEmoticons appends them to the list
     * it posts.
     */
    private List<EmoticonBean> selfEmoticons = new ArrayList<>();
    /**
     * selfCount counts items settled for the current user (matched as own, skipped, uploaded or
     * failed), otherCount counts matches uploaded by another user, and totalCount is the batch
     * size; submitEmoticons proceeds only when selfCount + otherCount equals totalCount.
     */
    private int selfCount;
    private int otherCount;
    private int totalCount;

    private static final int MODE_PUBLIC = 0;
    private static final int MODE_OWNER = 1;

    /**
     * Chooses the key that submitEmoticons sends: MODE_OWNER sends categoryKey and MODE_PUBLIC
     * sends "0"; each public entry point sets it before a batch starts.
     */
    private int mode = MODE_PUBLIC;
    private int categoryId = 0;
    private String categoryKey = "0";

    /**
     * 过滤使用中的表情包
     *
     * @param emoticonBeans
     */
    private void filterExistingEmoticons(final List<EmoticonBean> emoticonBeans) {
        // The fields are reused by every batch, so without this reset counts left from an earlier
        // batch would break the completion check in submitEmoticons.
        selfCount = 0;
        otherCount = 0;
        totalCount = emoticonBeans.size();
        selfEmoticons.clear();
        // Only hashes go to queryEmoticons, so the server's answer is matched back to the input
        // items by hash.
        List<String> keyList = new ArrayList<>();
        for (EmoticonBean emoticonBean : emoticonBeans) {
            keyList.add(emoticonBean.hash);
        }
        String json = JsonUtils.toJson(keyList);
        RetrofitClient.getInstance().getApiService().queryEmoticons(json)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onFailure(String msg) {
                        // A failed check logs and shows the current count. Nothing is uploaded.
                        LogUtils.debug("TAG", "MSG = " + msg);
                        if (isViewAttached()) {
                            getView().showPhotoCount(selfCount);
                        }
                    }

                    @Override
                    protected void onSuccess(List<EmoticonBean> emoticonBeanList) {
                        // Each input item whose hash matches a returned bean is removed, so only
                        // items unknown to the server remain; repeated input hashes are all
                        // removed and each is counted. Example: with 5 items, where the server
                        // knows one uploaded by this user and one by another, selfCount becomes 1,
                        // otherCount becomes 1 and 3 items go on to upload.
                        for (EmoticonBean bean : emoticonBeanList) {
                            Iterator<EmoticonBean> iterator = emoticonBeans.iterator();
                            while (iterator.hasNext()) {
                                EmoticonBean emoticonBean = iterator.next();
                                if (TextUtils.equals(emoticonBean.hash, bean.hash)) {
                                    // Only the user's own matches take the server url and are
                                    // posted again; matches by other users count toward completion
                                    // but are never sent.
                                    if (bean.upload_user == UserSession.getUserId()) {
                                        selfCount++;
                                        emoticonBean.url = bean.url;
                                        selfEmoticons.add(emoticonBean);
                                    } else {
                                        otherCount++;
                                    }
                                    iterator.remove();
                                }
                            }
                        }
                        LogUtils.debug("TAG", "过滤后的数据= " + emoticonBeanList.size());
                        // The same list instance, now holding only unknown items, is handed on;
                        // submitEmoticons later adds the own matches to it.
                        uploadPendingPhotos(emoticonBeans);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void submitEmoticons(List<EmoticonBean> emoticonBeans) {
        LogUtils.debug("TAG", "allCount = " + totalCount + " selfCount=" + selfCount + " othreCount=" + otherCount);
        // Every path calls this method after raising a counter, and only the call that brings the
        // sum up to totalCount gets through. Continuing the example, the 3 pending items raise
        // selfCount from 1 to 4, and 4 + 1 = 5 posts the list once.
        if (totalCount == selfCount + otherCount) {
            // Own server-known items are merged back in so they are posted with the new ones; null
            // entries and entries whose url fails AccountTextUtils.isHttpUrl are then dropped
            // before serialising.
            emoticonBeans.addAll(selfEmoticons);
            Iterator<EmoticonBean> iterator = emoticonBeans.iterator();
            while (iterator.hasNext()) {
                EmoticonBean bean = iterator.next();
                if ((bean == null) || (!AccountTextUtils.isHttpUrl(bean.url))) {
                    iterator.remove();
                }
            }
            String json = JsonUtils.toJson(emoticonBeans);
            if (MODE_OWNER == mode) {
                submitWallPhotosForOwner(json);
            } else {
                submitWallPhotosDefault(json);
            }
        }

    }

    /**
     * Posts the batch under categoryKey and categoryId; success and failure both end by showing
     * selfCount, and the response list is not used.
     */
    private void submitWallPhotosForOwner(String json) {
        RetrofitClient.getInstance().getApiService().addEmoticons(
                categoryKey, categoryId, json
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().showPhotoCount(selfCount);
                        }
                    }

                    @Override
                    protected void onSuccess(List<EmoticonBean> emoticonBeans) {
                        if (isViewAttached()) {
                            getView().showPhotoCount(selfCount);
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
     * Same request as submitWallPhotosForOwner, but the key is always "0".
     */
    private void submitWallPhotosDefault(String json) {
        RetrofitClient.getInstance().getApiService().addEmoticons("0", categoryId, json
        ).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().showPhotoCount(selfCount);
                        }
                    }

                    @Override
                    protected void onSuccess(List<EmoticonBean> emoticonBeans) {
                        if (isViewAttached()) {
                            getView().showPhotoCount(selfCount);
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
     * 上传自己的图片
     *
     * @param emoticonBeans
     */
    private void uploadPendingPhotos(final List<EmoticonBean> emoticonBeans) {
        // When nothing is left to upload, own server-known items are still submitted, and the gate
        // passes because every item was matched; with no own items there is nothing to post and
        // only the count is shown.
        if (emoticonBeans.size() == 0) {
            if (selfEmoticons.size() != 0) {
                submitEmoticons(emoticonBeans);
            } else {
                if (isViewAttached()) {
                    getView().showPhotoCount(selfCount);
                }
            }
            return;
        }
        // Each item adds one to selfCount whether it is skipped, uploaded or fails, so the gate is
        // reached once every upload has called back.
        final int pendingCount = emoticonBeans.size();
        for (int i = 0; i < pendingCount; i++) {
            LogUtils.debug("TAG", "I = " + i);
            final EmoticonBean emoticonBean = emoticonBeans.get(i);
            // An empty url or an http url needs no upload; the item is counted at once, and the
            // gate checked here passes only if this is the last item to settle.
            if ((TextUtils.isEmpty(emoticonBean.url)) || (AccountTextUtils.isHttpUrl(emoticonBean.url))) {
                selfCount++;
                submitEmoticons(emoticonBeans);
                continue;
            }
            // The remote path is recordDir plus a hash of the local path. On success the item's
            // url becomes the returned key; on failure the url is left as it was for the isHttpUrl
            // filter in submitEmoticons.
            FileUploader.getInstance().upload(emoticonBean.url, AppConstants.recordDir + IdUtils.hash(emoticonBean.url),
                    new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String key) {
                            LogUtils.debug("TAG", "key  = " + key);
                            emoticonBean.url = key;
                            selfCount++;
                            submitEmoticons(emoticonBeans);
                        }

                        @Override
                        public void onFailure(String msg) {
                            LogUtils.debug("TAG", "msg = " + msg);
                            selfCount++;
                            submitEmoticons(emoticonBeans);
                        }
                    });
        }
    }

    @Override
    public void uploadPhotos(final String key, final int id, final List<EmoticonBean> emoticonBeans) {
        // Owner key and id stay in the fields until the next entry call overwrites them.
        mode = MODE_OWNER;
        categoryId = id;
        categoryKey = key;
        filterExistingEmoticons(emoticonBeans);
    }

    @Override
    public void uploadPublicPhotos(final int categoryId, final List<EmoticonBean> emoticonBeans) {
        // categoryKey is not read in public mode, because submitWallPhotosDefault sends "0"
        // itself.
        mode = MODE_PUBLIC;
        this.categoryId = categoryId;
        categoryKey = "0";

        filterExistingEmoticons(emoticonBeans);
    }
}
