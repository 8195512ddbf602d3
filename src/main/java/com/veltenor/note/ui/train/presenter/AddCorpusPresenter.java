/*
 * Presenter for the corpus-adding screen: it loads training data and record counts, submits and
 * deletes entries, and uploads videos with progress. For addContent, processContent counts the
 * media that must finish and rewrites local paths to remote URLs. It then starts uploads through
 * uploadFile, and sends images through checkEmoticonHash first. Each finished item raises
 * finishedUploads, and when that equals totalUploads, ContentCallback.onReady hands the content to
 * submitCorpus. Those two counters are shared fields reset only by addContent, so overlapping
 * addContent calls would share them. Every Rx subscription here registers its Disposable through
 * addDisposable in onSubscribe.
 */
package com.veltenor.note.ui.train.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingIndicatorDialog;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.train.bean.AddCorpus;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRule;
import com.veltenor.note.ui.train.bean.VideoRecord;
import com.veltenor.note.ui.train.contract.AddCorpusContract;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.ListUtils;
import com.veltenor.note.widget.ImageUtils;
import com.qiniu.android.utils.Etag;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddCorpusPresenter extends MvpBasePresenter<AddCorpusContract.View2> implements AddCorpusContract
        .IPresenter {
    /**
     * Created from the constructor's Context. It is shown by addContent and dismissed by
     * submitCorpus results and by upload or emoticon-query failures, each time only while a view
     * is attached.
     */
    private LoadingIndicatorDialog loadingDialog;
    /**
     * Number of items that must finish before onReady fires, summed by processContent after
     * addContent resets it to zero.
     */
    private int totalUploads;
    /**
     * Raised by every completed upload, reused emoticon URL or skipped image key; compared with
     * totalUploads to decide when to submit.
     */
    private int finishedUploads;

    public AddCorpusPresenter(Context context) {
        this.loadingDialog = new LoadingIndicatorDialog(context);
    }

    /**
     * Receives the content with remote URLs in place once the counted media are done; addContent
     * uses it to start submitCorpus.
     */
    public interface ContentCallback {
        void onReady(TrainRule.TrainContent result);
    }

    /**
     * Sends the request and ignores both success and failure; only the Disposable is kept.
     */
    @Override
    public void submitText(String autokid) {
        RetrofitClient.getInstance().getApiService().submitText(autokid).compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<Void>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }

            @Override
            protected void onFailure(String msg) {

            }

            @Override
            protected void onSuccess(Void aVoid) {

            }
        });
    }

    /**
     * On failure the message is shown as a toast through the view; on success the wrapper goes to
     * showTrainDaoDao.
     */
    @Override
    public void loadData() {
        RetrofitClient.getInstance().getApiService().getTrainDaoDao().compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<TrainDaoDaoWrapper>() {
            @Override
            protected void onFailure(String msg) {
                if (isViewAttached()) {
                    getView().showToast(msg);
                }
            }

            @Override
            protected void onSuccess(TrainDaoDaoWrapper rechargeBean) {
                if (isViewAttached()) {
                    getView().showTrainDaoDao(rechargeBean);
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
     * Failures are ignored, so the view only hears of a successful count.
     */
    @Override
    public void loadRecordCount() {
        RetrofitClient.getInstance().getApiService().getTrainRecordCount().compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<TrainRecordCountEntity>() {
            @Override
            protected void onSuccess(TrainRecordCountEntity trainRecordCountEntity) {
                if (isViewAttached()) {
                    getView().showRecordCount(trainRecordCountEntity);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }

            @Override
            protected void onFailure(String msg) {

            }
        });
    }

    /**
     * Lets an image the server already knows be reused instead of uploaded: the local file's hash
     * is looked up, and an empty answer falls through to uploadFile. The only caller passes
     * isVideo false.
     */
    private void checkEmoticonHash(final AddCorpus addCorpus, final String uploadAddress, String key, final boolean isVideo, final ContentCallback contentCallback, final TrainRule.TrainContent trainContent) {
        try {
            // An empty key or the "http" marker that processContent sets for an image already at a
            // remote URL means nothing to upload, so the item counts as finished at once.
            if (TextUtils.isEmpty(key) || TextUtils.equals("http", key)) {
                finishedUploads++;
                if (finishedUploads == totalUploads && contentCallback != null) {
                    contentCallback.onReady(trainContent);
                }
                return;
            }


            // Etag.file reads the whole local file and can throw IOException, which leads to the
            // catch below.
            String emoticonHash = Etag.file(new File(uploadAddress));

            LogUtils.info("TAG", "hash = " + emoticonHash);

            List<String> hash = new ArrayList<>();
            hash.add(emoticonHash);
            // The server takes a JSON array of hashes, here with the single hash of this file.
            String content = JsonUtils.toJson(hash);
            RetrofitClient.getInstance().getApiService().queryEmoticons(content)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        protected void onFailure(String msg) {
                            LogUtils.info("TAG", "MSG = " + msg);
                            if (isViewAttached() && loadingDialog != null)
                                loadingDialog.dismiss();
                            ToastUtils.showMessage(msg);
                        }

                        @Override
                        protected void onSuccess(List<EmoticonBean> emoticonBeen) {
                            // No match, so the file is uploaded with needSaveEmojiInfo true, which
                            // lets uploadFile record it as a new emoticon after a successful
                            // upload.
                            if (emoticonBeen.size() == 0) {
                                uploadFile(addCorpus, uploadAddress, key, true, contentCallback, trainContent);
                            } else {
                                // A match replaces the addition with the first returned URL, which
                                // overrides the recordDir URL that processContent had set.
                                if (isVideo) {
                                    trainContent.setVideoAddition(emoticonBeen.get(0).url);
                                } else {
                                    trainContent.setImageAddition(emoticonBeen.get(0).url);
                                }
                                finishedUploads++;
                                if (finishedUploads == totalUploads) {
                                    if (contentCallback != null) {
                                        contentCallback.onReady(trainContent);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            // When the hash cannot be computed, the file is still uploaded, but with
            // needSaveEmojiInfo false, so no emoticon record is saved for it.
            uploadFile(addCorpus, uploadAddress, key, false, contentCallback, trainContent);
        }
    }

    /**
     * Posts the finished entry, with content being the JSON list built in addContent; ruleId,
     * starId, targetType and who come from addCorpus.
     */
    private void submitCorpus(final AddCorpus addCorpus, final String content, final String addition) {
        RetrofitClient.getInstance().getApiService().addCorpus(addCorpus.ruleId, addCorpus.starId, String.valueOf(addCorpus.targetType),
                addCorpus.who, "", content).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        // The view is told before the dialog is dismissed; both steps need an
                        // attached view.
                        if (isViewAttached()) {
                            getView().onCorpusSubmitted();
                        }
                        if (isViewAttached() && loadingDialog != null)
                            loadingDialog.dismiss();
                    }

                    // A failed submit only logs and dismisses the dialog; the view gets no
                    // callback.
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("addCorpus", "error:" + msg);
                        if (isViewAttached() && loadingDialog != null)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * Sums the items to wait for into totalUploads, rewrites each local media path to the remote
     * URL it will have, and then starts the transfers.
     */
    private void processContent(final AddCorpus addCorpus, final TrainRule.TrainContent addedTrainContent,
                                final ContentCallback contentCallback) {
        // All later setters act on the object returned by deepCopy, and that object is what
        // reaches onReady.
        TrainRule.TrainContent trainContent = ListUtils.deepCopy(addedTrainContent);

        // Content that is neither text nor aside counts one for itself plus one per image, audio
        // or video addition; for example, one image and one audio entry in content_plus give 3.
        if (!trainContent.isText() && !trainContent.isAside()) {
            totalUploads++;// non-text content counts as one upload itself
            List<TrainRule.AdditionalContent> additionContentList = trainContent.content_plus;
            if (additionContentList != null && additionContentList.size() > 0) {
                for (TrainRule.AdditionalContent additionalContent : trainContent.content_plus) {
                    if (additionalContent.isImage() || additionalContent.isAudio() || additionalContent.isVideo()) {
                        totalUploads++;
                    }
                }
            }
        } else {
            // Text or aside content counts only its image, audio and video additions.
            List<TrainRule.AdditionalContent> additionContentList = trainContent.content_plus;
            if (additionContentList != null && additionContentList.size() > 0) {
                for (TrainRule.AdditionalContent additionalContent : trainContent.content_plus) {
                    if (additionalContent.isImage() || additionalContent.isAudio() || additionalContent.isVideo()) {
                        totalUploads++;
                    }
                }
            }

        }
        LogUtils.debug("TrainNewPresenter", "needUploadSize:" + totalUploads);
        // With nothing to wait for, onReady runs right away and the entry is submitted with no
        // upload.
        if (totalUploads == 0) {
            if (contentCallback != null) {
                contentCallback.onReady(trainContent);
            }
            return;
        }

        String imagePath = trainContent.getImageAddition();
        String emoji = null;
        if (!TextUtils.isEmpty(imagePath)) {
            // A remote image keeps its URL, and the "http" marker makes checkEmoticonHash count it
            // as done without uploading.
            if (AccountTextUtils.isHttpUrl(imagePath)) {
                emoji = "http";
            } else {
                emoji = IdUtils.createFileKey(imagePath);

                // The URL is built from the same recordDir + key that uploadFile uses as the
                // storage key, so the submitted content points where the file will be stored.
                trainContent.setImageAddition(AppConfig.getInstance().getFileBaseUrl() + AppConstants.recordDir + emoji);
            }
        }

        // Audio additions are read and rewritten by index: 1 is handled here and 0 below, each
        // with its own generated audio key.
        String voicePath = trainContent.getAudioAddition(1);
        String aac = null;
        if (!TextUtils.isEmpty(voicePath)) {
            aac = IdUtils.createAudioKey(voicePath);
            trainContent.setAudioAddition(1, AppConfig.getInstance().getFileBaseUrl() + AppConstants.recordDir + aac);
        }

        String audioRecord = trainContent.getAudioAddition(0);
        String arc = null;
        if (!TextUtils.isEmpty(audioRecord)) {
            arc = IdUtils.createAudioKey(audioRecord);
            trainContent.setAudioAddition(0, AppConfig.getInstance().getFileBaseUrl() + AppConstants.recordDir + arc);
        }

        String videoPath = trainContent.getVideoAddition();
        String mp4 = null;
        if (!TextUtils.isEmpty(videoPath)) {
            if (AccountTextUtils.isHttpUrl(videoPath)) {
                mp4 = "http";
            } else {
                mp4 = IdUtils.createFileKey(videoPath);

                trainContent.setVideoAddition(AppConfig.getInstance().getFileBaseUrl() + AppConstants.recordDir + mp4);
            }
        }
        // The transfers start in the order audio 0, audio 1, image, video. Because they run at the
        // same time, the last one to complete is the one that triggers onReady.
        if (!TextUtils.isEmpty(audioRecord)) {
            uploadFile(addCorpus, audioRecord, arc, false, contentCallback, trainContent);
        }
        if (!TextUtils.isEmpty(voicePath)) {
            uploadFile(addCorpus, voicePath, aac, false, contentCallback, trainContent);
        }
        // The image goes through the hash lookup so an already stored emoticon can be reused.
        if (!TextUtils.isEmpty(imagePath)) {
            checkEmoticonHash(addCorpus, imagePath, emoji, false, contentCallback, trainContent);
        }
        if (!TextUtils.isEmpty(videoPath)) {
            uploadFile(addCorpus, videoPath, mp4, false, contentCallback, trainContent);
        }

    }

    /**
     * Stores the file at uploadAddress under recordDir + key. On success it counts the item and
     * may trigger onReady, and when needSaveEmojiInfo is set it also records the image as an
     * emoticon.
     */
    private void uploadFile(final AddCorpus addCorpus, final String uploadAddress, final String key, final boolean needSaveEmojiInfo,
                            final ContentCallback contentCallback, final TrainRule.TrainContent result) {
        FileUploader.getInstance().upload(uploadAddress, AppConstants.recordDir + key, new FileUploader
                .UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // The count is checked before saveEmoticon starts, so the entry can be submitted
                // while the emoticon record is still being saved.
                finishedUploads++;
                LogUtils.debug("TrainNewPresenter", "uploadedSize:" + finishedUploads);
                if (finishedUploads == totalUploads) {
                    if (contentCallback != null) {
                        contentCallback.onReady(result);
                    }
                }
                LogUtils.debug("TrainNewPresenter", "uploadCustomChatBgs key:" + url);
                if (needSaveEmojiInfo) {
                    // The uploaded URL and the local path are passed so saveEmoticon can hash and
                    // measure the local file.
                    saveEmoticon(addCorpus, url, uploadAddress);
                }
            }

            @Override
            public void onFailure(String err) {
                // A failed upload does not raise finishedUploads, so onReady is not reached for
                // this addContent; only the dialog is closed.
                if (isViewAttached() && loadingDialog != null)
                    loadingDialog.dismiss();
                LogUtils.debug("TrainNewPresenter", "uploadCustomChatBgs error:" + err);
                // The error is toasted only for uploads that do not save emoticon info.
                if (!needSaveEmojiInfo) {
                    ToastUtils.showMessage(err);
                }
            }
        });
    }

    /**
     * Builds one EmoticonBean from the local file at uploadBase, with its Etag hash, size, and
     * type "gif" or "image" from FileUtils.isGif, and the remote URL. The bean is sent as a JSON
     * list, and the result is ignored.
     */
    private void saveEmoticon(final AddCorpus addCorpus, final String uploadAddress, String uploadBase) {
        try {
            EmoticonBean e = new EmoticonBean();
            e.url = uploadAddress;
            // Etag.file can throw IOException; the catch below then only prints it, and nothing is
            // saved.
            e.hash = Etag.file(uploadBase);
            e.width = ImageUtils.getImageSize(uploadBase).getWidth();
            e.height = ImageUtils.getImageSize(uploadBase).getHeight();
            e.is_original = 0;
            if (FileUtils.isGif(uploadBase)) {
                e.type = "gif";
            } else {
                e.type = "image";
            }
            List<EmoticonBean> emojiList = new ArrayList<>();
            emojiList.add(e);
            String content = JsonUtils.toJson(emojiList);
            // The server is keyed by autokid and starId from addCorpus.
            RetrofitClient.getInstance().getApiService().addEmoticons(addCorpus.autokid, addCorpus.starId, content)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        protected void onSuccess(List<EmoticonBean> emoticonBeen) {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                        }

                        @Override
                        protected void onFailure(String msg) {

                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the delete request with autokid and 0; both success and failure are ignored.
     */
    @Override
    public void deleteItem(String autokid) {
        RetrofitClient.getInstance().getApiService().deleteRecord(autokid, 0).compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<Void>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }

            @Override
            protected void onFailure(String msg) {

            }

            @Override
            protected void onSuccess(Void aVoid) {

            }
        });
    }

    /**
     * Entry point for submitting one piece of content: it shows the dialog, uploads any media, and
     * then submits the entry.
     */
    @Override
    public void addContent(TrainRule.TrainContent content, final AddCorpus addCorpus) {

        loadingDialog.show();

        // The counters are fields that outlive a call, so they must be zeroed before
        // processContent adds to totalUploads.
        totalUploads = 0;
        finishedUploads = 0;

        processContent(addCorpus, content, new ContentCallback() {
            @Override
            public void onReady(TrainRule.TrainContent result) {
                // The server takes a JSON array, so the single result is wrapped in a one-element
                // list.
                List<TrainRule.TrainContent> contents = new ArrayList<>();
                contents.add(result);
                String contentString = JsonUtils.toJson(contents);
                submitCorpus(addCorpus, contentString, result.getImageAddition());
            }

        });

    }

    /**
     * A video path that is already a remote URL is passed to showVideoUploaded without uploading.
     * A local file is uploaded under videoDir with a generated video key.
     */
    @Override
    public void addVideo(VideoRecord videoRecord) {
        // The remote check uses getVideoPath, while the upload below reads getVideoLocalPath.
        String url = videoRecord.getVideoPath();
        if (url != null && AccountTextUtils.isHttpUrl(url)) {
            if (isViewAttached())
                getView().showVideoUploaded(videoRecord.getVideoPath());
            return;

        }
        final String key = videoRecord.getVideoLocalPath();

        // The storage key is videoDir plus a key generated from the local path, and progress is
        // forwarded to the view as a fraction scaled by 100 for the log.
        FileUploader.getInstance().uploadWithProgress(key, AppConstants.videoDir + IdUtils.createVideoKey(key), new FileUploader.ProgressCallback() {
            @Override
            public void onProgress(String key, double percent) {
                LogUtils.debug("wtf", "上传" + (percent * 100) + "%");
                if (isViewAttached())
                    getView().showProgress(key, percent);
            }

            @Override
            public void onFailure(String err) {
                // Failures after cancellation are not reported to the view.
                if (isViewAttached() && !isCanceled()) {
                    getView().showVideoUploadFailed(err);
                }
            }

            @Override
            public boolean isCanceled() {

                return !isViewAttached() || getView().isUploadCancelled();
            }

            @Override
            public void onSuccess(String key) {
                if (isViewAttached()) {
                    getView().showVideoUploaded(key);
                }
            }
        });

    }
}
