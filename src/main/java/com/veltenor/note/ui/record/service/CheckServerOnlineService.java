/*
 * A started service that polls the server for a reply until one arrives. start and stop send
 * intents with ACTION_START or ACTION_STOP, and on O and later they start it as a foreground
 * service, so onStartCommand posts a foreground notification each time. On start it runs
 * pollServer unless a poll subscription is still live. pollServer calls itself again after an
 * empty reply or a failure, and stops after a reply with items, which it saves to preferences and
 * posts as a ReplyEvent. Stopping the service disposes the latest poll subscription.
 */
package com.veltenor.note.ui.record.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.ReplyEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.record.bean.ReplyWrapper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CheckServerOnlineService extends Service {
    public static String EXTRA_DOWN_STATUS = "down_status";
    public static String ACTION_START = "start_action";
    public static String ACTION_STOP = "stop_action";
    /**
     * Static, and this is the value written under AppConstants.downStatus when a non-empty reply
     * arrives.
     */
    public static int lastReplyStatus = 0;
    public static int MODE_ONCE = 1;
    public static int MODE_LOOP = 2;
    /**
     * Holds the newest poll subscription; onStartCommand checks it to avoid a second loop, and
     * onDestroy disposes it.
     */
    private Disposable pollDisposable;

    private void pollServer(int downStatus) {
        // delay with delayError true holds back both results and errors for 5000 ms, so each new
        // request starts at least five seconds after the previous one was made.
        RetrofitClient.getInstance().getApiService()
                .getServerReply(downStatus)
                .delay(5000, TimeUnit.MILLISECONDS, true)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<ReplyWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each repeated call overwrites this with the newest subscription, which
                        // is the one that stays live.
                        pollDisposable = d;
                    }

                    @Override
                    protected void onSuccess(ReplyWrapper replyWrapper) {
                        // Only a non-null reply list with at least one item ends the loop, since
                        // this branch does not call pollServer again.
                        if (replyWrapper != null && replyWrapper.reply != null && replyWrapper.reply.size() > 0) {
                            SpUtils.getInstance().putInt(AppConstants.downStatus, lastReplyStatus);
                            EventBusHelper.post(new ReplyEvent(replyWrapper));
                        } else {
                            // Polls again with the same downStatus; there is no retry limit.
                            pollServer(downStatus);
                            LogUtils.log("CheckServerOnline", "onSuccess no data");
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        pollServer(downStatus);
                        LogUtils.log("CheckServerOnline", "onFailure:" + message);
                    }
                });
    }

    private void startForegroundNotice(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            String channelID = "ddjz_02";
            int channelImportance = NotificationManager.IMPORTANCE_LOW;
            String channelName = "outline";
            NotificationChannel channel = new NotificationChannel(channelID, channelName, channelImportance);
            channel.setSound(null, null);
            channel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            //必须 获取一个Notification构造器
            Notification.Builder builder = new Notification.Builder(this, channelID)
                    .setContentText(content)
                    .setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.daodao_round);
            Notification notification = builder.build();
            // Calling startForeground soon after startForegroundService is required on O and
            // later; the id is fixed and differs from the one PushCurrencyService uses.
            startForeground(3333334, notification);
            Log.d("SyncService", "startForeground");
        }
    }

    public static void start(Context context, int downStatus) {
        // Any value other than MODE_ONCE or MODE_LOOP starts nothing.
        if (downStatus == MODE_ONCE || downStatus == MODE_LOOP) {
            Intent intent = new Intent(context, CheckServerOnlineService.class);
            intent.setAction(CheckServerOnlineService.ACTION_START);
            intent.putExtra(EXTRA_DOWN_STATUS, downStatus);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, CheckServerOnlineService.class);
        intent.setAction(CheckServerOnlineService.ACTION_STOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stopping also goes through startForegroundService, so onStartCommand posts the
            // notification before stopSelf.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("CheckServerOnline", "onDestroy");
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("CheckServerOnline", "onStartCommand");
        // Runs before the null and action checks, so every start posts the notification, including
        // a stop request.
        startForegroundNotice("");
        if (intent == null) {
            // A null intent starts no polling.
            return START_STICKY;
        }
        if (ACTION_START.equals(intent.getAction())) {
            int downStatus = 0;
            if (intent.getExtras() != null) {
                // Without extras the status stays 0; it is read under the AppConstants.downStatus
                // key.
                downStatus = intent.getExtras().getInt(AppConstants.downStatus);
            }
            // A live subscription means a loop is already running, so a second start request does
            // not begin another.
            if (pollDisposable == null || pollDisposable.isDisposed()) {
                pollServer(downStatus);
            } else {
                LogUtils.log("CheckServerOnline", "正在轮询");
            }
        } else if (ACTION_STOP.equals(intent.getAction())) {
            // Leads to onDestroy, which disposes the current poll.
            stopSelf();
            stopService(new Intent(this, CheckServerOnlineService.class));
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
