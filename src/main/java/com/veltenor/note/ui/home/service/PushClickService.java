/*
 * Handles push-notification events in the background: start() packs a PushBean and an action into
 * an Intent and launches this IntentService, which runs onHandleIntent on its worker thread. Each
 * intent first posts a silent foreground notification through startForegroundNotice, then branches
 * on the action. A click action refreshes the notice manager and, when the push has an id, reports
 * the click to the server and logs the reply. Any other action, including none, waits, refreshes
 * notices and hands the push to the push manager for saving.
 */
package com.veltenor.note.ui.home.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.bean.PushBean;
import com.veltenor.note.bean.Result;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.home.bean.PushBody;

import io.reactivex.disposables.Disposable;

public class PushClickService extends IntentService {

    public PushClickService() {
        super("PushClickService");
    }

    private Disposable disposable;

    public static final String SAVE_PUSH_ACTION = "save_push";
    public static final String CLICK_PUSH_ACTION = "click_push";

    /**
     * Callers pass SAVE_PUSH_ACTION or CLICK_PUSH_ACTION; a null action leaves the Intent without
     * one, and onHandleIntent treats that like a save. From Android O on, the service is started
     * as a foreground service, which obliges it to call startForeground soon after; onHandleIntent
     * does that first.
     */
    public static void start(Context context, String action, PushBean pushBean) {
        Intent startIntent = new Intent(context, PushClickService.class);
        startIntent.putExtra("push_data", pushBean);
        if (action != null) {
            startIntent.setAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    /**
     * 前台服务，也是个通知
     */
    private void startForegroundNotice(String contentText) {
        // Below Android O nothing is posted, which matches start(): only O and later use
        // startForegroundService and so need startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "ddjz_03";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "pushclick", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);//设置无提示音
            notificationChannel.enableVibration(false);
            NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentText(contentText)
                    .setAutoCancel(true);

            builder.setSmallIcon(R.mipmap.daodao_round);
            Notification notification = builder.build();// 获取构建好的Notification

            // Every intent uses the same notification id, so each call replaces the previous
            // foreground notification instead of adding another one.
            startForeground(3333335, notification);// 开始前台服务
            Log.d("SyncService", "startForeground");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) disposable.dispose();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // This runs before the null check, so every start reaches startForeground, even one with a
        // null intent, as a service launched by startForegroundService requires.
        startForegroundNotice("");
        if (intent == null) return;
        final PushBean pushBean = (PushBean) intent.getSerializableExtra("push_data");
        if (CLICK_PUSH_ACTION.equals(intent.getAction())) {
            ManagerHolder.getNoticeManager().update("");
            // An empty or missing push id ends here: notices have already been refreshed, but no
            // click is reported.
            if (pushBean == null || TextUtils.isEmpty(pushBean.ddjz_push_id)) return;
            PushBody body = new PushBody(pushBean.ddjz_push_id);
            // The request runs on the IO scheduler and this call returns at once. onHandleIntent
            // does not wait for the reply, which is only logged.
            RetrofitClient.getInstance().getApiService().pushClick(body)
                    .compose(RxSchedulers.applyIoSchedulers()).subscribe(new HttpResultObserver<Result>() {
                @Override
                protected void onFailure(String errorMsg) {
                    LogUtils.log("pushOnClicks", "error msg:" + errorMsg);
                }

                @Override
                protected void onSuccess(Result data) {
                    LogUtils.log("pushOnClicks", "code:" + (data != null ? data.code : "unknown"));
                }
            });
        } else {
            // Any other action waits 2000 ms on this worker thread, then refreshes notices and
            // saves the push. pushBean may be null here and is passed on as is. An interrupt
            // during the wait skips both steps.
            try {
                // IntentService handles queued intents one at a time on a single worker, so this
                // sleep also delays any later click or save intent by the same 2000 ms.
                Thread.sleep(2000);
                ManagerHolder.getNoticeManager().update("");
                ManagerHolder.getPushManager().save(pushBean);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
