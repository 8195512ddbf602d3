/*
 * Extends MultiItem with sync state, chat-log and record-type checks, and a remark image path.
 */
package com.veltenor.note.bean;

public interface RecordMulti extends MultiItem {

    void setSync(int sync);

    boolean needChatLog();

    boolean isRecordType();

    boolean isUnSync();

    boolean isSyncing();

    void setRemarkImagePath(String path);
}
