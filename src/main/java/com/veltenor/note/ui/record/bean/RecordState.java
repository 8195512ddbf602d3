package com.veltenor.note.ui.record.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 记录状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RecordState {
    // 同步后的状态
    int SYNCED = 0;
    // 未同步的状态
    int UNSYNC = 1;
    // 正在同步的状态
    int SYNCING = 2;
}
