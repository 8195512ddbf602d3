/*
 * Runs a foreground data sync. handleCommand starts pulls of the main and common data, and
 * pullMainData re-issues itself with each returned tag list until a page comes back empty or
 * MAX_PAGES is reached; it then pushes local changes and uploads pending images. Progress reaches
 * the UI through EventBusHelper, with a sticky DataSyncEvent on the first page and a CountHolder
 * per page. The pageIndex, syncing and destroyed fields are shared between lifecycle callbacks and
 * the asynchronous pull callbacks. Callers use the static startSync and stopSync helpers, which
 * send intents flagged with the EXTRA_ keys.
 */
package com.veltenor.note.ui.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.bean.PullCallback;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.CountHolder;
import com.veltenor.note.event.DataSyncEvent;
import com.veltenor.note.event.StopEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.record.bean.SyncResultV2;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public class SyncService extends Service {
    public static final int MAX_RETRY = 3;
    public static final int MAX_PAGES = 1000;
    public static final String EXTRA_STOP_EVENT = "stop_event";
    public static final String EXTRA_FROM_HOME = "isfromhome";
    public static final String EXTRA_CLEAN_DATA = "isCleanData";

    /**
     * Counts pages pulled in the current run, with 0 marking the first page; setting it to
     * MAX_PAGES makes the next successful main pull end the run.
     */
    public int pageIndex;
    /**
     * True while a pull chain is running, so a repeated start intent does not begin a second
     * chain; it is cleared when the chain ends, whether by success or failure.
     */
    public boolean syncing;
    private boolean fromHome = false;

    /**
     * Set in onDestroy and cleared in onStartCommand; successful pull callbacks that arrive while
     * it is set return early.
     */
    private boolean destroyed;
    /**
     * Taken from the start intent; when true, pushData returns without pushing or uploading
     * images.
     */
    private boolean cleanData = false;

    /**
     * A finishing call resets pageIndex and syncing and posts StopEvent, while a continuing call
     * posts the page count; in both cases the sticky DataSyncEvent goes out only while pageIndex
     * is still 0.
     */
    private void postSyncEvent(boolean success, String message, boolean isOver) {
        if (isOver) {
            if (pageIndex == 0) {
                EventBusHelper.postSticky(new DataSyncEvent(success, message, fromHome,cleanData));
            }
            pageIndex = 0;
            syncing = false;
            EventBusHelper.post(new StopEvent());
        } else {
            LogUtils.info("ContactListPresenter", "SyncEvent0:" + System.currentTimeMillis());
            if (pageIndex == 0) {
                EventBusHelper.postSticky(new DataSyncEvent(success, message, fromHome,cleanData));
            }
            EventBusHelper.post(new CountHolder(pageIndex));
        }
    }

    /**
     * Loads the user's stored record images, emits them one at a time and uploads each through
     * uploadRecordImage; a query failure is only logged.
     */
    private void uploadPendingImages() {
        ManagerHolder.getRecordImageRepository().queryRecordImagesAsync(UserSession.getUserId())
                .flatMap(recordImages -> Observable.fromIterable(recordImages))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<RecordImage>() {
                    @Override
                    protected void onFailure(String message) {
                        LogUtils.error("SyncService", "onFailure error:" + message);
                    }

                    @Override
                    protected void onSuccess(RecordImage recordImage) {
                        uploadRecordImage(recordImage);
                    }
                });
    }

    /**
     * From API 26 (O), a service started this way must call startForeground soon after, which
     * handleCommand does on each of its paths through showForegroundNotification.
     */
    public static void startSync(Context context, boolean fromHome,boolean cleanData) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(EXTRA_CLEAN_DATA, cleanData);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Does nothing before API 26; otherwise it creates a silent, non-vibrating, low-importance
     * channel and promotes the service to the foreground with the given text.
     */
    private void showForegroundNotification(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String channelId = "ddjz_01";
        String channelName = "ddjz";
        NotificationManager notificationManager;

        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = new Notification.Builder(this, channelId)
                .setContentText(text)
                .setAutoCancel(true);
        if (fromHome) {
            builder.setSmallIcon(R.mipmap.daodao_round);
        }
        Notification notification = builder.build();
        startForeground(3333333, notification);
        Log.d("SyncService", "startForeground");
    }

    /**
     * Stop is delivered as a start intent carrying EXTRA_STOP_EVENT, so it reaches handleCommand
     * like any other start and also satisfies the foreground-start rule.
     */
    public static void stopSync(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(EXTRA_STOP_EVENT, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }

    /**
     * Pulls the common data set alongside the main chain; its result does not affect paging,
     * progress events or when the service stops.
     */
    private void pullCommonData(List<String> args) {
        SyncManager.getInstance().pull(args, new PullCallback() {
            @Override
            public void onPullSuccess(List<String> argStrings) {
                if (destroyed) {
                    return;
                }
            }

            @Override
            public void onPullFail(String message) {
                Log.d("SyncService", "onPullFail：" + message);
            }
        });
    }

    /**
     * Pulls one page for the given tags and, on success, chains the next pull with the tag list
     * passed back to the callback.
     */
    private void pullMainData(List<String> args) {
        LogUtils.info("ContactListPresenter", "SyncEvent-1:" + System.currentTimeMillis());

        SyncManager.getInstance().pull(args, new PullCallback() {
            @Override
            public void onPullSuccess(List<String> argStrings) {
                if (destroyed) {
                    return;
                }
                boolean isOver = false;
                // With MAX_PAGES 1000 and pageIndex rising by one per page, the 1001st successful
                // pull ends the chain even if it returned tags.
                if (argStrings == null || argStrings.size() <= 0 || pageIndex >= MAX_PAGES) {
                    isOver = true;
                }
                Log.d("SyncService", "continue：" + pageIndex + "  isOver：" + isOver);

                // Posted before the next pull is issued, so the progress count carries pageIndex
                // before it is incremented.
                postSyncEvent(true, null, isOver);
                if (!isOver) {
                    pullMainData(argStrings);
                    pageIndex++;
                } else {
                    // postSyncEvent has already reset these fields; the finished run then pushes
                    // local changes and stops the service.
                    pageIndex = 0;
                    syncing = false;
                    showForegroundNotification("同步完成");
                    pushData();
                    stopSelf();
                }
            }

            @Override
            public void onPullFail(String message) {
                Log.d("SyncService", "onPullFail：" + message);
                // A failed page ends the run with a failure event and stops the service without
                // waiting for the common pull.
                postSyncEvent(false, message, true);
                stopSelf();
            }
        });

    }

    /**
     * Writes per-item push status back to local storage. Only multi-record results are handled,
     * and each one goes to the record repository or the interaction store depending on its table.
     */
    private void markPushResults(List<PushResultWrapper> results) {
        if (results == null) {
            return;
        }
        for (PushResultWrapper result : results) {
            if (result.isRecordMulti()) {
                // Status 0 marks a successful push and 1 a failed one.
                int status = !result.isSuccess() ? 1 : 0;
                if (result.isRecordTable()) {
                    ManagerHolder.getRecordRepository()
                            .updatePushStatus(UserSession.getUserId(), result.cid, status)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    ManagerHolder.getInteractionStore()
                            .updateSyncedAsync(UserSession.getUserId(), result.cid, status)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
            }
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Returned by onBind so that a bound client can reach this service instance, for example to
     * call isSyncing.
     */
    public class SyncBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }
    }

    /**
     * A null intent or a stop intent still calls startForeground before stopping. A sync intent
     * records its flags and starts the pull chains only when none is running.
     */
    protected void handleCommand(@Nullable Intent intent) {
        if (intent == null) {
            showForegroundNotification("");
            stopSelf();
            return;
        }
        boolean stop = intent.getBooleanExtra(EXTRA_STOP_EVENT, false);
        if (stop) {
            // Makes the next successful main pull treat the chain as finished.
            pageIndex = SyncService.MAX_PAGES;
            showForegroundNotification("");
            stopService(intent);
            return;
        }
        // These flags are overwritten on each start, even while a sync is running, so the running
        // chain reports with the latest values.
        cleanData = intent.getBooleanExtra(EXTRA_CLEAN_DATA, false);
        fromHome = intent.getBooleanExtra(EXTRA_FROM_HOME, false);
        showForegroundNotification("正在同步...");
        if (!syncing) {
            syncing = true;
            pullMainData(SyncResultV2.getMainSqlTag());
            pullCommonData(SyncResultV2.getCommonSqlTag());
        }
    }


    /**
     * Skipped entirely for clean-data syncs. Otherwise it pushes all local changes and queues
     * image uploads right away, without waiting for the push result.
     */
    public void pushData() {
        if (this.cleanData) {
            return;
        }
        Log.d("SyncService", "pushData");
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushFail(String message) {
                LogUtils.info("SyncService", "onPushFail:" + message);
            }

            @Override
            public void onPushSuccess(List<PushResultWrapper> results) {
                // The Observable never emits; subscribing only runs markPushResults on the
                // scheduler that ioToMain applies.
                Observable.create(emitter -> {
                    markPushResults(results);
                }).compose(RxSchedulers.ioToMain()).subscribe();
            }
        });
        uploadPendingImages();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new SyncService.SyncBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        Log.d("SyncService", "onDestroy");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d("SyncService", "start");
        // Cleared on every start so that a service recreated after onDestroy handles pull
        // callbacks again.
        this.destroyed = false;
        handleCommand(intent);
        // The Service default is START_STICKY for current target SDKs, so the system may restart
        // the service with a null intent, which handleCommand covers.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Uploads one image file and records its new key; with no network, nothing is done for this
     * image.
     */
    public void uploadRecordImage(RecordImage recordImage) {
        if (!NetworkUtils.isNetworkAvailable(QnApplication.getInstance())) {
            LogUtils.error("SyncService", "uploadRecordImage 没有网络");
            return;
        }
        if (recordImage == null) {
            return;
        }
        // Without a local path or an existing file there is nothing to upload, so the image row is
        // only saved as it is.
        if (TextUtils.isEmpty(recordImage.imagePath)) {
            ManagerHolder.getRecordRepository().saveRecordImage(recordImage)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe();
            return;
        }
        File file = new File(recordImage.imagePath);
        if (!file.exists()) {
            ManagerHolder.getRecordRepository().saveRecordImage(recordImage)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe();
            return;
        }
        // The upload key is AppConstants.recordDir followed by the image's current imageKey.
        FileUploader.getInstance().upload(recordImage.imagePath, AppConstants.recordDir + recordImage.imageKey, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String message) {
                LogUtils.info("SyncService", "uploadRecordImage fail");
            }

            @Override
            public void onSuccess(String imageKey) {
                // The returned key replaces the old one and is written both to the owning record
                // or remark and to the image row itself.
                recordImage.imageKey = imageKey;
                if (recordImage.fromRecord()) {
                    ManagerHolder.getRecordRepository()
                            .updateRecordImageKey(recordImage.record_id, imageKey)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    ManagerHolder.getInteractionStore()
                            .updateRemarkImageAsync(recordImage.record_id, imageKey)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
                ManagerHolder.getRecordRepository()
                        .saveRecordImage(recordImage)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe();
            }
        });
    }
}
