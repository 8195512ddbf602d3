/*
 * Source-retained annotation listing int codes 0 to 4 for add, update, delete, sync and reply
 * messages.
 */
package com.veltenor.note.ui.record.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息报文类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RecordType {
    // 添加消息
    int RECORD_ADD = 0;
    // 修改消息
    int RECORD_UPDATE = 1;
    // 删除消息
    int RECORD_DELETE = 2;

    int RECORD_SYNC = 3;

    int RECORD_REPLY = 4;
}
