/*
 * An IntentService whose onHandleIntent does nothing with its intent. pushData pushes "all"
 * through SyncManager and logs the outcome either way.
 */
package com.veltenor.note.ui.record.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.push.SyncManager;

import java.util.List;

public class UpdateRecordService extends IntentService {
    public UpdateRecordService() {
        super("UpdateRecordService");
    }

    /**
     * Success and failure are only logged; nothing is returned or posted.
     */
    private void pushData() {
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushSuccess(List<PushResultWrapper> results) {
                LogUtils.log("UpdateRecordService", "pushData onPushSuccess");
            }

            @Override
            public void onPushFail(String error) {
                LogUtils.log("PushPresenter", " pushData onPushFail：" + error);
            }
        });
    }

    /**
     * Empty body, so handling an intent performs no work.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
