/*
 * Pushes local changes and uploads pending record images through a single shared instance.
 * startSync asks SyncManager to push "all"; on success, the push status of each multi-record
 * result is written back to the record repository or the interaction store. Without waiting for
 * the push, it also loads the user's queued RecordImage rows and uploads each file through
 * FileUploader. After a successful upload, the new key is written to the owning record or remark
 * and the queue row is deleted. Rows with an empty path or a missing file are deleted without any
 * upload.
 */
package com.veltenor.note.sync.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

public class SyncViewModel {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SyncViewModel instance;
    private MutableLiveData<SyncResult> syncResult;

    public SyncViewModel() {
        syncResult = new MutableLiveData<>();
    }

    public static SyncViewModel getInstance(Application application) {
        if (instance == null) {
            instance = new SyncViewModel();
        }
        return instance;
    }

    /**
     * Only wrappers flagged isRecordMulti are written back. A failed push stores 1 and a
     * successful one stores 0, so a record-table wrapper with isSuccess false calls
     * updatePushStatus(userId, cid, 1); other tables go to the interaction store. Each update is
     * fire-and-forget.
     */
    private void handlePushResults(List<PushResultWrapper> results) {
        if (results == null) {
            return;
        }
        for (PushResultWrapper wrapper : results) {
            if (!wrapper.isRecordMulti()) {
                continue;
            }
            boolean isSending = !wrapper.isSuccess();
            if (wrapper.isRecordTable()) {
                ManagerHolder.getRecordRepository()
                        .updatePushStatus(UserSession.getUserId(), wrapper.cid, isSending? 1 : 0)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe();
            } else {
                ManagerHolder.getInteractionStore()
                        .updateSyncedAsync(UserSession.getUserId(), wrapper.cid, isSending? 1 : 0)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe();
            }
        }
    }

    /**
     * flatMap turns the user's image list into one emission per RecordImage, and onSuccess hands
     * each to uploadRecordImage, so each image starts its own upload; an empty list starts none.
     */
    private void uploadPendingImages() {
        ManagerHolder.getRecordImageRepository().queryRecordImagesAsync(UserSession.getUserId())
                .flatMap(new Function<List<RecordImage>, ObservableSource<RecordImage>>() {
                    @Override
                    public ObservableSource<RecordImage> apply(List<RecordImage> recordImages) throws Exception {
                        return Observable.fromIterable(recordImages);
                    }
                })
                .compose(RxSchedulers.<RecordImage>applySchedulers())
                .subscribe(new LocalResultObserver<RecordImage>() {
                    @Override
                    protected void onFailure(String s) {
                        LogUtils.e("SyncViewModel", "onFailure error:" + s);
                    }

                    @Override
                    protected void onSuccess(RecordImage recordImage) {
                        uploadRecordImage(recordImage);
                    }

                    // The Disposable is not kept, so this scan cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    public MutableLiveData<SyncResult> getSyncResult() {
        return syncResult;
    }

    public void startSync() {
        // A failed push is only logged, and image upload still starts below.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushFail(String error) {
                LogUtils.d("SyncViewModel", "onPushFail:" + error);
            }

            @Override
            public void onPushSuccess(List<PushResultWrapper> pushResultWrappers) {
                LogUtils.d("SyncViewModel", "onPushSuccess");
                handlePushResults(pushResultWrappers);
            }
        });
        uploadPendingImages();
    }

    /**
     * Returns early when offline. Queue rows whose path is empty or whose file no longer exists
     * are deleted without uploading. Otherwise the file is uploaded under AppConstants.recordDir
     * followed by imageKey.
     */
    public void uploadRecordImage(RecordImage recordImage) {
        if (!NetworkUtils.isConnected(QnApplication.getInstance())) {
            LogUtils.e("SyncViewModel", "uploadRecordImage 没有网络");
            return;
        }
        if (recordImage == null) {
            return;
        }
        if (TextUtils.isEmpty(recordImage.imagePath)) {
            ManagerHolder.getRecordRepository().deleteRecordImage(recordImage)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe();
            return;
        }

        if (new File(recordImage.imagePath).exists() == false) {
            ManagerHolder.getRecordRepository().deleteRecordImage(recordImage)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe();
            return;
        }
        FileUploader.getInstance().upload(recordImage.imagePath, AppConstants.recordDir + recordImage.imageKey,
                new FileUploader.UploadCallback() {
                    @Override
                    public void onFailure(String message) {
                    LogUtils.d("SyncViewModel", "uploadRecordImage fail");
                    }

                    @Override
                    public void onSuccess(String resultImageKey) {
                    LogUtils.d("SyncViewModel", "uploadRecordImage success:" + resultImageKey);
                    // The key is set on the in-memory object before the delete below, which
                    // receives this same object.
                    recordImage.imageKey = resultImageKey;
                    // fromRecord picks the owner: a record gets updateRecordImageKey, otherwise
                    // the interaction store's remark image is updated; both are keyed by
                    // record_id.
                    if (recordImage.fromRecord()) {
                        ManagerHolder.getRecordRepository()
                                .updateRecordImageKey(recordImage.record_id, resultImageKey)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();
                    } else {
                        ManagerHolder.getInteractionStore()
                                .updateRemarkImageAsync(recordImage.record_id, resultImageKey)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();
                    }
                    // The queue row is removed only after success; after a failure it stays
                    // queued, so the next startSync picks it up again.
                    ManagerHolder.getRecordRepository().deleteRecordImage(recordImage)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribe();
                    }
                });
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing SyncViewModel. hashCode depends
     * only on timestamp, and equals is not overridden, so equality stays by identity.
     */
    public class SyncResult {
        public boolean success;
        public String message;
        public int code;
        public long timestamp;

        @Override
        public int hashCode() {
            return String.valueOf(timestamp).hashCode();
        }

        public SyncResult(boolean success) {
            this.success = success;
        }

        public SyncResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public SyncResult(boolean success, int code) {
            this.success = success;
            this.code = code;
        }

        /**
         * Only this constructor sets timestamp; the others leave it at 0, so their hash codes all
         * equal "0".hashCode().
         */
        public SyncResult(boolean success, int code, long timestamp) {
            this.success = success;
            this.code = code;
            this.timestamp = timestamp;
        }
    }
}
