/*
 * Lazily created singleton that forwards pulls for several tags to a PullDataController and pushes
 * to a PushDataController, creating a fresh controller on each call.
 */
package com.veltenor.note.push;

import com.veltenor.note.bean.PullCallback;
import com.veltenor.note.bean.PushCallback;

import java.util.List;

public class SyncManager {
    public static SyncManager instance;

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }


    public void pull(List<String> tags, PullCallback callback) {
        new PullDataController().pullTags(tags, callback);
    }

    public void push(String tag, PushCallback callback) {
        new PushDataController().pushData(callback);
    }

}
