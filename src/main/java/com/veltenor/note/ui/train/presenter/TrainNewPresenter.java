/*
 * Drives the training screen: loads default rules, train info, record counts and cached emoticon
 * pages, resolves the star or role a rule addresses, uploads videos with progress, and submits new
 * training content. A submission runs submitMedia, addContent, prepareContentUpload, the file
 * helpers checkAndUploadImage and uploadFile, then SubmitCallback, which calls the package-level
 * submitRule. prepareContentUpload rewrites local paths to remote addresses on a deep copy and
 * sets uploadTotal; each finished or skipped file advances uploadedCount, and whichever makes the
 * two equal starts the submit. Both counters are presenter state zeroed only in submitMedia.
 */
package com.veltenor.note.ui.train.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.EmoticonsCache;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.dialog.LoadingIndicatorDialog;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.RuleWrapper;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainDefaultWrapper;
import com.veltenor.note.ui.train.bean.TrainMedia;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRule;
import com.veltenor.note.ui.train.bean.VideoRecord;
import com.veltenor.note.ui.train.contract.TrainNewContract;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.ListUtils;
import com.veltenor.note.widget.ImageUtils;
import com.qiniu.android.utils.Etag;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainNewPresenter extends MvpBasePresenter<TrainNewContract.View2> implements TrainNewContract.IPresenter {

    private LoadingIndicatorDialog loadingDialog;
    private LoadingIndicatorDialog submitDialog;
    private EmoticonsCache dataRepository;
    private boolean isSubmitting;

    /**
     * Two separate dialogs: loadingDialog covers submitRule, while submitDialog covers the whole
     * add/upload/submit flow, so each flow dismisses only its own dialog.
     */
    public TrainNewPresenter(Context context) {
        submitDialog = new LoadingIndicatorDialog(context);
        loadingDialog = new LoadingIndicatorDialog(context);
        dataRepository = ManagerHolder.getEmoticonsCache();
    }

    /**
     * 1.查询表情是否存在
     * 2.做上传图片。添加到表情表里
     */
    private void checkAndUploadImage(final TrainRule rule, final String path, final String hash, final boolean isVideo, final ContentCallback callback, final TrainRule.TrainContent trainContent) {
        // The hash argument is the key prepareContentUpload derived; if it is empty, or the "http"
        // marker set for an address that is already a URL, there is nothing to send, so the file
        // counts as done at once. Otherwise the file's Etag hash is sent as a one-element JSON
        // list to ask whether the server already holds it; a hit reuses the stored URL, a miss
        // falls through to uploadFile.
        try {
            if (TextUtils.isEmpty(hash) || TextUtils.equals("http", hash)) {
                uploadedCount++;
                if (uploadedCount == uploadTotal && callback != null) {
                    callback.onContentReady(trainContent);
                }
                return;
            }
            // Etag.file reads the whole file and may throw IOException; the catch below then only
            // dismisses the submit dialog, leaving uploadedCount short, so onContentReady is not
            // called for this submission.
            String file = Etag.file(new File(path));
            List<String> hashList = new ArrayList<>();
            hashList.add(file);
            String json = JsonUtils.toJson(hashList);
            RetrofitClient.getInstance().getApiService().queryEmoticons(json)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                        }

                        @Override
                        protected void onFailure(String msg) {
                            LogUtils.info("TAG", "MSG = " + msg);
                            // A failed lookup likewise dismisses the dialog without counting the
                            // file, which stops the submission here.
                            if (isViewAttached() && submitDialog != null) {
                                submitDialog.dismiss();
                            }
                        }

                        @Override
                        protected void onSuccess(List<EmoticonBean> emotions) {
                            // A non-empty answer means the file is already stored: the first
                            // entry's url replaces the address prepareContentUpload built from the
                            // key, in the video or image slot chosen by isVideo, and the file
                            // counts as uploaded without sending it.
                            if (emotions.size() != 0) {
                                //true
                                if (isVideo) {
                                    trainContent.setVideoAddition(emotions.get(0).url);
                                } else {
                                    trainContent.setImageAddition(emotions.get(0).url);
                                }
                                uploadedCount++;
                                if (uploadedCount == uploadTotal && callback != null) {
                                    callback.onContentReady(trainContent);
                                }
                                //不用更新数据了。只是表达存在
                                LogUtils.debug("TrainNewPresenter", "检测到已经存在");
                                return;
                            }
                            //false
                            LogUtils.debug("TrainNewPresenter", "检测到不存在");
                            // isImage true makes uploadFile save an emoticon record after a
                            // successful upload, so the new file carries its Etag hash for later
                            // lookups like the one above.
                            uploadFile(rule, path, hash, true, callback, trainContent);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            if (isViewAttached() && submitDialog != null) {
                submitDialog.dismiss();
            }
        }
    }

    /**
     * Reads the cache with arguments 1 and 10, emits one value, then completes. A null result
     * becomes an empty list because RxJava 2 does not allow null in onNext.
     */
    private void queryEmoticons(ObservableEmitter<List<List<Emoticons>>> emitter) throws Exception {
        List<List<Emoticons>> emotions = dataRepository.getEmoticonPages(1, 10);
        emitter.onNext(emotions == null ? new ArrayList<List<Emoticons>>() : emotions);
        emitter.onComplete();
    }

    private void showEmoticonList(List<List<Emoticons>> emotions) throws Exception {
        if (isViewAttached()) {
            getView().showEmoticonLists(emotions);
        }
    }

    /**
     * Last step of a submission, reached from ContentSubmitOnSubscribe after contents_list holds
     * the JSON content. Each rule field is sent as a string form entry, numbers through
     * String.valueOf, and autokid goes under the key star_autokid; imgUrl is only logged. The
     * result closes submitDialog, the dialog addContent opened, not loadingDialog.
     */
    final void submitRule(TrainRule rule, String imgUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("cate1_id", String.valueOf(rule.cate1_id));
        params.put("income", String.valueOf(rule.income));
        params.put("emoji_id", String.valueOf(rule.emoji_id));
        params.put("role_id", String.valueOf(rule.role_id));
        params.put("star_id", String.valueOf(rule.star_id));
        params.put("word", rule.word);
        params.put("wordS", rule.wordS);
        params.put("target_type", rule.target_type);
        params.put("rule_type", rule.rule_type);
        params.put("contents_list", rule.contents_list);
        params.put("who", rule.who);
        params.put("english_words", rule.english_words);
        params.put("star_autokid", String.valueOf(rule.autokid));
        LogUtils.info("TAG", "content_list = " + rule.contents_list);
        LogUtils.info("TAG", "img_url = " + imgUrl);
        RetrofitClient.getInstance().getApiService().submitRule(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached() && submitDialog != null) {
                            submitDialog.dismiss();
                        }
                        LogUtils.debug("TrainNewPresenter", "submitRule onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(Void data) {
                        // Success dismisses the submit dialog and also tells the view the rule
                        // was submitted; failure only dismisses the dialog.
                        if (isViewAttached() && submitDialog != null) {
                            submitDialog.dismiss();
                        }
                        if (isViewAttached()) {
                            getView().onRuleSubmitted();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }


    private void prepareContentUpload(final TrainRule rule, TrainRule.TrainContent content, final ContentCallback callback) {
        // Works on a deep copy, so the caller's content keeps its local paths while the copy
        // receives remote addresses and is what the callback gets.
        TrainRule.TrainContent tc = ListUtils.deepCopy(content);
        //统计需要上传的文件数
        if (tc.isText() || tc.isAside()) {
            List<TrainRule.AdditionalContent> contentPlus = tc.content_plus;
            if (contentPlus != null && contentPlus.size() > 0) {
                for (TrainRule.AdditionalContent additionalContent : tc.content_plus) {
                    if (additionalContent.isImage() || additionalContent.isAudio() || additionalContent.isVideo()) {
                        uploadTotal++;
                    }
                }
            }
        } else {
            uploadTotal++;

            List<TrainRule.AdditionalContent> contentPlus = tc.content_plus;
            if (contentPlus != null && contentPlus.size() > 0) {
                for (TrainRule.AdditionalContent additionalContent : tc.content_plus) {
                    if (additionalContent.isImage() || additionalContent.isAudio() || additionalContent.isVideo()) {
                        uploadTotal++;
                    }
                }
            }
        }
        LogUtils.debug("TrainNewPresenter", "needUploadSize:" + uploadTotal);
        // With nothing to upload, the untouched copy goes to the callback at once, so the rule is
        // submitted immediately.
        if (uploadTotal == 0) {
            if (callback != null) {
                callback.onContentReady(tc);
            }
            return;
        }
        //图片：本地路径换成上传后的地址
        String imgAddress = tc.getImageAddition();
        String imgKey = null;
        // An image address that is already a URL keeps its value and gets the key "http", which
        // checkAndUploadImage treats as done; a local path gets a key from IdUtils.getFileKey, and
        // the copy is rewritten to file host + recordDir + key before any upload runs, matching
        // where uploadFile stores the file. imgAddress still holds the local path for the upload.
        if (!TextUtils.isEmpty(imgAddress)) {
            if (AccountTextUtils.isHttpUrl(imgAddress)) {
                imgKey = "http";
            } else {
                imgKey = IdUtils.getFileKey(imgAddress);
                tc.setImageAddition(AppConfig.getInstance().getFileHost() + AppConstants.recordDir + imgKey);
            }
        }
        //语音：本地路径换成上传后的地址
        String timeAudioUrl = tc.getAudioAddition(1);
        String timeAudioKey = null;
        // Both audio slots, 1 and then 0, are rewritten the same way with IdUtils.getAudioKey,
        // without the URL check used for images and video.
        if (!TextUtils.isEmpty(timeAudioUrl)) {
            timeAudioKey = IdUtils.getAudioKey(timeAudioUrl);
            tc.setAudioAddition(1, AppConfig.getInstance().getFileHost() + AppConstants.recordDir + timeAudioKey);
        }
        String contentAudioUrl = tc.getAudioAddition(0);
        String contetnAudioKey = null;
        if (!TextUtils.isEmpty(contentAudioUrl)) {
            contetnAudioKey = IdUtils.getAudioKey(contentAudioUrl);
            tc.setAudioAddition(0, AppConfig.getInstance().getFileHost() + AppConstants.recordDir + contetnAudioKey);
        }
        //视频
        String videoAddition = tc.getVideoAddition();
        String videoKey = null;
        // Video follows the image rule: a URL keeps its address under the "http" key, and a local
        // path is rewritten after the file host.
        if (!TextUtils.isEmpty(videoAddition)) {
            if (AccountTextUtils.isHttpUrl(videoAddition)) {
                videoKey = "http";
            } else {
                videoKey = IdUtils.getFileKey(videoAddition);
                tc.setVideoAddition(AppConfig.getInstance().getFileHost() + AppConstants.recordDir + videoKey);
            }
        }
        //依次上传语音、图片和视频
        if (!TextUtils.isEmpty(contentAudioUrl))
            uploadFile(rule, contentAudioUrl, contetnAudioKey, false, callback, tc);
        if (!TextUtils.isEmpty(timeAudioUrl))
            uploadFile(rule, timeAudioUrl, timeAudioKey, false, callback, tc);
        // The uploads start one after another without waiting and may finish in any order;
        // whichever brings uploadedCount to uploadTotal calls the callback with tc. Only the image
        // goes through the hash lookup in checkAndUploadImage; audio and video go straight to
        // uploadFile with isImage false, so they never create emoticon records.
        if (!TextUtils.isEmpty(imgAddress))
            checkAndUploadImage(rule, imgAddress, imgKey, false, callback, tc);
        if (!TextUtils.isEmpty(videoAddition))
            uploadFile(rule, videoAddition, videoKey, false, callback, tc);
    }

    /**
     * Progress of the current submission, shared by all its uploads: prepareContentUpload sets
     * uploadTotal, checkAndUploadImage and uploadFile advance uploadedCount, and each compares the
     * two after counting. As presenter fields they are not kept apart per submission; submitMedia
     * zeroes both before each run.
     */
    private int uploadTotal;
    private int uploadedCount;

    private void uploadFile(final TrainRule rule, final String filePath, final String fileKey, final boolean isImage, final ContentCallback callback, final TrainRule.TrainContent trainContent) {
        // An empty key or the "http" marker means the file needs no transfer; it is counted at
        // once with a pre-increment, and if it was the last one the callback fires from here.
        if (TextUtils.isEmpty(fileKey) || TextUtils.equals("http", fileKey)) {
            LogUtils.debug("TrainNewPresenter", "key为空，或者已经是http链接了");
            if (++uploadedCount == uploadTotal && callback != null) {
                callback.onContentReady(trainContent);
            }
            return;
        }
        // The storage key recordDir + fileKey is the same suffix prepareContentUpload appended to
        // the file host, so the submitted address points at this upload.
        FileUploader.getInstance().upload(filePath, AppConstants.recordDir + fileKey, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String key) {
                uploadedCount++;
                LogUtils.debug("TrainNewPresenter", "uploadedSize:" + uploadedCount);
                //最后一个。调用添加
                if (uploadedCount == uploadTotal) {
                    if (callback != null)
                        callback.onContentReady(trainContent);
                }
                LogUtils.debug("TrainNewPresenter", "uploadCustomChatBgs key:" + key);
                // The emoticon record is saved after the callback may already have started the
                // submit; its outcome does not affect the submission.
                if (isImage) {
                    saveEmoticonRecord(rule, key, filePath);
                }
            }

            @Override
            public void onFailure(final String msg) {
                // On failure the file is not counted, so onContentReady never fires, and the
                // dismissal, routed through runInBackground, ends the flow; only non-image
                // failures show msg as a toast.
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached() && submitDialog != null) {
                            submitDialog.dismiss();
                        }
                    }
                });
                LogUtils.debug("TrainNewPresenter", "uploadCustomChatBgs error:" + msg);
                if (!isImage) {
                    ToastUtils.show(msg);
                }
            }
        });
    }


    /**
     * Describes an uploaded image to the server as an emoticon of the rule's autokid and star_id:
     * url is the storage key, hash is the file's Etag (the value checkAndUploadImage looks up),
     * size comes from ImageUtils, is_original is 0, and type is gif or image according to
     * FileUtils.isGif. The response is ignored, and an IOException from hashing is only printed.
     */
    private void saveEmoticonRecord(TrainRule rule, String key, String filePath) {
        try {
            EmoticonBean eo = new EmoticonBean();
            eo.url = key;
            eo.hash = Etag.file(filePath);
            eo.width = ImageUtils.getImageSize(filePath).getWidth();
            eo.height = ImageUtils.getImageSize(filePath).getHeight();
            eo.is_original = 0;
            if (FileUtils.isGif(filePath)) {
                eo.type = "gif";
            } else {
                eo.type = "image";
            }
            List<EmoticonBean> emoticonBeen = new ArrayList<>();
            emoticonBeen.add(eo);
            String emoticonStr = JsonUtils.toJson(emoticonBeen);
            RetrofitClient.getInstance().getApiService().addEmoticons(rule.autokid, rule.star_id, emoticonStr)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            addDisposable(disposable);
                        }

                        @Override
                        protected void onFailure(String msg) {

                        }

                        @Override
                        protected void onSuccess(List<EmoticonBean> data) {
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void submitText(String text) {
        RetrofitClient.getInstance().getApiService().submitText(text)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    protected void onSuccess(Void data) {
                    }
                });
    }

    /**
     * 获取默认数据
     */
    @Override
    public void loadDefaultRules() {
        // A failure shows its message only when it is non-null; on success, showDefaults receives
        // the list inside the wrapper.
        RetrofitClient.getInstance().getApiService().getDefaultRules()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<TrainDefaultWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached() && msg != null) {
                            getView().showMessage(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(TrainDefaultWrapper data) {
                        if (isViewAttached())
                            getView().showDefaults(data.getList());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * 获取表情数据
     */
    @Override
    public void refresh() {
        // The cache read in queryEmoticons runs inside the Observable composed with ioToMain, and
        // showEmoticonList then hands the pages to the view if it is attached; the disposable is
        // registered like those of the network requests.
        addDisposable(Observable.create(new ObservableOnSubscribe<List<List<Emoticons>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<List<Emoticons>>> emitter) throws Exception {
                queryEmoticons(emitter);
            }
        })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<List<List<Emoticons>>>() {
                    @Override
                    public void accept(List<List<Emoticons>> lists) throws Exception {
                        showEmoticonList(lists);
                    }
                }));
    }

    @Override
    public void loadTrainInfo() {
        // Failures are dropped; on success the view receives the whole wrapper.
        RetrofitClient.getInstance().getApiService().getTrainDaoDao()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<TrainDaoDaoWrapper>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    protected void onSuccess(TrainDaoDaoWrapper data) {
                        if (isViewAttached())
                            getView().showTrainDaoDao(data);
                    }
                });
    }

    /**
     * 获取训练记录数
     */
    @Override
    public void loadRecordCount() {
        // Same pattern as loadTrainInfo: failures are dropped, and the count entity goes to the
        // view on success.
        RetrofitClient.getInstance().getApiService().getTrainRecordCount()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<TrainRecordCountEntity>() {
                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    protected void onSuccess(TrainRecordCountEntity data) {
                        if (isViewAttached())
                            getView().showRecordCount(data);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void deleteItem(String idx) {
        // Sends idx with a fixed second argument of 0; neither outcome is reported to the view.
        RetrofitClient.getInstance().getApiService().deleteRecord(idx, 0)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    protected void onSuccess(Void data) {

                    }
                });
    }

    /**
     * 把文本和媒体拼成一条训练内容，再上传提交
     */
    public void submitMedia(final TrainMedia trainMedia, final TrainRule rule, final EmoticonBean emoticonBean, final String text) {
        // Building the content reads files (image sizes, audio duration) inside the Observable
        // composed with ioToMain; only the consumer touches the counters and dialogs. The first
        // non-empty source fixes the type: text, then audio, then image, then aside, then a video
        // with a cover. With none of them, the new TrainContent is emitted as constructed.
        addDisposable(Observable.create(new ObservableOnSubscribe<TrainRule.TrainContent>() {
            @Override
            public void subscribe(ObservableEmitter<TrainRule.TrainContent> emitter) throws Exception {
                TrainRule.TrainContent tc = new TrainRule.TrainContent();
                // The text is trimmed and split on newlines; the first non-empty line becomes the
                // main text with type "text", and each later non-empty line becomes a text
                // addition, so blank lines vanish. Example: "hi\n\nyou" splits into "hi", "",
                // "you", giving text "hi" and one addition "you".
                String[] topArray = text.trim().split("\n");
                if (!TextUtils.isEmpty(text)) {
                    boolean hasText = true;
                    for (int index = 0; index < topArray.length; index++) {
                        if (!TextUtils.isEmpty(topArray[index]) && hasText) {
                            tc.text = topArray[index];
                            tc.type = "text";
                            hasText = false;
                        } else if (!TextUtils.isEmpty(topArray[index]) && !hasText) {
                            tc.addTextAddition(topArray[index]);
                        }
                    }
                    // In the text case, audio, image, aside and video from trainMedia are all
                    // attached to the text item as additions.
                    tc.addAudioAddition(trainMedia.getAudioPath());
                    // A URL image with a known emoticonBean passes that emoticon's width and
                    // height; otherwise the one-argument overload is used.
                    if (AccountTextUtils.isHttpUrl(trainMedia.getImagePath()) && emoticonBean != null) {
                        tc.addImageAddition(trainMedia.getImagePath(), emoticonBean.width, emoticonBean.height);
                    } else {
                        tc.addImageAddition(trainMedia.getImagePath());
                    }
                    tc.addAsideAddition(trainMedia.getAsideContent());
                    tc.addVideoAddition(trainMedia.getVideoInfo());
                } else if (!TextUtils.isEmpty(trainMedia.getAudioPath())) {
                    // An audio item stores its path as text, its duration from
                    // FileUtils.getAudioDuration as a string, and audioType 0 for a recording, 1
                    // otherwise.
                    tc.text = trainMedia.getAudioPath();
                    tc.type = "audio";
                    tc.audio_time = String.valueOf(FileUtils.getAudioDuration(trainMedia.getAudioPath()));
                    tc.audioType = trainMedia.isRecord() ? 0 : 1;

                    if (AccountTextUtils.isHttpUrl(trainMedia.getImagePath()) && emoticonBean != null) {
                        tc.addImageAddition(trainMedia.getImagePath(), emoticonBean.width, emoticonBean.height);
                    } else {
                        tc.addImageAddition(trainMedia.getImagePath());
                    }
                    tc.addAsideAddition(trainMedia.getAsideContent());
                    tc.addVideoAddition(trainMedia.getVideoInfo());
                } else if (!TextUtils.isEmpty(trainMedia.getImagePath())) {
                    tc.text = trainMedia.getImagePath();
                    tc.type = tc.getImageType(trainMedia.getImagePath());
                    // The size comes from emoticonBean for a URL with a known emoticon, and from
                    // ImageUtils on the path in every other case.
                    if (AccountTextUtils.isHttpUrl(trainMedia.getImagePath()) && emoticonBean != null) {
                        tc.width = emoticonBean.width;
                        tc.height = emoticonBean.height;
                    } else {
                        tc.width = ImageUtils.getImageSize(trainMedia.getImagePath()).getWidth();
                        tc.height = ImageUtils.getImageSize(trainMedia.getImagePath()).getHeight();
                    }
                    tc.addAsideAddition(trainMedia.getAsideContent());
                    tc.addVideoAddition(trainMedia.getVideoInfo());
                } else if (!TextUtils.isEmpty(trainMedia.getAsideContent())) {
                    tc.text = trainMedia.getAsideContent();
                    tc.type = "aside";
                    tc.addVideoAddition(trainMedia.getVideoInfo());
                } else if (trainMedia.getVideoInfo() != null && !TextUtils.isEmpty(trainMedia.getVideoInfo().getVideoCover())) {
                    VideoRecord videoRecord = trainMedia.getVideoInfo();
                    tc.cover_src = videoRecord.getVideoCover();
                    tc.video_src = videoRecord.getVideoPath();
                    tc.title = videoRecord.getVideoTitle();
                    tc.from_link = videoRecord.getVideoFrom();
                    tc.copyright = TextUtils.isEmpty(videoRecord.getVideoSign()) ? "来源网络" : videoRecord.getVideoSign();
                    tc.width = ImageUtils.getImageSize(videoRecord.getVideoCover()).getWidth();
                    tc.height = ImageUtils.getImageSize(videoRecord.getVideoCover()).getHeight();
                    tc.format = FileUtils.getFileFormat(videoRecord.getVideoPath() == null ? "" : videoRecord.getVideoPath());
                    tc.type = "video";
                    tc.video_size = videoRecord.getVideoSize();
                }
                emitter.onNext(tc);
            }
        }).compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<TrainRule.TrainContent>() {
                    @Override
                    public void accept(TrainRule.TrainContent trainContent) throws Exception {
                        // Zeroed here, just before addContent, because prepareContentUpload only
                        // adds to uploadTotal; counts left from an earlier submission would upset
                        // the equality check that decides when to submit.
                        uploadTotal = 0;
                        uploadedCount = 0;
                        addContent(trainContent, rule);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception while building the content ends here as a long toast, and
                        // nothing is uploaded or submitted.
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
        );
    }

    /**
     * 上传视频文件
     */
    @Override
    public void addVideo(VideoRecord videoRecord) {
        // A video path that is already a URL is reported as uploaded at once. Otherwise the local
        // path, not the video path, is uploaded under videoDir + IdUtils.getVideoKey, with
        // progress, success and failure forwarded to the view.
        if (videoRecord.getVideoPath() != null && AccountTextUtils.isHttpUrl(videoRecord.getVideoPath())) {
            if (isViewAttached()) {
                getView().showVideoUploaded(videoRecord.getVideoPath());
            }
            return;
        }
        String videoFile = videoRecord.getVideoLocalPath();
        FileUploader.getInstance().uploadWithProgress(videoFile, AppConstants.videoDir + IdUtils.getVideoKey(videoFile), new FileUploader.ProgressCallback() {
            @Override
            public void onProgress(String key, double percent) {
                //进度
                LogUtils.debug("wtf", "上传" + percent * 100 + "%");
                // percent is logged times 100, so it is a fraction; the view receives it unscaled.
                if (isViewAttached()) {
                    getView().showProgress(key, percent);
                }
            }

            @Override
            public void onSuccess(String key) {
                //完成
                if (isViewAttached()) {
                    getView().showVideoUploaded(key);
                }
            }

            @Override
            public void onFailure(String key) {
                //失败
                if (isViewAttached() && !isCanceled()) {
                    getView().showVideoUploadFailed(key);
                }
            }

            @Override
            public boolean isCanceled() {
                //取消
                return isViewAttached() ? getView().isUploadCancelled() : true;
            }
        });
    }

    /**
     * 获取口令数据
     */
    @Override
    public void submitRule(final boolean isRec, int wordId, String word, final String starId, final boolean isStarInserted) {
        // Shows loadingDialog, then resolves the rule locally from stored stars when isRec is
        // true, or asks the server with wordId and word otherwise.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (isRec) {
            RuleWrapper ruleWrapper = new RuleWrapper();
            RuleWrapper.Rule rule = new RuleWrapper.Rule();
            //1.获取当前缓存的明星id。并且是好友的明星。
            String umoStarId = !TextUtils.isEmpty(starId) && !TextUtils.equals("0", starId) ? starId : SpUtils.getInstance("record").getString("new_star_auto_kid");
            UStar uStar = null;
            if (isStarInserted) {
                // A just-inserted star is looked up by numeric id parsed from starId; a parse or
                // lookup exception is printed and leaves uStar null, which leads to the fallback
                // below.
                try {
                    int starIdInt = Integer.parseInt(starId);
                    uStar = ManagerHolder.getStarRepository().findStarById(starIdInt, UserSession.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                uStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(umoStarId, UserSession.getUserId());
            }
            //不是好友时取好友列表里的第一个
            if (uStar == null || !uStar.isFriend()) {
                List<UStar> starList = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
                if (starList == null || starList.size() == 0) {
                    uStar = null;
                } else {
                    uStar = starList.get(0);
                }
            }
            if (uStar == null) {
                loadingDialog.dismiss();
                return;
            }
            // A star sends its value as star_id with its own role id; a role sends star_id 0 and
            // its value as role_id; anything else sends 0 and its role id.
            if (uStar.isStar()) {
                rule.star_id = uStar.getValue();
                rule.role_id = uStar.getRole_id();
            } else if (uStar.isRole()) {
                rule.star_id = 0;
                rule.role_id = uStar.getValue();
            } else {
                rule.star_id = 0;
                rule.role_id = uStar.getRole_id();
            }
            rule.star_name = uStar.getStar_name();
            rule.star_img = uStar.getHeadImg();
            ruleWrapper.chat_info = rule;

            getView().showRule(ruleWrapper, uStar);
            loadingDialog.dismiss();
            return;
        }
        // The star shown with the server's rule is looked up by the raw starId, not by the
        // fallback id the local branch may use.
        RetrofitClient.getInstance().getApiService().getRuleInfo(wordId, word)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RuleWrapper>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        LogUtils.debug("getRuleInfo", "error:" + msg);
                    }

                    @Override
                    protected void onSuccess(RuleWrapper data) {
                        if (data == null) return;
                        if (isViewAttached()) {
                            UStar uStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(starId, UserSession.getUserId());
                            getView().showRule(data, uStar);
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void addContent(TrainRule.TrainContent trainContent, TrainRule rule) {
        // Opens the upload-and-submit flow: shows submitDialog, which upload failures and the
        // final submit dismiss, then starts prepareContentUpload with a SubmitCallback bound to
        // the same rule. The counters must already be zero; submitMedia resets them before calling
        // here.
        if (submitDialog != null && !submitDialog.isShowing()) {
            submitDialog.show();
        }
        prepareContentUpload(rule, trainContent, new SubmitCallback(this, rule));
    }

    /**
     * SubmitCallback is the implementation addContent passes in; it receives the rewritten deep
     * copy once the counters match, or at once when nothing needs uploading.
     */
    public interface ContentCallback {
        /**
         * 所有文件上传完成后回调
         */
        void onContentReady(TrainRule.TrainContent trainContent);
    }
}
