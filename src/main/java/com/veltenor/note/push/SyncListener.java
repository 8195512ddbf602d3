package com.veltenor.note.push;

import com.veltenor.note.bean.PullCallback;
import com.veltenor.note.bean.PushCallback;

/**
 * Contract for pulling or pushing data for a tag, reporting through callbacks.
 */
public interface SyncListener {

    void pull(String tag, PullCallback callback);
    void push(String tag, PushCallback callback);
}
