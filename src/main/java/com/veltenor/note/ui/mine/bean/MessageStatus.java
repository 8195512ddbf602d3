package com.veltenor.note.ui.mine.bean;

/**
 * description: 消息是否已读
 */
public class MessageStatus {

    /**
     * 是否已读 ,0未读  1已读
     */
    public int status;
}
