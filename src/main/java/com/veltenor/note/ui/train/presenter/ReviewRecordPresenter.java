package com.veltenor.note.ui.train.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.helper.EmoticonsCache;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.record.bean.EmoticonsCategory;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.ReviewApplyGuardStarBean;
import com.veltenor.note.ui.train.bean.ReviewCheckModifyBean;
import com.veltenor.note.ui.train.bean.ReviewMissionSubmitWrapper;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewRecordWrapper;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.StickerMission;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.contract.ReviewRecordContract;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.library.utils.UrlUtils;
import com.veltenor.note.widget.ImageUtils;
import com.qiniu.android.utils.Etag;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View calls are made only after isViewAttached() in most handlers, so results that arrive after
 * the view detaches are dropped rather than delivered to a missing view.
 */
public class ReviewRecordPresenter extends MvpBasePresenter<ReviewRecordContract
        .View2> implements ReviewRecordContract.IPresenter {

    /**
     * Current page of review records. It starts at 1 and is reset by toggleSelectAll(true).
     */
    private int page = 1;

    /**
     * Sent with page on every getReviewRecords call, so each page request asks for 20 records.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Emoticon cache read by loadEmoticonPageData for refresh. init does not use this field and
     * asks ManagerHolder for the cache again.
     */
    private EmoticonsCache dataManager = ManagerHolder.getEmoticonsCache();
    /**
     * Items of the current additional-content batch that have not yet finished. uploadPlusImages
     * and uploadAllPlusContent set it to the list size, and each item's finishing path decrements
     * it; whichever decrement brings it to zero completes the batch. It is a single field, so both
     * batch flows and every item in them read and write the same counter.
     */
    int pendingUploadCount = 0;

    @Override
    public void toggleSelectAll(boolean selectAll) {
        // true starts over at page 1, and false moves to the next page, e.g. page 2 becomes 3. The
        // page changes before the request is sent, so it stays advanced even if that request
        // fails.
        if (selectAll) {
            page = 1;
        } else {
            page++;
        }

        // The view receives the whole wrapper for the requested page, and load errors go to
        // onRecordListLoadFailed with the server message.
        RetrofitClient.getInstance().getApiService().getReviewRecords
                (page, PAGE_SIZE).compose(RxSchedulers.ioToMain()).subscribe(new
                HttpResultObserver<ReviewRecordWrapper>() {
            @Override
            protected void onSuccess(ReviewRecordWrapper reviewRecordWrapper) {
                if (isViewAttached()) {
                    getView().showRecordList(reviewRecordWrapper);
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (isViewAttached()) {
                    getView().onRecordListLoadFailed(msg);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Hands the subscription to addDisposable together with the presenter's other
                // requests.
                addDisposable(d);
            }
        });
    }

    @Override
    public void requestRecordDetail(int mRecordId) {
        // Loads one record and shows it. Failures are ignored, so the view keeps what it showed
        // before. handleMissionSubmitResult and handleCheckModifyResult also call this to reload
        // the record after certain result codes.
        RetrofitClient.getInstance().getApiService().getRecord(mRecordId).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<ReviewRecord>() {
                    @Override
                    protected void onSuccess(ReviewRecord record) {
                        if (isViewAttached()) {
                            getView().showRecord(record);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }


    @Override
    public void uploadImage(final String path, final int index, ReviewRecord.ImageInfoBean imageInfo,
                   final ImageIdCallback
                           callback) {
        // The catch covers the IOException that hashing a local file can throw. In that case
        // neither ImageIdCallback method is called.
        try {
            // A path that is already a network URL needs no upload and ends with onFinish. A local
            // path is hashed and queried, and ends with onImageId once an id is known.
            if (UrlUtils.isNetworkUrl(path)) {
                callback.onFinish();
            } else {//没有上传过的话
                queryOrUploadEmoticonWithImageId(path, imageInfo, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void applyReview(ReviewRecord record, CompletionCallback callback) {
        // Main content first: the additional items start only when the main step's FinishCallback
        // fires. The batch callback is handed on to uploadPlusImages unchanged.
        uploadMainContent(record.content, record.mainImageInfo, () -> {
            //主语料处理完成,准备上传附加语料内容
            uploadPlusImages(record, callback);
        });
    }

    /**
     * Starts every additional item of an applyReview run. Audio and image items decrement
     * pendingUploadCount either synchronously, when nothing needs uploading, or later from their
     * upload and submit handlers.
     */
    private void uploadPlusImages(ReviewRecord record, CompletionCallback callback) {
        List<ReviewRecord.ContentPlusBean> contentPlus = record.contentPlus;
        LogUtils.d("TAG", "主语料图片上传成功,准备上传附加语料图片");
        // An empty list completes at once without touching pendingUploadCount.
        if (contentPlus.size() == 0) {
            callback.onFinish();
        } else {
            // The counter is set before any item starts, because items that need no upload
            // decrement it synchronously inside the loop below.
            pendingUploadCount = contentPlus.size();
            for (int i = 0; i < contentPlus.size(); i++) {
                ReviewRecord.ContentPlusBean content = contentPlus.get(i);
                // Audio items go to uploadAudioWithCallback. Every other item is treated as a
                // possible image and paired with the plusImageInfo entry whose key is its position
                // i.
                if (content.isAudio()) {
                    uploadAudioWithCallback(i, contentPlus.get(i), callback);
                } else {
                    uploadPlusContentWithCompletion(i, contentPlus.get(i), record.plusImageInfo.get
                            (i), callback);
                }
            }
            // If every item finished synchronously, for example three text items taking the count
            // 3→2→1→0, no asynchronous handler is left to see zero, so the batch callback fires
            // here.
            if (pendingUploadCount == 0 && callback != null) {
                callback.onFinish();
            }
        }
    }


    @Override
    public void init() {
        // Reads the cached emoticon categories inside the create block, which runs through
        // ioToMain. A null list becomes an error whose message is toasted, and a non-null list is
        // shown.
        Observable.create((ObservableOnSubscribe<List<EmoticonsCategory>>) emitter -> {

            List<EmoticonsCategory> emoticonsCategoryList = ManagerHolder.getEmoticonsCache()
                    .getCategories();
            if (emoticonsCategoryList == null) {
                emitter.onError(new Throwable("加载话题失败"));
                return;
            }
            emitter.onNext(emoticonsCategoryList);
            emitter.onComplete();

        }).compose(RxSchedulers.ioToMain()).subscribe(new LocalResultObserver<List<EmoticonsCategory>>() {
            @Override
            protected void onFailure(String msg) {
                if (isViewAttached()) {
                    ToastUtils.showToast(msg, false);
                }
            }

            @Override
            protected void onSuccess(List<EmoticonsCategory> categories) {
                // The null check repeats the emitter's guard; categories reach the view only when
                // the view is still attached.
                if (isViewAttached() && categories != null) {
                    getView().showCategories(categories);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void refresh() {
        // Loads one batch of emoticon pages from dataManager through ioToMain and passes the list
        // to onEmoticonListLoaded.
        addDisposable(Observable.create((ObservableOnSubscribe<List>) emitter ->
                        loadEmoticonPageData(emitter))
                .compose(RxSchedulers.ioToMain()).subscribe(list -> onEmoticonListLoaded(list)));
    }


    @Override
    public void subscribeStar(int starId) {
        // Submits a task for starId. Success tells the view the star is subscribed, and a failure
        // message is toasted without checking the view.
        RetrofitClient.getInstance().getApiService().submitTask(starId).compose(RxSchedulers.ioToMain()).subscribe
                (new HttpResultObserver<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            getView().showStarSubscribed();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * Callback flavour of the main-content step used by applyReview. Only image or gif content
     * with an img_src value is a candidate for upload; other content ends at once with onFinish.
     */
    private void uploadMainContent(ReviewRecord.ContentBean content, ReviewRecord
            .ImageInfoBean mainImageInfo, final FinishCallback callback) {
        if (content != null && !TextUtils.isEmpty(content.content) && content.isImageOrGif()) {
            //只有图片,gif类型需要 走完if流程 其他类型直接返回
            String picContent = content.content;
            // A plain text check before JSON parsing: content such as {"img_src":"/sdcard/a.png"}
            // goes on, while content without that key finishes at once.
            if (!picContent.contains("img_src")) {
                //不包含图片url 不需要上传
                callback.onFinish();
                return;
            }
            String path = null;
            try {
                // Invalid JSON or a missing img_src key throws JSONException, which is printed and
                // leaves path null, so the empty check below ends the step.
                JSONObject jsonObject = new JSONObject(picContent);
                path = jsonObject.getString("img_src");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(path)) {
                callback.onFinish();
                updateCopyright(mainImageInfo, path);
                return;
            }
            if (UrlUtils.isNetworkUrl(path)) {
                callback.onFinish();
                updateCopyright(mainImageInfo, path);
                return;
            }
            //path非空
            try {
                // A local file is hashed and queried via ImageUploadSubscriber. The catch covers
                // the hashing IOException and still finishes the step, so applyReview goes on to
                // the additional items.
                uploadEmoticonWithFinish(path, mainImageInfo, callback);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFinish();
            }
        } else {
            //不是图片类型 直接返回
            callback.onFinish();
        }
    }

    /**
     * Runs the main-content upload and all additional-content uploads side by side and waits for
     * both through zip. Every completion path in uploadMainContentObservable and
     * uploadAllPlusContent emits true, including failed uploads. onMediaUploaded is therefore reached
     * once both sides have finished.
     */
    @Override
    public void reviewRecord(ReviewRecord record, int reviewStatus) {
        ReviewRecord.ContentBean content = record.content;
        List<ReviewRecord.ContentPlusBean> contentPlus = record.contentPlus;
        //调用两个接口 都返回true 就是全部成功
        Observable.zip(uploadMainContentObservable(content, record.mainImageInfo),
                uploadAllPlusContentObservable(contentPlus, record.plusImageInfo),
                (aBoolean, aBoolean2) -> aBoolean && aBoolean2

        ).compose(RxSchedulers.ioToMain()).subscribe(new LocalResultObserver<Boolean>() {
            @Override
            protected void onFailure(String msg) {
                ToastUtils.showToast(msg, false);
            }

            @Override
            protected void onSuccess(Boolean status) {
                // Both sources shown here emit only true, so the upload-failed branch is not
                // reached by them. An exception thrown inside either create block arrives in
                // onFailure instead and is toasted.
                if (status && isViewAttached()) {
                    getView().onMediaUploaded(reviewStatus);
                } else if (isViewAttached()) {
                    getView().showUploadResult("上传失败");
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }


    @Override
    public void submitFullRecord(int spdc, int id, long time, int
            rstatus, final String content, final int dimTextQuiz, final int extraApply, final
                  String revCommon, final String retcon1, final String retcon2, final String
                          retcon3, final String retcon4, final String retcon5, final String retcon6) {
        // Sends the whole review form in one call. handleMissionSubmitResult dispatches the
        // result, with spdc passed as the record id to reload. Errors are only logged.
        addDisposable(RetrofitClient.getInstance().getApiService().submitReviewMission(spdc, id, time, rstatus,
                content,
                dimTextQuiz, extraApply, revCommon, retcon1, retcon2, retcon3, retcon4, retcon5,
                retcon6).compose
                (RxSchedulers.ioToMain()).subscribe(wrapper -> {
            handleMissionSubmitResult(spdc, wrapper);
        }, throwable -> {
            LogUtils.d("TAG", "E = " + throwable.getMessage());
        }));
    }


    @Override
    public void cancelSubmit() {
        // Fetches a string-to-string field map and hands it to showFields. Failures are ignored.
        // Unlike most requests here, this subscription is not passed to addDisposable.
        RetrofitClient.getInstance().getApiService().getFields().compose(RxSchedulers.ioToMain()).subscribe(new
                HttpResultObserver<Map<String, String>>() {
                    @Override
                    protected void onSuccess(Map<String, String> map) {
                        if (isViewAttached()) {
                            getView().showFields(map);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }

    @Override
    public void setEditable(boolean from) {
        // Loads the review star list. The boolean argument is passed unchanged to showStarList
        // with the result, and failures are shown in a dialog.
        RetrofitClient.getInstance().getApiService().getReviewStars()
                .compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<ReviewStarWrapper>() {

            @Override
            protected void onSuccess(ReviewStarWrapper wrapper) {
                if (isViewAttached()) {
                    getView().showStarList(wrapper, from);
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (isViewAttached()) {
                    getView().showDialog(msg);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void stop() {
        // Fetches the TrainDaoDao wrapper for the view. A failure message becomes a view toast
        // only while the view is attached.
        RetrofitClient.getInstance().getApiService().getTrainDaoDao()
                .compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<TrainDaoDaoWrapper>() {
            @Override
            protected void onSuccess(TrainDaoDaoWrapper trainDaoDaoWrapper) {
                if (isViewAttached()) {
                    getView().showTrainDaoDao(trainDaoDaoWrapper);
                }
            }

            @Override
            protected void onFailure(String msg) {
                if (isViewAttached()) {
                    getView().showToast(msg);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void report(int recordId, String reason) {
        // Reports recordId with the given reason. Both outcomes are shown with ToastUtils and
        // never reach the view, so no attachment check is made.
        RetrofitClient.getInstance().getApiService().reportRecord(recordId, reason).compose(RxSchedulers.ioToMain())
                .subscribe
                        (new HttpResultObserver<Void>() {
                            @Override
                            protected void onSuccess(Void aVoid) {
                                ToastUtils.show("举报成功!");
                            }

                            @Override
                            protected void onFailure(String msg) {
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                addDisposable(d);
                            }
                        });
    }


    /**
     * Removes the signature for the image at path. On success orgCopyright becomes "", so a later
     * updateCopyright sees no difference while editCopyright is also "" and sends nothing.
     */
    public void cancelCopyright(String path, ReviewRecord.ImageInfoBean imageInfo) {
        Log.e("TAG", "取消署名  ");
        RetrofitClient.getInstance().getApiService().cancelCopyright(path, 1).compose(RxSchedulers.ioToMain()).subscribe
                (new HttpResultObserver<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        imageInfo.orgCopyright = "";
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }
                });
    }

    @Override
    public void resignGuardStar(int starId) {
        // Sends markRecord for starId. On success the view is told this star was resigned; the
        // DataResult body is not read.
        RetrofitClient.getInstance().getApiService().markRecord(starId).compose(RxSchedulers.ioToMain()).subscribe
                (new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        if (isViewAttached()) {
                            getView().showGuardStarResigned(starId);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void requestStickerMission() {
        // Loads the sticker mission and shows it when the view is attached.
        RetrofitClient.getInstance().getApiService().getStickerMission().compose(RxSchedulers.ioToMain()).subscribe(new
                HttpResultObserver<StickerMission>() {
                    @Override
                    protected void onSuccess(StickerMission stickerMission) {
                        if (isViewAttached()) {
                            getView().showStickerMission(stickerMission);
                        }
                    }

                    // On failure the view dismisses its loading dialog and the message is shown as
                    // a toast.
                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().onStickerMissionLoadFailed();
                        }
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void submitScore(int recordId, final int score, int now, int yesterday, int
            serial) {
        // Sends the score with now, yesterday and serial. On success the view shows the score
        // value that was sent, not anything taken from the Boolean response.
        RetrofitClient.getInstance().getApiService().scoreRecord(recordId, score, now, yesterday, serial)
                .compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<Boolean>() {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                if (isViewAttached()) {
                    getView().showScore(score);
                }
            }

            @Override
            protected void onFailure(String msg) {
                // The message is toasted regardless of the view, and the view is then told to
                // finish if it is still attached.
                ToastUtils.show(msg);
                if (isViewAttached()) {
                    getView().showFinish();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    @Override
    public void applyGuardStar(final int starId) {
        // On success starId is passed back to the view together with the response bean. Failures
        // go to showErrorMessage.
        RetrofitClient.getInstance().getApiService().applyGuardStar(starId).compose(RxSchedulers.ioToMain()).subscribe
                (new HttpResultObserver<ReviewApplyGuardStarBean>() {

                    @Override
                    protected void onSuccess(ReviewApplyGuardStarBean applyGuardStarBean) {
                        if (isViewAttached()) {
                            getView().showGuardStar(starId, applyGuardStarBean);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            getView().showErrorMessage(msg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    public void signOnBehalf(String trueSign, final String sign, final int index) {
        Log.e("TAG", "帮助别人署名 = " + trueSign + " nick = " + sign);
        RetrofitClient.getInstance().getApiService().signOnBehalf(trueSign, sign, 1).compose(RxSchedulers.ioToMain
                ()).subscribe(new HttpResultObserver<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                if (isViewAttached()) {
                    getView().showCopyrightSigned(sign, index);
                }
            }

            @Override
            protected void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }


    /**
     * Runs inside refresh's create block and emits the cache's result for the fixed arguments 1
     * and 10 as a single item, then completes.
     */
    private void loadEmoticonPageData(ObservableEmitter<List> emitter) throws
            Exception {
        emitter.onNext(dataManager.getEmoticonPages(1, 10));
        emitter.onComplete();
    }

    /**
     * Receives refresh's list after ioToMain and drops it when the view is gone.
     */
    private void onEmoticonListLoaded(List list) throws Exception {
        if (isViewAttached()) {
            getView().showEmoticonLists(list);
        }
    }

    /**
     * Maps a mission submit result to the view. Nothing is shown once the view has detached.
     */
    private void handleMissionSubmitResult(int recordId, ReviewMissionSubmitWrapper wrapper)
            throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // Codes 2001 to 2003 show the status and reload the record, and 2004 to 2006 only show the
        // status. Any other code is read through success, so an unsuccessful result with another
        // code shows nothing.
        switch (wrapper.err_code) {
            case 2001:
            case 2002:
            case 2003:
                getView().showSubmitStatus(wrapper.err_code, wrapper.message);
                requestRecordDetail(recordId);
                break;
            case 2004:
            case 2005:
            case 2006:
                getView().showSubmitStatus(wrapper.err_code, wrapper.message);
                break;
            default:
                // For example, an err_code outside the listed ones with success set and
                // auditChoose 2 shows the result and then calls requestRecordDetail(recordId); any
                // other auditChoose only shows the result.
                if (wrapper.success) {
                    getView().showSubmitResult(wrapper.reviewMissionSubmitBean);
                    if (2 == wrapper
                            .reviewMissionSubmitBean.auditChoose) {
                        requestRecordDetail(recordId);
                    }
                }
        }
    }

    /**
     * Maps a check-modify result. Success shows the remaining count from data.check.
     */
    private void handleCheckModifyResult(int recordId, ReviewCheckModifyBean checkModify) throws
            Exception {
        if (!isViewAttached()) {
            return;
        }
        if (checkModify.success) {
            getView().showRemainCount(checkModify.data.check);
        } else {
            // On failure, 2001 to 2003 show the status and reload the record, 2004 and 2005 only
            // show the status, and any other code shows nothing.
            switch (checkModify.errCode) {
                case 2001:
                case 2002:
                case 2003:
                    getView().showSubmitStatus(checkModify.errCode, checkModify.message);
                    requestRecordDetail(recordId);
                    break;
                case 2004:
                    getView().showSubmitStatus(checkModify.errCode, checkModify.message);
                    break;
                case 2005:
                    getView().showSubmitStatus(checkModify.errCode, checkModify.message);
                    break;
            }

        }

    }

    @Override
    public void saveImageInfo(ReviewRecord.ImageInfoBean bean, String url) {
        // An empty or null editCopyright means the signature was removed, so it is cancelled for
        // url. Otherwise editCopyright is signed for url.
        if (TextUtils.isEmpty(bean.editCopyright)) {
            //取消签名
            cancelCopyright(url, bean);
        } else {
            RetrofitClient.getInstance().getApiService().signCopyright(bean.editCopyright, "", "", "", url, 1,
                    "", 1).compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<DataResult>() {
                @Override
                protected void onSuccess(DataResult dataResult) {
                    // The original takes the edited value, so the two are equal and
                    // updateCopyright stops resending. On failure orgCopyright is unchanged, and
                    // the next updateCopyright call sends the request again.
                    bean.orgCopyright = bean.editCopyright;
                }

                @Override
                protected void onFailure(String msg) {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    addDisposable(d);
                }
            });
        }
    }


    /**
     * The two outcomes of uploadImage: onFinish when no upload was needed, and onImageId with
     * the server's image id otherwise.
     */
    public interface ImageIdCallback {
        void onFinish();

        void onImageId(int id);
    }

    /**
     * Single-shot completion for the main-content step of applyReview, called from
     * uploadMainContent, ImageUploadSubscriber and submitEmoticonWithFinish.
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Completion of a whole applyReview run. It is called right away for an empty additional list,
     * and otherwise only by the handler whose decrement brings pendingUploadCount to zero.
     */
    public interface CompletionCallback {
        void onFinish();
    }


    @Override
    public void checkModify(int ruleId, int missionId, long mtime, int missionType) {
        // Asks whether the mission may still be modified. The result goes to
        // handleCheckModifyResult with missionId as the record to reload, and errors are ignored.
        addDisposable(RetrofitClient.getInstance().getApiService().checkModify(ruleId, missionId, mtime, missionType)
                .compose
                        (RxSchedulers.ioToMain()).subscribe(wrapper -> {
            handleCheckModifyResult(missionId, wrapper);
        }, throwable -> {

        }));
    }

    /**
     * It only queries and never uploads: on a hash hit it emits the stored URL, and on a miss it
     * emits "". The upload is the second source in uploadMainImage's concat.
     */
    private void queryOrUploadEmoticon(final String path, ReviewRecord.ImageInfoBean bean,
                                       ObservableEmitter emitter) throws Exception {
        // The Etag of the local file is sent as a one-element JSON array, and the same list is
        // kept to check the server's answer against.
        final String hash = Etag.file(path);
        final List hashes = new ArrayList();
        hashes.add(hash);
        String json = JsonUtils.toJson(hashes);
        RetrofitClient.getInstance().getApiService().queryEmoticons(json).compose(RxSchedulers.ioToMain()).subscribe
                (new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onSuccess(List<EmoticonBean> emoticonBeans) {
                        // A hit needs the first returned item's hash to equal the hash that was
                        // sent. A non-empty list whose first hash differs counts as a miss.
                        if (emoticonBeans != null && emoticonBeans.size() > 0 && TextUtils.equals
                                (emoticonBeans.get(0).hash, (String) hashes.get(0))) {
                            //已经存在 直接返回url
                            if (isViewAttached()) {
                                getView().showMainImageUrl(emoticonBeans.get(0).url);
                            }
                            updateCopyright(bean, emoticonBeans.get(0).url);
                            // A non-empty URL makes takeUntil in uploadMainImage stop the concat,
                            // so uploadImageObservable is never subscribed.
                            emitter.onNext(emoticonBeans.get(0).url);
                            emitter.onComplete();
                        } else {
                            //没有上传过 返回空字符串 继续上传
                            emitter.onNext("");
                            // "" passes takeUntil and is filtered out later, so after this source
                            // completes concat moves on to the upload.
                            emitter.onComplete();

                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("TAG", "MSG = " + msg);
                        // A query failure errors the whole concat, so the upload is not attempted.
                        emitter.onError(new Throwable(msg));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * Emits true once the main content has been handled, whether or not its image upload
     * succeeded. A failed main image therefore does not fail the zip in reviewRecord.
     */
    private Observable<Boolean> uploadMainContentObservable(final ReviewRecord.ContentBean bean,
                                                            final ReviewRecord.ImageInfoBean
                                                                    imageInfo) {
        return Observable.create(emitter -> {
            if (bean != null && !TextUtils.isEmpty(bean.content) && bean.isImageOrGif()) {
                //只有图片,gif类型需要 走完if流程 其他类型直接返回
                String content = bean.content;
                // Uses the same text and JSON checks as uploadMainContent, but each no-upload exit
                // emits true instead of calling a callback.
                if (!content.contains("img_src")) {
                    //不包含图片url 不需要上传
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                String path = null;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    path = jsonObject.getString("img_src");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(path)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                //path非空
                if (UrlUtils.isNetworkUrl(path)) {
                    updateCopyright(imageInfo, path);
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    // Both outcomes of the query-then-upload chain emit true. The URL is not
                    // needed here, because the chain has already passed it to showMainImageUrl.
                    uploadMainImageObservable(path, imageInfo).subscribe(new
                                                                                 LocalResultObserver<String>() {
                        @Override
                        protected void onFailure(String msg) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }

                        @Override
                        protected void onSuccess(String imgUrl) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
                }
            } else {
                //不是图片类型 直接返回
                emitter.onNext(true);
                emitter.onComplete();
            }
        });

    }


    /**
     * 实际上传文件
     *
     * @param path
     * @return 返回上传成功返回的url
     */
    private Observable<String> uploadImageObservable(final String path, ReviewRecord
            .ImageInfoBean bean) {
        return Observable.create(emitter -> {
            //生成imgName
            String imgName = IdUtils.createImageName(path);
            FileUploader.getInstance().upload(path, AppConstants.recordDir +
                    imgName, new FileUploader.UploadCallback() {
                @Override
                public void onFailure(String errorMsg) {
                    ToastUtils.showMessage("图片上传失败，请重试");
                    emitter.onError(new Throwable(errorMsg));
                }

                @Override
                public void onSuccess(String imgUrl) {
                    // The view sees the new URL as soon as the file is stored, before the metadata
                    // submit finishes.
                    if (isViewAttached()) {
                        getView().showMainImageUrl(imgUrl);
                    }
                    submitEmoticonObservable(path, imgUrl, bean).subscribe(new
                                                                                   LocalResultObserver<Boolean>
                                                                                   () {
                        @Override
                        protected void onFailure(String msg) {
                            emitter.onError(new Throwable(msg));
                        }

                        @Override
                        protected void onSuccess(Boolean status) {
                            // submitEmoticon emits only true, so a successful submit always emits
                            // the URL and completes.
                            if (status) {
                                emitter.onNext(imgUrl);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });

                }
            });
        });
    }

    private Observable<String> uploadPlusContentObservable(final String path, ReviewRecord
            .ImageInfoBean bean, int index) {
        // Deferred, so the query and upload start only when the returned Observable is subscribed.
        return Observable.create(emitter -> uploadPlusImageWithFallback(path, bean, index, emitter));
    }

    private Observable<String> uploadPlusContentObservableById(final int index, ReviewRecord
            .ContentPlusBean bean, final ReviewRecord.ImageInfoBean imageInfo) {
        // Rx flavour of one additional image item, used by uploadAllPlusContent. Every case with
        // nothing to upload emits "".
        return Observable.create(emitter -> {
            if (bean != null && !TextUtils.isEmpty(bean.content) && bean.isImageOrGif()) {
                //只有图片,gif类型需要 走完if流程 其他类型直接返回
                String content = bean.content;
                if (!content.contains("img_src")) {
                    //不包含图片url 不需要上传
                    emitter.onNext("");
                    emitter.onComplete();
                    return;
                }
                String path = null;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    path = jsonObject.getString("img_src");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(path)) {
                    emitter.onNext("");
                    emitter.onComplete();
                    return;
                }
                //path非空
                if (UrlUtils.isNetworkUrl(path)) {
                    updateCopyright(imageInfo, path);
                    emitter.onNext("");
                    emitter.onComplete();
                } else {
                    // A local file emits the stored or uploaded URL. A failed upload clears the
                    // view's slot at index and errors, and uploadAllPlusContent counts that error
                    // like a success.
                    uploadPlusContentObservable(path, imageInfo, index).subscribe(new
                                                                                          LocalResultObserver<String>
                                                                                          () {
                        @Override
                        protected void onSuccess(String aBoolean) {
                            emitter.onNext(aBoolean);
                            emitter.onComplete();
                        }

                        @Override
                        protected void onFailure(String msg) {
                            if (isViewAttached()) {
                                getView().showPlusImageUrl(index, "");
                            }
                            emitter.onError(new Throwable());
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
                }
            } else {
                //不是图片类型 直接返回
                emitter.onNext("");
                emitter.onComplete();
            }
        });

    }

    /**
     * 先查询是否已上传,没有则上传文件
     *
     * @param path
     * @return 返回上传成功返回的url
     */
    private Observable<String> uploadMainImageObservable(final String path, ReviewRecord
            .ImageInfoBean bean) {
        return Observable.create(emitter -> {
            uploadMainImage(path, bean, emitter);
        });
    }


    /**
     * 实际上传文件
     *
     * @param path
     * @return 返回上传成功返回的url
     */
    private Observable<String> uploadPlusImageObservable(final String path, ReviewRecord
            .ImageInfoBean bean, int index) {

        // Deferred until subscribed, which matters because concat subscribes to it only after the
        // query has emitted "".
        return Observable.create(emitter -> uploadPlusImage(path, bean, index, emitter));
    }

    private void uploadMainImage(final String path, final ReviewRecord.ImageInfoBean bean, final
    ObservableEmitter emitter) throws Exception {
        // concat runs the hash query first and the real upload second, and takeUntil stops at the
        // first non-empty URL. On a hit the URL is emitted and no upload happens. On a miss the
        // query's "" is skipped in onSuccess, and the upload then emits the new URL, which is
        // passed on.
        Observable.concat(queryEmoticonObservable(path, bean),
                uploadImageObservable(path, bean))
                .takeUntil(url -> !TextUtils.isEmpty(url))
                .subscribe(new LocalResultObserver<String>() {
                    @Override
                    protected void onFailure(String msg) {
                        // Any error, whether from the query or the upload, is toasted while the
                        // view is attached and then forwarded to the outer emitter.
                        if (isViewAttached()) {
                            ToastUtils.showToast(msg, false);
                        }
                        emitter.onError(new Throwable(msg));
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // Filters out the "" of a query miss, so only a real URL completes the
                        // outer emitter.
                        if (!TextUtils.isEmpty(s)) {
                            emitter.onNext(s);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void uploadPlusImage(final String path, final ReviewRecord.ImageInfoBean imageInfo,
                                 int index, final ObservableEmitter emitter) {
        // Same upload-then-submit order as uploadImageObservable, but the result goes to the
        // view's additional slot at index.
        String imgName = IdUtils.createImageName(path);
        //上传生成的图片
        FileUploader.getInstance().upload(path, AppConstants.recordDir +
                imgName, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showMessage("图片上传失败，请重试");
                emitter.onError(new Throwable(errorMsg));
            }

            @Override
            public void onSuccess(String imgUrl) {
                submitEmoticonObservable(path, imgUrl, imageInfo).subscribe(new
                                                                                    LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String msg) {
                        emitter.onError(new Throwable(msg));
                    }

                    @Override
                    protected void onSuccess(Boolean status) {
                        // The slot is updated once the metadata submit succeeds, before the status
                        // check.
                        if (isViewAttached()) {
                            getView().showPlusImageUrl(index, imgUrl);
                        }
                        if (status) {
                            emitter.onNext(imgUrl);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });

            }
        });


    }

    private void uploadPlusImageWithFallback(final String path, final ReviewRecord.ImageInfoBean
            bean, int index, final ObservableEmitter emitter) throws Exception {


        // Counterpart of uploadMainImage for additional images: a concat of the indexed hash query
        // and the indexed upload, stopped by the first non-empty URL. Errors are forwarded without
        // a toast.
        Observable.concat(queryPlusEmoticonObservable(path, bean, index),
                uploadPlusImageObservable
                        (path, bean, index))
                .takeUntil(url -> !TextUtils.isEmpty(url))
                .subscribe(new LocalResultObserver<String>() {
                    @Override
                    protected void onFailure(String msg) {
                        emitter.onError(new Throwable(msg));
                    }

                    @Override
                    protected void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            emitter.onNext(s);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private Observable<String> queryEmoticonObservable(final String path,
                                                       ReviewRecord.ImageInfoBean bean) {
        // Deferred wrapper around queryOrUploadEmoticon, the first source in uploadMainImage's
        // concat.
        return Observable.create(emitter -> {
            queryOrUploadEmoticon(path, bean, emitter);
        });

    }


    /**
     * First source in uploadPlusImageWithFallback's concat. It emits the stored URL or "" and
     * never uploads.
     */
    private void queryOrUploadPlusEmoticon(final String path, final int index, ReviewRecord
            .ImageInfoBean bean, ObservableEmitter emitter) throws Exception {
        // Same as queryOrUploadEmoticon, except that a hit is reported to the view by index
        // through showPlusImageUrl.
        final String hash = Etag.file(path);
        final List hashes = new ArrayList();
        hashes.add(hash);
        String json = JsonUtils.toJson(hashes);
        RetrofitClient.getInstance().getApiService().queryEmoticons(json).compose(RxSchedulers.ioToMain()).subscribe
                (new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onSuccess(List<EmoticonBean> emoticonBeans) {
                        if (emoticonBeans != null && emoticonBeans.size() > 0 && TextUtils.equals
                                (emoticonBeans.get(0).hash, (String) hashes.get(0))) {
                            //已经存在 直接返回url
                            if (isViewAttached()) {
                                getView().showPlusImageUrl(index, emoticonBeans.get(0).url);
                            }
                            //修改版权信息
                            updateCopyright(bean, emoticonBeans.get(0).url);
                            emitter.onNext(emoticonBeans.get(0).url);
                            emitter.onComplete();
                        } else {
                            //没有上传过 返回空字符串 继续上传
                            emitter.onNext("");
                            emitter.onComplete();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("TAG", "MSG = " + msg);
                        emitter.onError(new Throwable(msg));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * Handles the main image's hash query in applyReview. list holds the one hash that was sent,
     * and it is used to confirm a hit.
     */
    class ImageUploadSubscriber extends HttpResultObserver<List<EmoticonBean>> {
        private final List list;
        private final ReviewRecord.ImageInfoBean bean;
        private final FinishCallback callback;
        private final String path;

        ImageUploadSubscriber(List list, ReviewRecord.ImageInfoBean bean,
                              FinishCallback callback,
                              String path) {
            this.list = list;
            this.bean = bean;
            this.callback = callback;
            this.path = path;
        }

        @Override
        protected void onSuccess(List<EmoticonBean> emoticonBeans) {
            if (emoticonBeans != null && emoticonBeans.size() > 0 && TextUtils.equals
                    (emoticonBeans.get(0).hash, (String) list.get(0))) {
                //已经存在 直接返回url
                if (isViewAttached()) {
                    getView().showMainImageUrl(emoticonBeans.get(0).url);
                }
                //修改版权信息
                updateCopyright(bean, emoticonBeans.get(0).url);
                if (callback != null) {
                    callback.onFinish();
                }
            } else {
                //没有上传过 开始上传
                String imgName = IdUtils.createImageName(path);
                // On a miss the file is uploaded. ImageUploadCallback keeps this subscriber so it
                // can reach its path, bean and callback once the upload returns.
                FileUploader.getInstance().upload(path, AppConstants.recordDir +
                        imgName, new ImageUploadCallback(this));
            }
        }

        @Override
        protected void onFailure(String msg) {
            LogUtils.d("TAG", "MSG = " + msg);
            // A failed query still finishes the main step, so applyReview moves on to the
            // additional items.
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            addDisposable(d);
        }
    }

    /**
     * Completes the main-image upload path. Success shows the uploaded URL and submits metadata
     * through submitEmoticonWithFinish, whose success calls the FinishCallback. With a null
     * callback no metadata is submitted.
     */
    class ImageUploadCallback implements FileUploader.UploadCallback {
        final ReviewRecordPresenter.ImageUploadSubscriber subscriber;

        ImageUploadCallback(ReviewRecordPresenter.ImageUploadSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onFailure(String errorMsg) {
            ToastUtils.showMessage("图片上传失败，请重试");
        }

        @Override
        public void onSuccess(String imgUrl) {
            if (isViewAttached()) {
                getView().showMainImageUrl(imgUrl);
            }
            if (subscriber.callback != null) {
                submitEmoticonWithFinish(subscriber.path, imgUrl, subscriber
                        .bean, subscriber.callback);
            }
        }
    }

    /**
     * Handles one additional image's hash query in applyReview. A hit counts the item as done at
     * once; a miss passes the item to PlusImageUploadCallback, which leaves its decrement to
     * submitEmoticonWithCompletion.
     */
    class PlusImageUploadSubscriber extends HttpResultObserver<List<EmoticonBean>> {
        private final List list;
        private final int index;
        private final ReviewRecord.ImageInfoBean bean;
        private final ReviewRecordPresenter.CompletionCallback callback;
        private final String path;

        PlusImageUploadSubscriber(List list, int index, ReviewRecord.ImageInfoBean bean,
                                  CompletionCallback callback,
                                  String path) {
            this.list = list;
            this.index = index;
            this.bean = bean;
            this.callback = callback;
            this.path = path;
        }

        @Override
        protected void onSuccess(List<EmoticonBean> emoticonBeans) {
            if (emoticonBeans != null && emoticonBeans.size() > 0 && TextUtils.equals
                    (emoticonBeans.get(0).hash, (String) this.list.get(0))) {
                //已经存在 直接返回url
                pendingUploadCount--;
                if (isViewAttached()) {
                    getView().showPlusImageUrl(index, emoticonBeans.get(0).url);
                }
                //修改版权信息
                updateCopyright(bean, emoticonBeans.get(0).url);
                if (pendingUploadCount == 0) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            } else {//没有上传过 开始上传
                String imgName = IdUtils.createImageName(path);
                FileUploader.getInstance().upload(path, AppConstants.recordDir +
                        imgName, new PlusImageUploadCallback(this));
            }
        }

        @Override
        protected void onFailure(String msg) {
            LogUtils.d("TAG", "MSG = " + msg);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            addDisposable(d);
        }
    }

    /**
     * Handles the file upload result for one additional image in applyReview.
     */
    class PlusImageUploadCallback implements FileUploader.UploadCallback {
        final ReviewRecordPresenter.PlusImageUploadSubscriber subscriber;

        PlusImageUploadCallback(ReviewRecordPresenter.PlusImageUploadSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onFailure(String errorMsg) {
            // On failure the slot is cleared in the view and the item is counted as done, and the
            // batch callback fires if this was the last pending item.
            if (isViewAttached()) {
                getView().showPlusImageUrl(subscriber.index, "");
            }
            pendingUploadCount--;
            if (pendingUploadCount == 0 && subscriber.callback != null) {
                subscriber.callback.onFinish();
            }
        }

        @Override
        public void onSuccess(String imgUrl) {
            Log.e("TAG", "附加图片上传成功 url = " + imgUrl);
            // The count is decremented when the metadata submit in submitEmoticonWithCompletion
            // returns, and the last item to reach zero fires the batch callback.
            if (isViewAttached()) {
                getView().showPlusImageUrl(subscriber.index, imgUrl);
            }
            if (subscriber.callback != null) {
                submitEmoticonWithCompletion(subscriber.path, imgUrl,
                        subscriber.bean, subscriber.callback);
            }
        }
    }

    /**
     * Hash query for uploadImage. A hit returns the stored image_id directly. A miss uploads
     * the file, submits its metadata and returns the new image_id.
     */
    class EmoticonSubmitSubscriber extends HttpResultObserver<List<EmoticonBean>> {
        private final List list;
        private final ImageIdCallback callback;
        private final String path;
        private final ReviewRecord.ImageInfoBean bean;

        EmoticonSubmitSubscriber(List list, ImageIdCallback callback, String path,
                                 ReviewRecord.ImageInfoBean bean) {
            this.list = list;
            this.callback = callback;
            this.path = path;
            this.bean = bean;
        }

        @Override
        protected void onSuccess(List<EmoticonBean> result) {
            // On a hit the id of the stored image is returned directly and no file is uploaded.
            if (result != null && result.size() > 0 && TextUtils.equals(result.get(0).hash, (String) list.get(0))) {
                //已经存在 直接返回图片id
                if (callback != null) {
                    callback.onImageId(result.get(0).image_id);
                }
            } else {//没有上传过 开始上传
                String imgName = IdUtils.createImageName(path);
                FileUploader.getInstance().upload(path, AppConstants.recordDir +
                        imgName, new EmoticonSubmitCallback(this));
            }
        }

        @Override
        protected void onFailure(String msg) {
            LogUtils.d("TAG", "MSG = " + msg);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            addDisposable(d);
        }
    }

    /**
     * Handles the upload result on uploadImage's miss path. Success submits metadata and reports
     * the new image id via submitEmoticonWithImageId. Failure only toasts, so neither
     * ImageIdCallback method is called.
     */
    class EmoticonSubmitCallback implements FileUploader.UploadCallback {
        final ReviewRecordPresenter.EmoticonSubmitSubscriber subscriber;

        EmoticonSubmitCallback(ReviewRecordPresenter.EmoticonSubmitSubscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onFailure(String errorMsg) {
            ToastUtils.showMessage("图片上传失败，请重试");
        }

        @Override
        public void onSuccess(String imgUrl) {
            submitEmoticonWithImageId(subscriber.path, imgUrl, subscriber.bean, subscriber.callback);
        }
    }

    /**
     * Starts the callback-style main-image path: hash the file, query with a one-element JSON
     * array, and let ImageUploadSubscriber choose between reuse and upload. The hashing
     * IOException goes to uploadMainContent, which finishes the step.
     */
    private void uploadEmoticonWithFinish(String path, ReviewRecord.ImageInfoBean bean,
                                          FinishCallback callback) throws Exception {
        String hash;
        hash = Etag.file(path);
        List list = new ArrayList();
        list.add(hash);
        String json = JsonUtils.toJson(list);

        RetrofitClient.getInstance().getApiService().queryEmoticons(json).compose(RxSchedulers.ioToMain())
                .subscribe(new ImageUploadSubscriber(list, bean, callback, path));
    }

    final void updateCopyright(ReviewRecord.ImageInfoBean imageInfo, String path) {
        if (imageInfo != null) {
            if (!TextUtils.equals(imageInfo.editCopyright, imageInfo.orgCopyright)) {
                //有修改,更新版权信息 开始签名
                saveImageInfo(imageInfo, path);
            }
        }

    }

    /**
     * Callback flavour of one additional image item in applyReview. Each no-upload path decrements
     * pendingUploadCount synchronously and leaves the zero check to uploadPlusImages' final test.
     */
    private void uploadPlusContentWithCompletion(int index, ReviewRecord.ContentPlusBean bean,
                                                 ReviewRecord.ImageInfoBean imageInfo,
                                                 CompletionCallback callback) {
        if (bean != null && !TextUtils.isEmpty(bean.content) && bean.isImageOrGif()) {
            //只有图片,gif类型需要 走完if流程 其他类型直接返回
            String picContent = bean.content;

            if (!picContent.contains("img_src")) {
                //不包含图片url 不需要上传
                pendingUploadCount--;
                return;
            }
            String path = null;
            try {
                JSONObject jsonObject = new JSONObject(picContent);
                path = jsonObject.getString("img_src");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(path)) {
                pendingUploadCount--;
                updateCopyright(imageInfo, path);
                return;
            }
            //path非空
            if (UrlUtils.isNetworkUrl(path)) {
                pendingUploadCount--;
                updateCopyright(imageInfo, path);
            } else {
                //没有上传过
                try {
                    // Only a local file is left for PlusImageUploadSubscriber, which counts the
                    // item when its hit or upload finishes.
                    queryOrUploadPlusImage(path, index, imageInfo, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //不是图片类型 直接返回
            pendingUploadCount--;
        }

    }


    /**
     * Hash query for uploadImage. EmoticonSubmitSubscriber turns either a hit or a fresh upload
     * into an image id.
     */
    private void queryOrUploadEmoticonWithImageId(String path,
                                                  ReviewRecord.ImageInfoBean bean,
                                                  ImageIdCallback callback) throws IOException {
        String hash;
        hash = Etag.file(path);
        final List list = new ArrayList();
        list.add(hash);
        String json = JsonUtils.toJson(list);
        RetrofitClient.getInstance().getApiService().queryEmoticons(json).compose(RxSchedulers.ioToMain())
                .subscribe(new EmoticonSubmitSubscriber(list, callback, path, bean));
    }

    final void submitEmoticonWithImageId(String path,
                                         final String url, ReviewRecord.ImageInfoBean bean,
                                         final ImageIdCallback callback) {
        EmoticonBean item = new EmoticonBean();
        try {
            item.hash = Etag.file(path);
            item.url = url;
            item.type = FileUtils.isGif(path) ? "gif" : "image";

            item.width = ImageUtils.getImageSize(path).getWidth();
            item.height = ImageUtils.getImageSize(path).getHeight();

            item.operate = bean.operate;
            item.old_url = bean.old_url;
            item.copyright_name = bean.editCopyright;

            List list = new ArrayList();
            list.add(item);
            String json = JsonUtils.toJson(list);
            Log.e("TAG", "上传表情包信息的json格式 = " + json);
            RetrofitClient.getInstance().getApiService().uploadEmoticons(json).compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        protected void onSuccess(List<EmoticonBean> result) {
                            if (result != null && result.size() > 0) {
                                callback.onImageId(result.get(0).image_id);
                            }
                        }

                        @Override
                        protected void onFailure(String msg) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same metadata record as submitEmoticonWithImageId. Success calls the
     * FinishCallback; failure toasts the message, or a fixed text when it is null, and asks the
     * view to finish.
     */
    final void submitEmoticonWithFinish(String path,
                                        final String url, ReviewRecord.ImageInfoBean bean,
                                        final FinishCallback callback) {

        EmoticonBean item = new EmoticonBean();
        try {
            item.hash = Etag.file(path);
            item.url = url;
            item.type = FileUtils.isGif(path) ? "gif" : "image";

            item.width = ImageUtils.getImageSize(path).getWidth();
            item.height = ImageUtils.getImageSize(path).getHeight();

            item.operate = bean.operate;
            item.old_url = bean.old_url;
            item.copyright_name = bean.editCopyright;

            List list = new ArrayList();
            list.add(item);
            String json = JsonUtils.toJson(list);
            Log.e("TAG", "上传表情包信息的json格式 = " + json);
            RetrofitClient.getInstance().getApiService().uploadEmoticons(json).compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        protected void onSuccess(List<EmoticonBean> result) {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }

                        @Override
                        protected void onFailure(String msg) {
                            if (isViewAttached()) {
                                ToastUtils.showToast(msg == null ? "上传表情包失败,请重试" : msg, false);
                                getView().showFinish();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metadata submit for one additional image in applyReview; an uploaded image is counted as
     * done here.
     */
    final void submitEmoticonWithCompletion(String path,
                                            final String url, ReviewRecord.ImageInfoBean bean,
                                            final CompletionCallback callback) {

        EmoticonBean item = new EmoticonBean();
        try {
            item.hash = Etag.file(path);
            item.url = url;
            item.type = FileUtils.isGif(path) ? "gif" : "image";

            item.width = ImageUtils.getImageSize(path).getWidth();
            item.height = ImageUtils.getImageSize(path).getHeight();

            item.operate = bean.operate;
            item.old_url = bean.old_url;
            item.copyright_name = bean.editCopyright;

            List list = new ArrayList();
            list.add(item);
            String json = JsonUtils.toJson(list);
            Log.e("TAG", "上传表情包信息的json格式 = " + json);
            RetrofitClient.getInstance().getApiService().uploadEmoticons(json).compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        protected void onSuccess(List<EmoticonBean> result) {
                            // Only the submit that completes the last pending item fires the
                            // callback. The count for this item is decremented here.
                            pendingUploadCount--;
                            if (pendingUploadCount == 0) {
                                if (callback != null) {
                                    callback.onFinish();
                                }
                            }
                        }

                        @Override
                        protected void onFailure(String msg) {
                            // Failure counts the item too, but does not check for zero; it toasts
                            // and asks the view to finish.
                            pendingUploadCount--;
                            if (isViewAttached()) {
                                ToastUtils.showToast(msg == null ? "上传表情包失败,请重试" : msg, false);
                                getView().showFinish();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            // A hashing IOException before the request still counts the item, so the count matches
            // the number of items started.
            pendingUploadCount--;
        }
    }

    private Observable<Boolean> submitEmoticonObservable(final String path,
                                                         final String url,
                                                         ReviewRecord.ImageInfoBean bean) {
        // Deferred so the metadata request is sent only when uploadImageObservable or
        // uploadPlusImage subscribes.
        return Observable.create(emitter -> submitEmoticon(path, url, bean, emitter));
    }

    /**
     * Rx flavour of the metadata submit. It emits true on success and errors on failure after a
     * toast; the response body is not read. A hashing exception thrown here leaves the create
     * block and arrives as an error.
     */
    private void submitEmoticon(String path,
                                final String url, ReviewRecord.ImageInfoBean bean,
                                final ObservableEmitter emitter) throws Exception {
        EmoticonBean item = new EmoticonBean();
        item.hash = Etag.file(path);
        item.url = url;
        item.type = FileUtils.isGif(path) ? "gif" : "image";

        item.width = ImageUtils.getImageSize(path).getWidth();
        item.height = ImageUtils.getImageSize(path).getHeight();

        item.operate = bean.operate;
        item.old_url = bean.old_url;
        item.copyright_name = bean.editCopyright;

        List list = new ArrayList();
        list.add(item);
        String json = JsonUtils.toJson(list);
        Log.e("TAG", "上传表情包信息的json格式 = " + json);


        RetrofitClient.getInstance().getApiService().uploadEmoticons(json).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onSuccess(List<EmoticonBean> result) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            ToastUtils.showToast(msg == null ? "上传表情包失败,请重试" : msg, false);
                            getView().showFinish();
                        }
                        emitter.onError(new Throwable(msg));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private Observable<String> uploadAudioObservable(final int index, final ReviewRecord
            .ContentPlusBean bean) {
        return Observable.create(emitter -> uploadAudio(bean, index, emitter));
    }

    /**
     * Rx flavour of one audio item for uploadAllPlusContent. Every case with nothing to upload
     * emits "".
     */
    private void uploadAudio(ReviewRecord.ContentPlusBean bean, int index, final ObservableEmitter
            emitter) throws Exception {
        // The type must equal "audio" exactly; null content or type ends the item here.
        if (bean == null || TextUtils.isEmpty(bean.content) || !TextUtils.equals("audio",
                bean.type)) {
            emitter.onNext("");
            emitter.onComplete();
            return;
        }
        final String content = bean.content;
        if (TextUtils.isEmpty(content)) {
            emitter.onNext("");
            emitter.onComplete();
            return;
        }
        // Looks for the audio_src key, as in {"audio_src":"/sdcard/r.aac"}. Without it there is
        // nothing to upload.
        if (!content.contains("audio_src")) {
            //不包含音频url 不需要上传
            emitter.onNext("");
            emitter.onComplete();
            return;
        }
        String path = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            path = jsonObject.getString("audio_src");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            emitter.onNext("");
            emitter.onComplete();
            return;
        }
        //path非空
        if (UrlUtils.isNetworkUrl(path)) {
            emitter.onNext("");
            emitter.onComplete();
        } else {
            // A local audio file is stored under recordDir with a name from createAudioName.
            // Success shows and emits the URL in the audio slot at index; failure clears that slot
            // and errors.
            String imgName = IdUtils.createAudioName(path);
            FileUploader.getInstance().upload(path, AppConstants.recordDir +
                    imgName, new FileUploader.UploadCallback() {
                @Override
                public void onFailure(String errorMsg) {
                    if (isViewAttached()) {
                        getView().showPlusAudioUrl(index, "");
                    }
                    emitter.onError(new Throwable(errorMsg));
                }

                @Override
                public void onSuccess(String url) {
                    Log.e("TAG", "附加音频上传成功 url = " + url);
                    if (isViewAttached()) {
                        getView().showPlusAudioUrl(index, url);
                    }
                    emitter.onNext(url);
                    emitter.onComplete();
                }
            });
        }


    }

    /**
     * Callback flavour of one audio item for applyReview. Cases with nothing to upload decrement
     * synchronously and rely on uploadPlusImages' final check.
     */
    private void uploadAudioWithCallback(final int index, final ReviewRecord.ContentPlusBean bean,
                                         final
                                         CompletionCallback
                                                 callback) {
        if (bean == null || TextUtils.isEmpty(bean.content) || !TextUtils.equals("audio",
                bean.type)) {
            pendingUploadCount--;
            return;
        }
        final String content = bean.content;
        if (TextUtils.isEmpty(content)) {
            pendingUploadCount--;
            return;
        }
        if (!content.contains("audio_src")) {
            //不包含音频url 不需要上传
            pendingUploadCount--;
            return;
        }
        String path = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            path = jsonObject.getString("audio_src");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            pendingUploadCount--;
            return;
        }
        //path非空
        if (UrlUtils.isNetworkUrl(path)) {
            pendingUploadCount--;
            return;
        }
        String imgName = IdUtils.createAudioName(path);
        // Both upload outcomes decrement first and then fire the batch callback only when the
        // count has reached zero.
        FileUploader.getInstance().upload(path, AppConstants.recordDir +
                imgName, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String errorMsg) {
                pendingUploadCount--;
                if (isViewAttached()) {
                    getView().showPlusAudioUrl(index, "");
                }
                if (pendingUploadCount == 0) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onSuccess(String url) {
                Log.e("TAG", "附加音频上传成功 url = " + url);
                pendingUploadCount--;
                if (isViewAttached()) {
                    getView().showPlusAudioUrl(index, url);
                }
                if (pendingUploadCount == 0) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        });

    }

    private Observable<Boolean> uploadAllPlusContentObservable(List<ReviewRecord.ContentPlusBean>
                                                                       list,
                                                               Map<Integer, ReviewRecord
                                                                       .ImageInfoBean> map) {
        return Observable.create(emitter -> uploadAllPlusContent(list, map, emitter));
    }

    /**
     * Starts every additional item at once and emits a single true when pendingUploadCount reaches
     * zero. Both success and failure of each item decrement it, so a failed upload does not hold
     * up the batch. Example: one text item and two images take the count 3→2 when the text item
     * emits "", then 2→1→0 as the images finish, and the last one emits true.
     */
    private void uploadAllPlusContent(List<ReviewRecord.ContentPlusBean> list,
                                      Map<Integer, ReviewRecord.ImageInfoBean> map, final
                                      ObservableEmitter emitter) throws Exception {
        // An empty list emits true at once without touching the shared counter.
        if (list.size() == 0) {
            emitter.onNext(true);
            emitter.onComplete();
        } else {
            // The counter is set before any item is subscribed, so no item can see zero before all
            // of them have been counted in.
            pendingUploadCount = list.size();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isAudio()) {
                    uploadAudioObservable(i, list.get(i))
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(new LocalResultObserver<String>() {
                                @Override
                                protected void onFailure(String msg) {
                                    pendingUploadCount--;
                                    if (pendingUploadCount == 0) {
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                protected void onSuccess(String url) {
                                    pendingUploadCount--;
                                    if (pendingUploadCount == 0) {
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    addDisposable(d);
                                }
                            });
                } else {
                    // Image info is looked up by the item's position, used as the map key.
                    uploadPlusContentObservableById(i, list.get(i), map.get(i)).compose(RxSchedulers
                            .ioToMain())
                            .subscribe(new LocalResultObserver<String>() {
                                @Override
                                protected void onFailure(String msg) {
                                    pendingUploadCount--;
                                    if (pendingUploadCount == 0) {
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                protected void onSuccess(String url) {
                                    pendingUploadCount--;
                                    if (pendingUploadCount == 0) {
                                        emitter.onNext(true);
                                        emitter.onComplete();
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
        }
    }

    /**
     * Hash query for one additional image in applyReview. PlusImageUploadSubscriber counts a hit
     * and passes a miss on to the upload.
     */
    private void queryOrUploadPlusImage(final String path, int index, ReviewRecord
            .ImageInfoBean bean, final CompletionCallback callback) throws Exception {
        String hash;
        hash = Etag.file(path);
        final List list = new ArrayList();
        list.add(hash);
        String json = JsonUtils.toJson(list);
        RetrofitClient.getInstance().getApiService().queryEmoticons(json).compose(RxSchedulers.ioToMain())
                .subscribe(new PlusImageUploadSubscriber(list, index, bean, callback, path));
    }

    private Observable<String> queryPlusEmoticonObservable(final String path, ReviewRecord
            .ImageInfoBean bean, int index) {
        // Deferred wrapper around queryOrUploadPlusEmoticon, the first source in
        // uploadPlusImageWithFallback's concat.
        return Observable.create(emitter -> {
            queryOrUploadPlusEmoticon(path, index, bean, emitter);
        });

    }

}
