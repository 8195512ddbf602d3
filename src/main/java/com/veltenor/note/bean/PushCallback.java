/*
 * Extends SyncCallback with push outcomes: results for several tables, or one failure message.
 */
package com.veltenor.note.bean;

import java.util.List;

public interface PushCallback extends SyncCallback {

    /**
     * 多个表成功
     */
    void onPushSuccess(List<PushResultWrapper> obj);

    /**
     * 失败
     */
    void onPushFail(String msg);
}
