/*
 * Pushes all local data through SyncManager and, at the same time, uploads the current user's
 * stored record images, then writes the outcomes back into local storage. The push callback feeds
 * its results into updateRecordStatus, which marks each record or remark as synced or not.
 * Meanwhile loadAndUploadImages streams the images one by one into uploadRecordImage, and a
 * successful upload stores the server key both in the owning record or remark and in the image
 * row. The three repositories are fetched from ManagerHolder once, at construction, and shared by
 * all these steps.
 */
package com.veltenor.note.ui.common.presenter;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.InteractionStore;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordImageRepository;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.common.contract.CommonPushContract;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonPushPresenter extends MvpBasePresenter<CommonPushContract.PushView> implements CommonPushContract.IPresenter {

    private LoadingDialog loadingDialog;

    private final RecordRepository recordRepository;
    private final RecordImageRepository imageRepository;
    private final InteractionStore pushRepository;

    private FragmentManager fragmentManager;

    public CommonPushPresenter() {
        this(null);
    }

    public CommonPushPresenter(@Nullable FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        recordRepository = ManagerHolder.getRecordRepository();
        imageRepository = ManagerHolder.getRecordImageRepository();
        pushRepository = ManagerHolder.getInteractionStore();
    }

    /**
     * When the network is down it only logs and returns, and it silently skips a null image or one
     * with no local path. The upload target is AppConstants.recordDir followed by the image's
     * current key, and the key the server returns replaces that key.
     */
    private void uploadRecordImage(final RecordImage recordImage) {

        if (!NetworkUtils.isNetworkAvailable(QnApplication.getInstance())) {
            LogUtils.error("PushPresenter", "uploadRecordImage 没有网络");
            return;
        }
        if (recordImage == null || recordImage.imagePath == null) return;
        FileUploader.getInstance().upload(recordImage.imagePath, AppConstants.recordDir + recordImage.imageKey, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(final String fileKey) {
                LogUtils.info("PushPresenter", "uploadRecordImage success");
                // 保存服务端的key
                recordImage.imageKey = fileKey;
                // fromRecord() picks the table to update: the record's image key, or otherwise the
                // remark image in the interaction store, both keyed by record_id. The image row is
                // saved afterwards with the new key. None of these three subscriptions is passed
                // to addDisposable.
                if (recordImage.fromRecord()) {
                    recordRepository.updateRecordImageKey(recordImage.record_id, fileKey)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    pushRepository.updateRemarkImageAsync(recordImage.record_id, fileKey)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
                recordRepository.saveRecordImage(recordImage)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe();
            }

            @Override
            public void onFailure(String errorInfo) {
                LogUtils.info("PushPresenter", "uploadRecordImage fail");
                ToastUtils.showMessage(errorInfo);
            }
        });
    }

    private void handlePushResults(List<PushResultWrapper> pushResultList) {
        if (null == pushResultList) {
            return;
        }
        updateRecordStatus(pushResultList);
    }

    /**
     * Checks for null, so either push callback can call it whether or not a dialog exists.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Queries all record images for the current user and flattens the list, so each image is
     * emitted and uploaded separately; an empty list emits nothing, and no upload starts. ioToMain
     * is applied after flatMap, so it covers the whole chain. The subscription goes to
     * addDisposable, and a query failure is only logged.
     */
    private void loadAndUploadImages() {
        imageRepository.queryRecordImagesAsync(UserSession.getUserId())
                .flatMap(new Function<List<RecordImage>, ObservableSource<RecordImage>>() {
                    @Override
                    public ObservableSource<RecordImage> apply(List<RecordImage> recordImages) throws Exception {
                        return Observable.fromIterable(recordImages);
                    }
                })
                .compose(RxSchedulers.<RecordImage>ioToMain())
                .subscribe(new LocalResultObserver<RecordImage>() {
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.error("PushPresenter", "onFailure error:" + error);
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

    /**
     * 记录的更新本地状态
     */
    private void updateRecordStatus(List<PushResultWrapper> wrapperList) {
        // Only wrappers for which isRecordMulti() is true are written; all others are skipped.
        // syncStatus is 1 for a failed push and 0 for a success, so a successful wrapper with cid
        // 7 in the record table sets the push status of the record with cid 7 to 0.
        // isRecordTable() sends the update to the record repository, and otherwise to the
        // interaction store; both use the current user id.
        if (null == wrapperList) {
            return;
        }
        for (PushResultWrapper wrapper : wrapperList) {
            if (wrapper.isRecordMulti()) {
                int syncStatus = !wrapper.isSuccess() ? 1 : 0;
                if (wrapper.isRecordTable()) {
                    recordRepository.updatePushStatus(UserSession.getUserId(), wrapper.cid, syncStatus)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    pushRepository.updateSyncedAsync(UserSession.getUserId(), wrapper.cid, syncStatus)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
            }
        }
    }

    private void showLoadingDialog() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (fragmentManager == null) {
            return;
        }

        loadingDialog.show(fragmentManager, loadingDialog.getClass().getName());
        Disposable disposable = Observable.timer(10, TimeUnit.SECONDS)
                .compose(RxSchedulers.<Long>ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dismissLoading();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Starts the image upload right after handing the push to SyncManager, without waiting for the
     * push callback. Both callbacks dismiss any loading dialog, but only success writes the sync
     * status back; a failure is only logged.
     */
    public void pushAllData() {
        SyncManager.getInstance().push("all", new PushCallback() {

            @Override
            public void onPushSuccess(List<PushResultWrapper> pushResultList) {
                dismissLoading();
                isViewAttached();
                handlePushResults(pushResultList);
            }

            @Override
            public void onPushFail(String error) {
                LogUtils.info("PushPresenter", "pushData onPushFail：" + error);
                dismissLoading();
                isViewAttached();
            }

        });
        loadAndUploadImages();
    }

}
