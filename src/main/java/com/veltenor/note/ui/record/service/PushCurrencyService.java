/*
 * An IntentService that applies the current user's currency to the record repository and then
 * pushes all data through SyncManager. onHandleIntent runs on the service's worker thread: it
 * posts a foreground notification, creates a one-count latch, starts the update, and blocks until
 * the latch is released. A failed update releases the latch at once. A successful one posts an
 * UpdateEvent, starts the push, and releases the latch when the push reports back. The intent ends
 * only when that chain finishes.
 */
package com.veltenor.note.ui.record.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.event.UpdateEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.push.SyncManager;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PushCurrencyService extends IntentService {

    /**
     * Replaced for each intent in onHandleIntent, which handles one intent at a time, so each wait
     * pairs with the latch its own chain counts down.
     */
    private CountDownLatch workDone;

    public PushCurrencyService() {
        super("PushCurrencyService");
    }

    private void pushAllData() {
        // Both callbacks only mark the work as finished, so the push result and any push error are dropped.
        final CountDownLatch latch = workDone;
        // The latch is read into a local before the push starts, and each callback counts down
        // that same instance.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushSuccess(List<PushResultWrapper> results) {
                latch.countDown();
            }

            @Override
            public void onPushFail(String error) {
                latch.countDown();
            }
        });
    }

    private void updateCurrency(String currencyName) {
        // The disposable from onSubscribe is not kept, so nothing cancels this update.
        ManagerHolder.getRecordRepository().updateCurrency(currencyName)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            protected void onSuccess(Boolean result) {
                // Posted before the push starts, so listeners hear of the local change before the
                // server push ends.
                EventBusHelper.post(new UpdateEvent());
                pushAllData();
            }

            @Override
            protected void onFailure(String message) {
                Log.e("PushCurrencyService", "updateCurrency failed: " + message);
                // Releases the latch with no push, so onHandleIntent returns.
                workDone.countDown();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PushCurrencyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void startForegroundNotice(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            String channelID = "ddjz_04";
            int channelImportance = NotificationManager.IMPORTANCE_LOW;
            String channelName = "pushcurrency";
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
            startForeground(3333336, notification);
            Log.d("SyncService", "startForeground");
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Comes first because a service started by startForegroundService on O and later must call
        // startForeground soon after it starts.
        startForegroundNotice("");
        String currencyName = UserSession.getCurrentUser().getCurrent_currency();
        workDone = new CountDownLatch(1);
        updateCurrency(currencyName);
        try {
            // Blocks the worker thread until one countDown; with a count of 1, the first callback
            // to fire ends the wait.
            workDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and lets onHandleIntent return without waiting further.
            Thread.currentThread().interrupt();
        }
    }
}
