/*
 * Pushes the user's pending local data to the server and uploads queued record images. pushAllData
 * hands an "all" push to SyncManager and starts uploadAllImages without waiting for it. Push
 * results come back through reportPushResults, which writes a per-item push status into the record
 * or note store. uploadAllImages reads the user's queued RecordImage rows and passes each one to
 * uploadRecordImage. That method uploads the file and then points the owning record or remark at
 * the new key. The database writes are fired without keeping their subscriptions.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordImageRepository;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.InteractionStore;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.mine.contract.PushContract;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

/**
 * 类描述：push数据
 */

public class PushPresenter extends MvpBasePresenter<PushContract.PushView> implements PushContract.IPresenter {
    /**
     * Repositories are fetched once from ManagerHolder when the presenter is built.
     */
    private final RecordRepository recordRepository = ManagerHolder.getRecordRepository();
    private final RecordImageRepository imageRepository = ManagerHolder.getRecordImageRepository();
    private final InteractionStore noteRepository = ManagerHolder.getInteractionStore();

    private void uploadRecordImage(final RecordImage recordImage) {
        // The network check runs first, so when offline nothing changes and the queued row stays
        // for the next uploadAllImages run.
        if (!NetworkUtils.isConnected(QnApplication.getInstance())) {
            LogUtils.debug("PushPresenter", "uploadRecordImage 没有网络");
            return;
        }
        if (recordImage == null) {
            return;
        }
        // A row with no path, or whose file no longer exists, cannot be uploaded, so it is removed
        // from the queue instead of being kept.
        if (TextUtils.isEmpty(recordImage.imagePath)) {
            recordRepository.deleteRecordImage(recordImage).compose(RxSchedulers.ioToMain())
                    .subscribe();
            return;
        }
        File file = new File(recordImage.imagePath);
        if (!file.exists()) {
            recordRepository.deleteRecordImage(recordImage).compose(RxSchedulers.ioToMain())
                    .subscribe();
            return;
        }
        // The remote path reuses the row's own imageKey under recordDir.
        FileUploader.getInstance().upload(recordImage.imagePath, AppConstants.recordDir + recordImage.imageKey, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String key) {
                LogUtils.info("PushPresenter", "uploadRecordImage success");
                recordRepository.deleteRecordImage(recordImage).compose(RxSchedulers.ioToMain())
                        .subscribe();
                // The returned key is written to the owner chosen by fromRecord(): a record's
                // image key or a remark's image, both looked up by record_id; the queued row is
                // deleted either way.
                recordImage.imageKey = key;
                if (recordImage.fromRecord()) {
                    recordRepository.updateRecordImageKey(recordImage.record_id,
                            key).compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    noteRepository.updateRemarkImageAsync(recordImage.record_id, key)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
                recordRepository.deleteRecordImage(recordImage).compose(RxSchedulers.ioToMain())
                        .subscribe();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the row stays queued, so a later run uploads it again; the message is
                // shown as a toast.
                LogUtils.info("PushPresenter", "uploadRecordImage fail");
                ToastUtils.show(msg);
            }
        });
    }

    private void reportPushResults(List<PushResultWrapper> pushResultWrapperList) {
        if (pushResultWrapperList == null) {
            return;
        }
        for (PushResultWrapper wrapper : pushResultWrapperList) {
            // Only wrappers flagged isRecordMulti update a status, and the rest are ignored. The
            // stored status is 0 for success and 1 for failure, so a failed record push writes 1
            // for its cid in the record table.
            if (wrapper.isRecordMulti()) {
                int temp = wrapper.isSuccess() ? 0 : 1;
                if (wrapper.isRecordTable()) {
                    recordRepository.updatePushStatus(UserSession.getUserId(),
                            wrapper.cid, temp)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    noteRepository.updateSyncedAsync(UserSession.getUserId(),
                            wrapper.cid,
                            temp)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
            }
        }
    }

    private void uploadAllImages() {
        int uid = UserSession.getUserId();
        imageRepository
                .queryRecordImagesAsync(uid)
                .flatMap(new Function<List<RecordImage>, ObservableSource<RecordImage>>() {
                    @Override
                    public ObservableSource<RecordImage> apply(List<RecordImage> recordImages) throws Exception {
                        return Observable.fromIterable(recordImages);
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<RecordImage>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("PushPresenter", "onFailure error:" + msg);
                    }

                    @Override
                    protected void onSuccess(RecordImage recordImage) {
                        uploadRecordImage(recordImage);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    public void pushAllData() {
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushFail(String msg) {
                LogUtils.info("PushPresenter", "pushData onPushFail：" + msg);
            }

            @Override
            public void onPushSuccess(List<PushResultWrapper> pushResultWrapperList) {
                reportPushResults(pushResultWrapperList);
            }
        });
        // Runs right after the push is started rather than from its callback, so images upload
        // alongside the push and not after it.
        uploadAllImages();
    }
}
